package com.example.facelibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.FaceDetector;

public class FacePathUtil {

    /**
     * Whether the platform's face detector finds a face in bitmap. The detector takes RGB_565
     * bitmaps of even width, so bitmap is copied into one first.
     */
    public static boolean isHaveFace(Bitmap bitmap) {
        // Clearing the low bit rounds odd widths down, e.g. 641 to 640, so the rightmost column is
        // left out.
        int width = bitmap.getWidth() & ~1;
        Bitmap faceBitmap = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
        new Canvas(faceBitmap).drawBitmap(bitmap, 0, 0, null);
        // Looks for at most one face.
        FaceDetector detector = new FaceDetector(width, bitmap.getHeight(), 1);
        return detector.findFaces(faceBitmap, new FaceDetector.Face[1]) > 0;
    }
}
