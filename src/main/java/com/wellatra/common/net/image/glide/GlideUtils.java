/*
 * Static helpers that turn an ImageLoaderProxy.ImageLoaderBuilder into a Glide request. execute
 * builds a drawable request unless the builder has a callback or asks for a bitmap, in which case
 * executeWithBitmap builds a bitmap request. Each path picks one transformation from the builder's
 * flags, applies a placeholder, and loads either straight into an ImageView or into a fixed-size
 * SimpleTarget. Separate helpers load a bitmap synchronously from a URL, and play a GIF resource
 * once while timing listener callbacks from its frame delays.
 */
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

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.wellatra.common.net.image.ImageLoaderProxy;
import com.wellatra.common.utils.CommonLogUtils;

import java.util.concurrent.ExecutionException;

import static com.wellatra.common.net.http.NetConstant.NULL_INT;

public class GlideUtils {

    /**
     * The entry point for the builder. A non-null callback or asBitmap sends the request down the
     * bitmap path; everything else becomes a drawable request.
     */
    public static void execute(final ImageLoaderProxy.ImageLoaderBuilder imageLoaderBuilder) {
        if (imageLoaderBuilder.callback != null || imageLoaderBuilder.asBitmap) {
            executeWithBitmap(imageLoaderBuilder);
        } else {
            DrawableTypeRequest request;
            try {
                // In this branch callback is already null, so the resource id wins whenever it
                // differs from NULL_INT; otherwise the url is loaded.
                if (imageLoaderBuilder.resId != NULL_INT && imageLoaderBuilder.callback == null) {
                    request = Glide.with(imageLoaderBuilder.context).load(imageLoaderBuilder.resId);
                } else {
                    request = Glide.with(imageLoaderBuilder.context).load(imageLoaderBuilder.url);
                }
            } catch (IllegalStateException ex) {
                // When starting the request throws IllegalStateException, the trace is printed and
                // nothing is loaded.
                ex.printStackTrace();
                return;
            }
            // Cross-fade is applied, and both source data and transformed results go to the disk
            // cache.
            request.crossFade().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (imageLoaderBuilder.isCenterCrop) {
                request.centerCrop();
            }
            // Only the first matching flag applies, in the order round, circle, gray, grayFrame.
            // For example, isRound together with isGray yields GlideRoundTransform and no greying.
            if (imageLoaderBuilder.isRound) {
                request.transform(new GlideRoundTransform(imageLoaderBuilder.context, imageLoaderBuilder.roundCorner, imageLoaderBuilder.isSquareRound, imageLoaderBuilder.size));
            } else if (imageLoaderBuilder.isCircle) {
                request.transform(new GlideCircleTransform(imageLoaderBuilder.context));
            } else if (imageLoaderBuilder.isGray) {
                // The gray and grayFrame transforms get the default 4-unit corner; roundCorner and
                // size are not passed to them.
                request.transform(new GlideRoundGrayTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
            } else if (imageLoaderBuilder.isGrayFrame) {
                request.transform(new GlideRoundGrayFrameTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
            }

            // A placeholder bitmap takes precedence over a placeholder resource id, and the id is
            // used only when it is positive.
            if (imageLoaderBuilder.defaultBmp != null) {
                request.placeholder(new BitmapDrawable(imageLoaderBuilder.context.getResources(), imageLoaderBuilder.defaultBmp));
            } else if (imageLoaderBuilder.defaultBmpResId > 0) {
                request.placeholder(imageLoaderBuilder.defaultBmpResId);
            }

            // Both listener methods return false, so Glide still runs its own error handling and
            // still delivers the resource to the target after onLoadOver is called.
            if (imageLoaderBuilder.imageLoadOverListener != null) {
                request.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        imageLoaderBuilder.imageLoadOverListener.onLoadOver(resource);
                        return false;
                    }


                });
            }

            // Loading straight into the ImageView, so it is sized by its layout, happens only when
            // wid is 0.
            if (imageLoaderBuilder.view instanceof ImageView && imageLoaderBuilder.wid == 0) {
                request.into((ImageView) imageLoaderBuilder.view);
            } else {
                // Any other case needs explicit dimensions. For example, a plain View with wid 100
                // and hei 0 only logs an error, and no request is started.
                if (imageLoaderBuilder.wid == 0 || imageLoaderBuilder.hei == 0) {
                    Log.e(TAG, "you must set wid,hei");
                    return;
                }
                // The fixed-size target sets the drawable as the image of an ImageView, or as the
                // background of any other view.
                request.into(new SimpleTarget<Drawable>(imageLoaderBuilder.wid, imageLoaderBuilder.hei) {

                    @Override
                    public void onResourceReady(Drawable bitmap, GlideAnimation<? super Drawable> glideAnimation) {
                        if (imageLoaderBuilder.view instanceof ImageView) {
                            ((ImageView) imageLoaderBuilder.view).setImageDrawable(bitmap);
                        } else {
                            imageLoaderBuilder.view.setBackgroundDrawable(bitmap);
                        }
                    }

                });
            }
        }
    }

    /**
     * Reached when a callback is set or asBitmap is true. With a callback, the url is always
     * loaded even if resId is set.
     */
    private static void executeWithBitmap(final ImageLoaderProxy.ImageLoaderBuilder imageLoaderBuilder) {
        BitmapTypeRequest bitmapRequest;
        if (imageLoaderBuilder.resId != NULL_INT && imageLoaderBuilder.callback == null) {
            bitmapRequest = Glide.with(imageLoaderBuilder.context).load(imageLoaderBuilder.resId).asBitmap();
        } else {
            bitmapRequest = Glide.with(imageLoaderBuilder.context).load(imageLoaderBuilder.url).asBitmap();
        }
        bitmapRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (imageLoaderBuilder.isCenterCrop) {
            bitmapRequest.centerCrop();
        }
        // Precedence here differs from execute: gray with round, then grayFrame, then gray alone,
        // then round, then circle. For example, isGray and isRound both true give
        // GlideRoundGrayTransform, where execute would give GlideRoundTransform.
        if (imageLoaderBuilder.isGray && imageLoaderBuilder.isRound) {
            bitmapRequest.transform(new GlideRoundGrayTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
        } else if (imageLoaderBuilder.isGrayFrame) {
            bitmapRequest.transform(new GlideRoundGrayFrameTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
        } else if (imageLoaderBuilder.isGray) {
            bitmapRequest.transform(new GlideGrayTransform(imageLoaderBuilder.context, imageLoaderBuilder.isSquareRound));
        } else if (imageLoaderBuilder.isRound) {
            bitmapRequest.transform(new GlideRoundTransform(imageLoaderBuilder.context, imageLoaderBuilder.roundCorner, imageLoaderBuilder.isSquareRound, imageLoaderBuilder.size));
        } else if (imageLoaderBuilder.isCircle) {
            bitmapRequest.transform(new GlideCircleTransform(imageLoaderBuilder.context));
        }

        if (imageLoaderBuilder.defaultBmp != null) {
            bitmapRequest.placeholder(new BitmapDrawable(imageLoaderBuilder.context.getResources(), imageLoaderBuilder.defaultBmp));
        } else if (imageLoaderBuilder.defaultBmpResId > 0) {
            bitmapRequest.placeholder(imageLoaderBuilder.defaultBmpResId);
        }
        // The direct ImageView load needs no callback and wid 0, so any callback always requires
        // both wid and hei.
        if (imageLoaderBuilder.view instanceof ImageView && imageLoaderBuilder.callback == null && imageLoaderBuilder.wid == 0) {
            bitmapRequest.into((ImageView) imageLoaderBuilder.view);
        } else {
            if (imageLoaderBuilder.wid == 0 || imageLoaderBuilder.hei == 0) {
                CommonLogUtils.e(TAG, "you must wid,hei");
                return;
            }
            // Animation is turned off for round requests that go through the fixed-size target.
            if(imageLoaderBuilder.isRound){
                bitmapRequest.dontAnimate();
            }

            bitmapRequest.into(new SimpleTarget<Bitmap>(imageLoaderBuilder.wid, imageLoaderBuilder.hei) {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> bitmapGlideAnimation) {
                    // If the callback returns true it has handled the bitmap and the view is left
                    // untouched; if it returns false the bitmap is applied to the view as well.
                    if (imageLoaderBuilder.callback != null) {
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
     * Blocks the calling thread until Glide delivers the bitmap. round is used as Glide's size
     * multiplier on the requested wid×hei; for example, 0.5 with 200×100 asks for about 100×50.
     * Interruption or a failed load prints the trace and returns null.
     */
    public static Bitmap loadBmpWithUrl(Context context, String url, float round, int wid, int hei) {
        try {
            return Glide.with(context).load(url).asBitmap().sizeMultiplier(round).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(wid, hei).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Plays a GIF resource once and schedules two listener events from the sum of its frame
     * delays, counted from the moment the resource is ready.
     */
    public static void loadBmpWithGif(Activity context, int resId, ImageView view, final OnPlayOverListener playListener) {
        try {
            CommonLogUtils.i(TAG, "loadBmpWithGif :id:" + Thread.currentThread().getId());
            // The second argument limits the animation to one loop, and only source data is
            // written to the disk cache.
            Glide.with(context).load(resId).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(view, 1) {
                @Override
                public void onResourceReady(GlideDrawable resource, final GlideAnimation transition) {
                    // The drawable is shown first, so the image still appears even if the timing
                    // code below fails.
                    super.onResourceReady(resource, transition);
                    int duration = 0;
                    // The handler uses the main looper, so both listener callbacks run on the main
                    // thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    try {
                        GifDrawable drawable = (GifDrawable) resource;
                        GifDecoder decoder = drawable.getDecoder();
                        int frames = drawable.getFrameCount();
                        CommonLogUtils.i(TAG, "getFrameCount size:" + frames);
                        // duration accumulates the per-frame delays. After frame 58 it holds the
                        // total for frames 0 to 58, and arrowOccur is scheduled at that moment.
                        // For example, 60 frames of 50 ms each give arrowOccur at 2950 ms and
                        // playOver at 3000 ms. A GIF with fewer than 59 frames never triggers
                        // arrowOccur.
                        for (int i = 0; i < frames; i++) {
                            int delay = decoder.getDelay(i);
                            duration += delay;
                            if (i == 58) {
                                CommonLogUtils.i(TAG, "getFrameCount duration:" + duration + ":id:" + Thread.currentThread().getId());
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
                        // playOver is scheduled after the full accumulated duration of all frames.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (playListener != null) {

                                    playListener.playOver();
                                }
                            }
                        }, duration);
                        CommonLogUtils.i(TAG, "gif duration:" + duration);
                    } catch (Throwable e) {
                        // A resource that is not a GifDrawable fails the cast and lands here, so
                        // neither listener event is scheduled.
                        e.printStackTrace();
                    }
                }
            });
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while setting up the request is printed, and the GIF is not
            // loaded.
            e.printStackTrace();
        }
    }

    private static final String TAG = "GlideUtils";

    /**
     * Callbacks for loadBmpWithGif: arrowOccur fires at the end of frame 58, and playOver fires
     * after the last frame's delay.
     */
    public interface OnPlayOverListener {
        void playOver();

        void arrowOccur();
    }

}
