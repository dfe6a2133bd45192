/*
 * Turns a drawable resource into a rounded-corner bitmap drawable and sets it on an ImageView,
 * decoding through the stored Context's resources.
 */
package telveren.app.com.myapplication.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

public class RoundImageTool {
    private Context context;
    public  RoundImageTool(Context context){
        this.context = context;
    }
    private void rectRoundBitmap(int drawble, ImageView imageView) {
        // The bitmap is decoded from the resource ID through the same Resources that then wrap it
        // in the rounded drawable.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawble);
       RoundedBitmapDrawable roundImg = RoundedBitmapDrawableFactory.create(context.getResources(), image);
       roundImg.setAntiAlias(true); // 设置边缘抗锯齿
       // The radius is in pixels, not dp, so its visible size depends on the screen density.
       roundImg.setCornerRadius(30f); // 设置4个角的圆角半径
       imageView.setImageDrawable(roundImg);
    }
}
