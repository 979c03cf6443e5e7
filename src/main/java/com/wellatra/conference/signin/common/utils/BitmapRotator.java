package com.wellatra.conference.signin.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapRotator {

    /**
     * A copy of bitmap turned clockwise by degrees; a quarter turn swaps width and height.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        // Any angle is allowed, e.g. 90 on 640×480 gives 480×640. Other angles grow the output to
        // the rotated bounds.
        matrix.postRotate(degrees);
        // filter=true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
