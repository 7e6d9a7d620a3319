/*
 * Builds a round icon background as one LayerDrawable: a filled oval underneath and a tinted copy
 * of a drawable resource on top.
 */
package com.zalnotor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class ImageUtils {
    // A filled circle with the tinted drawable inset on top of it.
    public static Drawable getCirBgDrawableColor(Context context, int drawableRes, int iconColor, int circleColor){
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(circleColor);
        // mutate() gives this instance its own state, so setTint does not recolour other users of
        // the same resource.
        Drawable icon = context.getResources().getDrawable(drawableRes, null).mutate();
        icon.setTint(iconColor);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{circle, icon});
        // A 48 px wide icon gets 12 px on each side, so without set bounds the whole drawable is
        // 72 px; a width of -1 gives 0 by integer division.
        int inset = icon.getIntrinsicWidth() / 4;
        layers.setLayerInset(1, inset, inset, inset, inset);
        return layers;
    }
}
