/*
 * Static helpers that show long toasts and an exit confirmation dialog for a given activity. Every
 * toast method reads ConstVar.appContext, so that field must be assigned before the first call.
 */
package telveren.app.com.myapplication.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import telveren.app.com.myapplication.R;

public class ToastUtil {

	/**
	 * 应用退出警告信息
	 * 
	 * @param msg
	 * @param activity
	 */
	public static void showMessageOnExit(String msg, final Activity activity) {

		// Only a positive button is set: OK finishes the passed activity, while any other way of
		// closing the dialog leaves the activity running.
		new AlertDialog.Builder(activity)
				.setTitle("是否退出?")
				.setMessage(msg)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								activity.finish();
							}

						}).create().show();

	}
	
	/**
	 * 
	 * @param msgId toast message ID
	 */
	public static void toast(int msgId){
		// msgId is a string resource ID, which Toast resolves itself.
		Toast.makeText(ConstVar.appContext, msgId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 
	 * @param msg message
	 */
	public static void toast(String msg){
		Toast.makeText(ConstVar.appContext,msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 网络请求失败，给予友好提示
	 */
	public static void toastNetError(){
		// Resolves the text first, which gives the same result as calling
		// toast(R.string.net_request_error).
		Toast.makeText(ConstVar.appContext,ConstVar.appContext.getResources().getString(R.string.net_request_error), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 数据有误
	 */
	public static void toastDataError(){
		Toast.makeText(ConstVar.appContext,ConstVar.appContext.getResources().getString(R.string.net_data_error), Toast.LENGTH_LONG).show();
	}

}
