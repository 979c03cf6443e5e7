/*
 * Glide bitmap transformation that rounds the source's corners and then passes the result, with
 * the context and its width, to BitmapUtils.getGrayRoundFrameBitmap. In square mode the rounding
 * is delegated to BitmapUtils.getRoundBmpCropCenter on a square target sized to the shorter source
 * side. Otherwise the source is drawn as a rounded rectangle onto a target of its own size. The
 * radius is fixed in pixels at construction.
 */
package com.wellatra.common.net.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.wellatra.common.utils.BitmapUtils;

public class GlideRoundGrayFrameTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius and isSquare.
     */
    private float radius;

    private boolean isSquare;

    private Context context;

    public GlideRoundGrayFrameTransform(Context context, boolean isSquare) {
        this(context, 4, isSquare);
    }

    /**
     * size is in density-independent units; for example, size 4 on a density-3.0 screen gives a
     * 12-pixel radius.
     */
    public GlideRoundGrayFrameTransform(Context context, int size, boolean isSquare) {
        super(context);
        this.radius = Resources.getSystem().getDisplayMetrics().density * size;
        this.isSquare = isSquare;
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight play no part; the target size comes only from the source and
        // isSquare.
        return roundCropGray(radius, pool, toTransform);
    }

    private Bitmap roundCropGray(float r, BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap target;
        // In square mode the side is the smaller source dimension; for example, a 300×200 source
        // gives a 200×200 target.
        if (isSquare) {
            int side = source.getHeight();
            if (source.getWidth() < side) {
                side = source.getWidth();
            }
            target = pool.get(side, side, Bitmap.Config.ARGB_8888);
            if (target == null) {
                target = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            }
            // The bitmap returned here replaces target, and its width, not side, is what the frame
            // call receives.
            target = BitmapUtils.getRoundBmpCropCenter(target, source, r);
            return BitmapUtils.getGrayRoundFrameBitmap(context, target.getWidth(), target);
        } else {
            // In non-square mode the target matches the source size. The source is painted through
            // a clamped BitmapShader as a rounded rectangle covering the full bitmap, so only the
            // area inside corners of radius r is drawn.
            target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (target == null) {
                target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, r, r, paint);
            return BitmapUtils.getGrayRoundFrameBitmap(context, target.getWidth(), target);
        }
    }

    @Override
    public String getId() {
        // Square and non-square results with the same radius have their own cache entries.
        return getClass().getName() + Math.round(radius) + isSquare;
    }
}
