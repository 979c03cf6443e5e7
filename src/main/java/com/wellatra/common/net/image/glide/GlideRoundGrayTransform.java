/*
 * Glide bitmap transformation that rounds the source's corners and passes the result to
 * BitmapUtils.convertGreyImg. In square mode a pooled bitmap whose side is the shorter source
 * dimension goes, with the source and radius, to BitmapUtils.getRoundBmpCropCenter. Otherwise the
 * source is painted as a rounded rectangle onto a same-size target. The radius and square mode are
 * fixed at construction and both appear in the cache key.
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

public class GlideRoundGrayTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius and square mode.
     */
    private float radius;

    private boolean isSquare;

    private Context context;

    public GlideRoundGrayTransform(Context context,boolean isSquare) {
        this(context, 4,isSquare);
    }

    public GlideRoundGrayTransform(Context context, int size,boolean isSquare) {
        super(context);
        // Radius is density times size; for example, the default size 4 at density 2.0 gives 8
        // pixels.
        this.radius = Resources.getSystem().getDisplayMetrics().density * size;
        this.isSquare = isSquare;
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCropGray(radius,pool,toTransform);
    }

    private Bitmap roundCropGray(float r, BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap target;
        // For a 400×250 source the side becomes 250, and the pool is asked for a 250×250 ARGB_8888
        // bitmap.
        if(isSquare){
            int side = source.getHeight();
            if(source.getWidth() < side){
                side = source.getWidth();
            }
            target = pool.get(side, side, Bitmap.Config.ARGB_8888);
            return BitmapUtils.convertGreyImg(BitmapUtils.getRoundBmpCropCenter(target, source, r), false);
        }else{
            target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if(target == null){
                target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, r, r, paint);
            return BitmapUtils.convertGreyImg(target,false);
        }
    }

    @Override
    public String getId() {
        // The key combines the class name, the rounded radius and the square flag. For example,
        // radius 8.0 in square mode gives a key ending in "8true", so square and non-square
        // results are cached apart.
        return getClass().getName() + Math.round(radius) + isSquare;
    }
}
