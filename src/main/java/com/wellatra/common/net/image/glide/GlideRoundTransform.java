/*
 * Glide bitmap transformation that rounds the corners of the source without greying it. In square
 * mode the pool bitmap is sized to the shorter source side, raised to a minimum size if smaller,
 * and rounded by BitmapUtils.getRoundBmpCropCenter. Otherwise the source is drawn as a rounded
 * rectangle onto a same-size bitmap, which is returned directly. Radius, square mode and minimum
 * size are fixed at construction.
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

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, isSquare and minimum size.
     */
    private float radius;
    /**
     * Corner size in density-independent units, used when the caller passes 0.
     */
    private final static int defaultRoundCorner = 4;

    /**
     * Lower bound for the square side in pixels; the default of 0 never raises the side.
     */
    private int minSize = 0;
    private boolean isSquare;


    public GlideRoundTransform(Context context,int size,  boolean isSquare,int minSize) {
        super(context);
        // Only 0 falls back to the default. For example, size 0 on a density-3.0 screen gives 4 ×
        // 3.0 = 12 pixels, while size 6 gives 18.
        int cornerSize = size == 0 ? defaultRoundCorner : size;
        this.radius = Resources.getSystem().getDisplayMetrics().density * cornerSize;
        this.isSquare = isSquare;
        this.minSize = minSize;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(radius, pool, toTransform);
    }

    private Bitmap roundCrop(float r, BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap target;

        if (isSquare) {
            int side = source.getHeight();
            if (source.getWidth() < side) {
                side = source.getWidth();
            }
            // The minimum can make the square larger than either source side. For example, a
            // 120×80 source with minSize 100 gives side 100 rather than 80.
            if(side < minSize){
                side = minSize;
            }

            target = pool.get(side, side, Bitmap.Config.ARGB_8888);
            return BitmapUtils.getRoundBmpCropCenter(target, source, r);
        } else {
            // The non-square branch keeps the source's size, allocating when the pool has no
            // match, and paints the source through a clamped shader as a rounded rectangle over
            // the whole bitmap.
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

            return target;
        }
    }

    /**
     * For example, radius 12.0, square mode and minSize 100 give a key ending in "12true100".
     */
    @Override
    public String getId() {
        // Requests differing in radius, isSquare or minimum size have their own cache entries.
        return getClass().getName() + Math.round(radius) + isSquare + minSize;
    }
}
