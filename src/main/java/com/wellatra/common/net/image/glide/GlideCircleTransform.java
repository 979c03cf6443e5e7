/*
 * Glide transformation that crops the largest centred square of the image and paints it as a
 * circle. The target is an ARGB_8888 bitmap taken from Glide's pool when one is available.
 */
package com.wellatra.common.net.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the centre of the image to a circle.
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int side = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap target = pool.get(side, side, Bitmap.Config.ARGB_8888);
        if (target == null) {
            target = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 200×100 image, side is 100 and the shader is shifted left by 50, so the middle
        // square falls inside the circle.
        matrix.setTranslate(-(toTransform.getWidth() - side) / 2f, -(toTransform.getHeight() - side) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        new Canvas(target).drawCircle(side / 2f, side / 2f, side / 2f, paint);
        return target;
    }

    @Override
    public String getId() {
        // Glide keys cached results by this id. Every instance shares it, as the transform has no
        // settings.
        return getClass().getName();
    }
}
