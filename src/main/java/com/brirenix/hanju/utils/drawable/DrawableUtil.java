package com.brirenix.hanju.utils.drawable;

import android.graphics.drawable.GradientDrawable;

import com.brirenix.hanju.app.AppConfig;

/**
 * Shape drawables made in code.
 */
public class DrawableUtil {

    /** A filled circle of {@code color} whose radius is the dimension {@code radiusRes}. */
    public static GradientDrawable createCircle(int color, int radiusRes) {
        int diameter = 2 * AppConfig.getInstance().getContext().getResources().getDimensionPixelSize(radiusRes);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setSize(diameter, diameter);
        return circle;
    }
}
