/*
 * Glide bitmap transformation that copies the source, at the source's own size, into a pooled or
 * newly allocated ARGB_8888 bitmap. It then hands that copy to BitmapUtils.convertGreyImg and
 * returns whatever that call gives back. The corner radius is fixed at construction from screen
 * density and is part of the cache key built by getId.
 */
package com.wellatra.common.net.image.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.wellatra.common.utils.BitmapUtils;

public class GlideGrayTransform extends BitmapTransformation {

    /**
     * Each instance keeps its own radius, which getId reports.
     */
    private float radius;

    private boolean isSquare;

    private Context context;

    public GlideGrayTransform(Context context,boolean isSquare) {
        this(context, 4,isSquare);
    }

    public GlideGrayTransform(Context context, int size,boolean isSquare) {
        super(context);
        // The radius is in pixels: system display density times size. For example, density 2.0
        // with the default size 4 gives 8.0.
        this.radius = Resources.getSystem().getDisplayMetrics().density * size;
        this.isSquare = isSquare;
        this.context = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output width and height are ignored, so the result keeps the source's
        // dimensions.
        return roundCropGray(radius,pool,toTransform);
    }

    private Bitmap roundCropGray(float r,BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A pooled bitmap of the exact size and config is reused when one is available; otherwise
        // a fresh one is allocated.
        Bitmap target = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if(target == null){
            target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawBitmap(source,0,0,paint);
        return BitmapUtils.convertGreyImg(target,false);
    }

    @Override
    public String getId() {
        // The cache key is the class name followed by the radius rounded to whole pixels; for
        // example, 7.6 gives a key ending in 8. isSquare takes no part in it.
        return getClass().getName() + Math.round(radius);
    }
}
