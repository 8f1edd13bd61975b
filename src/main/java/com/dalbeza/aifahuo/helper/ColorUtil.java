/*
 * Darkens a color by scaling each RGB channel to 90% rounded down, so 128 becomes 115; Color.rgb
 * makes the result fully opaque.
 */
package com.dalbeza.aifahuo.helper;

import android.graphics.Color;

public class ColorUtil {

    public static int darken(int color) {
        int r = color >> 16 & 255;
        int g = color >> 8 & 255;
        int b = color & 255;
        r = (int) Math.floor(r * 0.9D);
        g = (int) Math.floor(g * 0.9D);
        b = (int) Math.floor(b * 0.9D);
        return Color.rgb(r, g, b);
    }

}
