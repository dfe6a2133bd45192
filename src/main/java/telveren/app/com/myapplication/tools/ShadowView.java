/*
 * Applies a SuperShadow to a single view. The constructor stores the Context and target view;
 * getShadow configures direction, size, corner and base colour, then attaches the shadow to that
 * view and shows it.
 */
package telveren.app.com.myapplication.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ldfeng.shadow.SuperShadow;

public class ShadowView {
    private Context context;
    private View view;

    public ShadowView(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Each call builds a new SuperShadow on the stored view; the size passed is zero and the
     * corner value comes from DensityUtil.dip2px with 2 as input.
     */
    public void getShadow() {
        new SuperShadow.Builder()
                .setContext(context)
                        //设置阴影方向
                .setDirection(14)
                        //设置阴影大小
                .setShadowSize(0f)
                        //设置阴影圆角角度
                .setCorner(
                        DensityUtil.dip2px(context, 2))
                        //设置阴影颜色
                .setBaseShadowColor(
                        Color.parseColor("#d3d7fc"))
                        //实现类名称
                .setImpl("drawer").action(view).show();
    }
}
