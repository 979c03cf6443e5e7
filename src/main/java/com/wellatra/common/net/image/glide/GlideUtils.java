package com.wellatra.common.net.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.f.a.c;
import com.bumptech.glide.f.b.j;
import com.bumptech.glide.f.b.m;
import com.bumptech.glide.f.f;
import com.bumptech.glide.f_2;
import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.b.b;
import com.wellatra.common.net.image.ImageLoaderProxy;
import com.wellatra.common.utils.CommonLogUtils;

import java.util.concurrent.ExecutionException;

public class GlideUtils {

    public static void execute(final ImageLoaderProxy.ImageLoaderBuilder imageLoaderBuilder) {
        // Any callback or the asBitmap flag routes to the bitmap pipeline so the result can be
        // handed over as a Bitmap.
        if (imageLoaderBuilder.callback != null || imageLoaderBuilder.asBitmap) {
            executeWithBitmap(imageLoaderBuilder);
        } else {
            f_2 reqBu;
            try {
                // A resource id wins over the url unless a callback is set.
                if (imageLoaderBuilder.resId != -1 && imageLoaderBuilder.callback == null) {
                    reqBu = l.c(imageLoaderBuilder.context).a(imageLoaderBuilder.resId);
                } else {
                    reqBu = l.c(imageLoaderBuilder.context).a(imageLoaderBuilder.url);
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                return;
            }
            reqBu.f().a(DiskCacheStrategy.ALL);
            if (imageLoaderBuilder.isCenterCrop) {
                reqBu.d();
            }
            // Only the first matching flag applies; round takes precedence over circle, gray and
            // gray frame.
            if (imageLoaderBuilder.isRound) {
                reqBu.a(new GlideRoundTransform(imageLoaderBuilder.context, imageLoaderBuilder.roundCorner, imageLoaderBuilder.isSquareRound, imageLoaderBuilder.size));
            } else if (imageLoaderBuilder.isCircle) {
                reqBu.a(new GlideCircleTransform(imageLoaderBuilder.context));
            } else if (imageLoaderBuilder.isGray) {
                reqBu.a(new GlideRoundGrayTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
            } else if (imageLoaderBuilder.isGrayFrame) {
                reqBu.a(new GlideRoundGrayFrameTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
            }

            // A supplied bitmap placeholder takes precedence over a placeholder resource id.
            if (imageLoaderBuilder.defaultBmp != null) {
                reqBu.a(new BitmapDrawable(imageLoaderBuilder.context.getResources(), imageLoaderBuilder.defaultBmp));
            } else if (imageLoaderBuilder.defaultBmpResId > 0) {
                reqBu.d(imageLoaderBuilder.defaultBmpResId);
            }

            if (imageLoaderBuilder.imageLoadOverListener != null) {
                reqBu.a(new f() {
                    @Override
                    public boolean onException(Exception e, Object model, m target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its default handling in both
                        // callbacks.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, m target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        imageLoaderBuilder.imageLoadOverListener.onLoadOver(resource);
                        return false;
                    }


                });
            }

            // Loading straight into the ImageView only when no explicit width is set; otherwise a
            // sized target is used.
            if (imageLoaderBuilder.view instanceof ImageView && imageLoaderBuilder.wid == 0) {
                reqBu.a((ImageView) imageLoaderBuilder.view);
            } else {
                // A sized target needs both dimensions, so the load is dropped when either is 0.
                if (imageLoaderBuilder.wid == 0 || imageLoaderBuilder.hei == 0) {
                    Log.e("GlideUtils", "you must set wid,hei");
                    return;
                }
                reqBu.b(new j<Drawable>(imageLoaderBuilder.wid, imageLoaderBuilder.hei) {

                    @Override
                    public void onResourceReady(Drawable bitmap, c<? super Drawable> glideAnimation) {
                        if (imageLoaderBuilder.view instanceof ImageView) {
                            ((ImageView) imageLoaderBuilder.view).setImageDrawable(bitmap);
                        } else {
                            // Views that are not ImageViews get the image as their background.
                            imageLoaderBuilder.view.setBackgroundDrawable(bitmap);
                        }
                    }

                });
            }
        }
    }

    private static void executeWithBitmap(final ImageLoaderProxy.ImageLoaderBuilder imageLoaderBuilder) {
        b_2 bmpBq;
        // With a callback the url is always used, even if a resource id is set.
        if (imageLoaderBuilder.resId != -1 && imageLoaderBuilder.callback == null) {
            bmpBq = l.c(imageLoaderBuilder.context).a(imageLoaderBuilder.resId).j();
        } else {
            bmpBq = l.c(imageLoaderBuilder.context).a(imageLoaderBuilder.url).j();
        }
        bmpBq.a(DiskCacheStrategy.ALL);
        if (imageLoaderBuilder.isCenterCrop) {
            bmpBq.f();
        }
        // Ordering matters: gray with round picks the rounded grey transform before plain gray or
        // round.
        if (imageLoaderBuilder.isGray && imageLoaderBuilder.isRound) {
            bmpBq.a(new GlideRoundGrayTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
        } else if (imageLoaderBuilder.isGrayFrame) {
            bmpBq.a(new GlideRoundGrayFrameTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
        } else if (imageLoaderBuilder.isGray) {
            bmpBq.a(new GlideGrayTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
        } else if (imageLoaderBuilder.isRound) {
            bmpBq.a(new GlideRoundTransform(imageLoaderBuilder.context, imageLoaderBuilder.roundCorner, imageLoaderBuilder.isSquareRound, imageLoaderBuilder.size));
        } else if (imageLoaderBuilder.isCircle) {
            bmpBq.a(new GlideCircleTransform(imageLoaderBuilder.context));
        }

        if (imageLoaderBuilder.defaultBmp != null) {
            bmpBq.a(new BitmapDrawable(imageLoaderBuilder.context.getResources(), imageLoaderBuilder.defaultBmp));
        } else if (imageLoaderBuilder.defaultBmpResId > 0) {
            bmpBq.b(imageLoaderBuilder.defaultBmpResId);
        }
        // A callback forces the sized target path so onSuccess can see the bitmap.
        if (imageLoaderBuilder.view instanceof ImageView && imageLoaderBuilder.callback == null && imageLoaderBuilder.wid == 0) {
            bmpBq.a((ImageView) imageLoaderBuilder.view);
        } else {
            if (imageLoaderBuilder.wid == 0 || imageLoaderBuilder.hei == 0) {
                CommonLogUtils.e("GlideUtils", "you must wid,hei");
                return;
            }
            if(imageLoaderBuilder.isRound){
                bmpBq.g();
            }

            bmpBq.b(new j<Bitmap>(imageLoaderBuilder.wid, imageLoaderBuilder.hei) {

                @Override
                public void onResourceReady(Bitmap bitmap, c<? super Bitmap> bitmapGlideAnimation) {
                    if (imageLoaderBuilder.callback != null) {
                        // A true result from the callback means it consumed the bitmap and the
                        // view is left unchanged.
                        if (imageLoaderBuilder.callback.onSuccess(imageLoaderBuilder.url, bitmap)) {
                            return;
                        }
                    }
                    if (imageLoaderBuilder.view instanceof ImageView) {
                        ((ImageView)imageLoaderBuilder.view).setImageBitmap(bitmap);
                    } else {
                        imageLoaderBuilder.view.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            });
        }
    }

    /**
     * Blocks on get, so it must not run on the main thread; returns null on interruption or load
     * failure.
     */
    public static Bitmap loadBmpWithUrl(Context context, String url, float round, int wid, int hei) {
        try {
            return (Bitmap) l.c(context).a(url).j().a(round).a(DiskCacheStrategy.ALL)
                    .f(wid, hei).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void loadBmpWithGif(Activity context, int resId, ImageView view, final OnPlayOverListener playListener) {
        try {
            CommonLogUtils.i("GlideUtils", "loadBmpWithGif :id:" + Thread.currentThread().getId());
            // Caches only the source data, and the second argument 1 is passed to the target as
            // given.
            l.a(context).a(resId).a(DiskCacheStrategy.SOURCE).b(new com.bumptech.glide.f.b.e(view, 1) {
                @Override
                public void onResourceReady(b resource, final c transition) {
                    super.onResourceReady(resource, transition);
                    int duration = 0;
                    final Handler handler = new Handler(Looper.getMainLooper());
                    try {
                        com.bumptech.glide.load.resource.d.b drawable = (com.bumptech.glide.load.resource.d.b) resource;
                        com.bumptech.glide.b.a decoder = drawable.c();
                        int frames = drawable.f();
                        CommonLogUtils.i("GlideUtils", "getFrameCount size:" + frames);
                        // Sums per-frame delays to get the total play time in milliseconds; e.g.
                        // 60 frames of 50 ms give 3000.
                        for (int i = 0; i < frames; i++) {
                            int delay = decoder.a(i);
                            duration += delay;
                            // Frame index 58 triggers arrowOccur once, timed by the delays of
                            // frames 0 to 58 inclusive.
                            if (i == 58) {
                                CommonLogUtils.i("GlideUtils", "getFrameCount duration:" + duration + ":id:" + Thread.currentThread().getId());
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (playListener != null) {
                                            playListener.arrowOccur();
                                        }
                                    }
                                }, duration);
                            }
                        }
                        final int finalDuration = duration;
                        // Posted to the main looper so playOver runs on the UI thread after the
                        // summed duration.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (playListener != null) {

                                    playListener.playOver();
                                }
                            }
                        }, duration);
                        CommonLogUtils.i("GlideUtils", "gif duration:" + finalDuration);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private static final String TAG = "GlideUtils";

    public interface OnPlayOverListener {
        void playOver();

        void arrowOccur();
    }

}
