package com.wellatra.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Base64;

public class BitmapUtils {

    public static String bitmapToBase64(byte[] image) {
        // NO_WRAP leaves no line breaks in the text.
        return Base64.encodeToString(image, Base64.NO_WRAP);
    }

    /**
     * A grey copy of img, of the same size; with recycleSource the original is released.
     */
    public static Bitmap convertGreyImg(Bitmap img, boolean recycleSource) {
        Bitmap grey = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 leaves only brightness, i.e. grey.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(img, 0, 0, paint);
        // After this the caller must not use img.
        if (recycleSource) {
            img.recycle();
        }
        return grey;
    }

    /**
     * Draws the centre of source, scaled to cover target, into target with corners of the given
     * radius; a null target is made as a square of the shorter side of source.
     */
    public static Bitmap getRoundBmpCropCenter(Bitmap target, Bitmap source, float radius) {
        if (target == null) {
            int side = Math.min(source.getWidth(), source.getHeight());
            target = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        }
        // The larger ratio makes source cover target fully and crops the excess. E.g. a 400×300
        // source on a 200×200 target gives scale 0.667, a 267×200 image and a shift of -33 on x.
        float scale = Math.max((float) target.getWidth() / source.getWidth(), (float) target.getHeight() / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((target.getWidth() - source.getWidth() * scale) / 2, (target.getHeight() - source.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        // Corners outside the rounded rectangle are not drawn.
        new Canvas(target).drawRoundRect(new RectF(0, 0, target.getWidth(), target.getHeight()), radius, radius, paint);
        return target;
    }

    /**
     * A grey copy of bitmap with a grey round frame of the given diameter at its centre.
     */
    public static Bitmap getGrayRoundFrameBitmap(Context context, int size, Bitmap bitmap) {
        // The source bitmap is left as it is.
        Bitmap grey = convertGreyImg(bitmap, false);
        // 2 dp in pixels, e.g. 4 at density 2.
        float stroke = 2 * context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        // The radius is shortened by half the stroke, so the outer edge spans size. E.g. size 200
        // with stroke 4 gives radius 98 and outer edge 100.
        new Canvas(grey).drawCircle(grey.getWidth() / 2f, grey.getHeight() / 2f, (size - stroke) / 2f, paint);
        return grey;
    }
}
