/*
 * Turns an int RGB color into a filter that paints pixels in that one color but keeps each pixel's
 * own alpha.
 */
package com.ralneto.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

    /**
     * 画图赛选
     */
    public static ColorFilter getColorFilter(int color) {
        //red
        int mRedColor = (color & 0xff0000) / 0xffff;
        //green
        int mGreenColor = (color & 0xff00) / 0xff;
        //blue
        int mBlueColor = color & 0xff;
        // The RGB rows use only the offset column, so the source color is dropped and alpha is
        // copied from the input. For example, 0x804000 gives offsets 128, 64 and 0.
        float[] colorMatrix = {
                0, 0, 0, 0, mRedColor,
                0, 0, 0, 0, mGreenColor,
                0, 0, 0, 0, mBlueColor,
                0, 0, 0, 1, 0};
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        return colorFilter;
    }
}
