package com.brirenix.hanju.util.drawable;

import android.graphics.drawable.GradientDrawable;

import com.brirenix.hanju.common.util.ResUtil;

/**
 * Round colour swatches: filled with the colours (left to right; a plain colour when both are
 * the same), sized by a dimension, optionally ringed by a stroke.
 */
public class CircleDrawableFactory {

    public static GradientDrawable createShape(int[] colors, int sizeRes) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        drawable.setShape(GradientDrawable.OVAL);
        int size = (int) ResUtil.getDimension(sizeRes);
        drawable.setSize(size, size);
        return drawable;
    }

    public static GradientDrawable createStrokedShape(int[] colors, int strokeColor, int sizeRes, int strokeWidthRes) {
        GradientDrawable drawable = createShape(colors, sizeRes);
        drawable.setStroke((int) ResUtil.getDimension(strokeWidthRes), strokeColor);
        return drawable;
    }

    /** A plain round swatch of one colour, sized by a dimension. */
    public static GradientDrawable createCircle(int color, int sizeRes) {
        return createShape(new int[]{color, color}, sizeRes);
    }

    /** A round swatch of one colour ringed by a border of another colour. */
    public static GradientDrawable createCircleWithBorder(int color, int borderColor, int sizeRes, int borderWidthRes) {
        return createStrokedShape(new int[]{color, color}, borderColor, sizeRes, borderWidthRes);
    }
}
