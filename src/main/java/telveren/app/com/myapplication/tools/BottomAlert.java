package telveren.app.com.myapplication.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Builds a full-width dialog holding the given view at the bottom of the screen. It is returned
 * unshown, so callers can add buttons or a title before show().
 */
public class BottomAlert {

    public AlertDialog getAlert(Activity activity, View view) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
