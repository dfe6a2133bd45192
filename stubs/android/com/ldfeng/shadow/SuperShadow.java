// Stand-in for the SuperShadow library (not served): only the members this app calls.
package com.ldfeng.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * show() gives the view a white rounded background edged in the shadow colour (the shadow size,
 * at least 1dp wide). Direction and renderer name are accepted and not used.
 */
public class SuperShadow {
    private final Builder builder;
    private final View view;

    private SuperShadow(Builder builder, View view) {
        this.builder = builder;
        this.view = view;
    }

    public void show() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(builder.corner);
        float dp = builder.context.getResources().getDisplayMetrics().density;
        background.setStroke((int) Math.max(builder.shadowSize, dp), builder.shadowColor);
        view.setBackground(background);
    }

    public static class Builder {
        private Context context;
        private float shadowSize;
        private int corner;
        private int shadowColor = Color.GRAY;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDirection(int direction) {
            return this;
        }

        public Builder setShadowSize(float shadowSize) {
            this.shadowSize = shadowSize;
            return this;
        }

        public Builder setCorner(int corner) {
            this.corner = corner;
            return this;
        }

        public Builder setBaseShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setImpl(String impl) {
            return this;
        }

        public SuperShadow action(View view) {
            return new SuperShadow(this, view);
        }
    }
}
