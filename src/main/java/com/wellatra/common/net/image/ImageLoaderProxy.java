/*
 * Builds and submits image-loading requests. with(Context) or with(Fragment) creates an
 * ImageLoaderBuilder whose public fields gather, through chained setters, the source (url or
 * resource id), size and shape options, a default bitmap and callbacks. into(view) or excute()
 * then appends any query parameters to url and passes the whole builder to GlideUtils.execute,
 * which reads those fields. Static helpers load a Bitmap straight from a url, either blocking on
 * the calling thread or through an executor, with the result delivered on the main thread.
 */
package com.wellatra.common.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.wellatra.common.net.image.glide.GlideUtils;
import com.wellatra.common.utils.CommonLogUtils;
import com.wellatra.common.utils.ExecutorsUtils;

import java.util.HashMap;

import static com.wellatra.common.net.http.NetConstant.NULL_INT;

/**
 * 加载图片
 */

public class ImageLoaderProxy {

    /**
     * Tag for the warning logged when the asynchronous bitmap load yields null.
     */
    private static final String TAG = "ImgLoadUtils";
    public static ImageLoaderBuilder with(Context context) {
        return new ImageLoaderBuilder(context);
    }

    public static ImageLoaderBuilder with(Fragment fragment) {
        return new ImageLoaderBuilder(fragment);
    }

    /**
     * Mutable request descriptor; each setter returns this for chaining, and the builder itself is
     * what GlideUtils receives, so its public fields are the contract between the two.
     */
    public static class ImageLoaderBuilder {

        /**
         * Only one of context and fragment is set, depending on which constructor ran; the other
         * stays null.
         */
        public Context context;
        public Fragment fragment;

        public String url;
        /**
         * Starts at NULL_INT (-1), not 0, until load(int) sets it.
         */
        public int resId = NULL_INT;

        public View view;

        public int size;//圆角
        /**
         * Both stay 0 until setWid or setHei is called.
         */
        public int wid, hei;

        public int requestCode;

        public boolean asBitmap;

        /**
         * Created lazily by addParam; it stays null when no parameter is added, which into and
         * excute check before touching url.
         */
        public HashMap<String, String> paramMap;

        public ImageCallback callback;
        public Bitmap defaultBmp;
        public int defaultBmpResId;   // 默认图片

        public boolean isCircle;    //是否为圆形
        public boolean isSquareRound;
        public boolean isRound;
        public boolean isGrayFrame;
        public int roundCorner;     //圆角
        public boolean isGray;
        /**
         * Center crop is the only option switched on by default.
         */
        public boolean isCenterCrop = true;

        public ImageLoadOverListener imageLoadOverListener;

        public ImageLoaderBuilder(Context context) {
            this.context = context;
        }

        public ImageLoaderBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public ImageLoaderBuilder setHei(int hei) {
            this.hei = hei;
            return this;
        }

        public ImageLoaderBuilder setWid(int wid) {
            this.wid = wid;
            return this;
        }

        public ImageLoaderBuilder setCenterCrop(boolean b) {
            this.isCenterCrop = b;
            return this;
        }

        public ImageLoaderBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public ImageLoaderBuilder setRoundCorner(int radius) {
            this.roundCorner = radius;
            return this;
        }

        public ImageLoaderBuilder setAsBitmap(boolean asBitmap) {
            this.asBitmap = asBitmap;
            return this;
        }

        public ImageLoaderBuilder setRound(boolean round) {
            isRound = round;
            return this;
        }

        public ImageLoaderBuilder setGray(boolean gray) {
            isGray = gray;
            return this;
        }

        public ImageLoaderBuilder setGrayFrame(boolean grayFrame) {
            isGrayFrame = grayFrame;
            return this;
        }

        public ImageLoaderBuilder setSquareRound(boolean squareRound) {
            isSquareRound = squareRound;
            return this;
        }

        public ImageLoaderBuilder setCircle(boolean isCircle) {
            this.isCircle = isCircle;
            return this;
        }

        public ImageLoaderBuilder setCallback(ImageCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImageLoaderBuilder setImageLoadOverListener(ImageLoadOverListener listener) {
            this.imageLoadOverListener = listener;
            return this;
        }

        public ImageLoaderBuilder load(String url) {
            this.url = url;
            return this;
        }

        public ImageLoaderBuilder load(int resId) {
            this.resId = resId;
            return this;
        }

        public ImageLoaderBuilder setDefaultBmp(Bitmap def) {
            this.defaultBmp = def;
            return this;
        }

        public ImageLoaderBuilder setDefaultBmpResId(int resId) {
            this.defaultBmpResId = resId;
            return this;
        }

        public ImageLoaderBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * The map is created on first use; a repeated key overwrites the earlier value, and null
         * values are stored here but skipped when the url is built.
         */
        public ImageLoaderBuilder addParam(String key, String value){
            if(paramMap == null){
                paramMap = new HashMap<>();
            }
            paramMap.put(key, value);
            return this;
        }

        /**
         * Merges every entry of hashMap into paramMap, with its values overwriting any existing
         * ones under the same keys.
         */
        public ImageLoaderBuilder addParam(String key, HashMap hashMap){
            if(paramMap == null){
                paramMap = new HashMap<>();
            }
            paramMap.putAll(hashMap);
            return this;
        }

        public void into(View view) {
            // A null view returns at once, so url stays unchanged and no load is submitted.
            if (view == null) {
                return;
            }

            // Example: url "img" with params {a=1, b=null} becomes "img?a=1&"; null values are
            // skipped, each pair ends with "&", and pair order follows HashMap iteration, so it is
            // not fixed.
            if(paramMap != null && paramMap.size() > 0){
                StringBuffer stringBuffer = new StringBuffer();
                for(String key:paramMap.keySet()){
                    String value = paramMap.get(key);
                    if(value == null){
                        continue;
                    }
                    stringBuffer.append(key);
                    stringBuffer.append("=");
                    stringBuffer.append(value);
                    stringBuffer.append("&");
                }
                url = url + "?" + stringBuffer.toString();
            }

            // The view is stored after the url is final, just before GlideUtils reads the builder.
            this.view = view;

            // An IllegalStateException is printed and swallowed, so the caller carries on; other
            // exceptions still propagate.
            try {
                GlideUtils.execute(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same url building and submission as into, but without taking a view, so view keeps
         * whatever the builder already held.
         */
        public void excute() {
            if(paramMap != null && paramMap.size() > 0){
                StringBuffer stringBuffer = new StringBuffer();
                for(String key:paramMap.keySet()){
                    String value = paramMap.get(key);
                    if(value == null){
                        continue;
                    }
                    stringBuffer.append(key);
                    stringBuffer.append("=");
                    stringBuffer.append(value);
                    stringBuffer.append("&");
                }
                url = url + "?" + stringBuffer.toString();
            }

            try {
                GlideUtils.execute(this);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        /**
         * The overload without size passes -1 for both width and height.
         */
        public static Bitmap loadBmpWithUrl(Context ctx, String url, float scale) {
            return loadBmpWithUrl(ctx, url, scale, -1, -1);
        }

        /**
         * Delegates straight to GlideUtils.loadBmpWithUrl and returns its result on the calling
         * thread.
         */
        public static Bitmap loadBmpWithUrl(Context ctx, final String url, float scale, int wid, int hei) {
            return GlideUtils.loadBmpWithUrl(ctx, url, scale, wid, hei);
        }

        /**
         * Runs the blocking load inside ExecutorsUtils.execute, then posts to a Handler on the
         * main Looper, so the callback runs on the main thread.
         */
        public static void loadBmpWithUrl(final Context ctx, final String url, final float scale, final ImgLoadCallback callback) {
            ExecutorsUtils.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = loadBmpWithUrl(ctx, url, scale);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is called only with a non-null bitmap; a null result is
                            // only logged, so the caller is never told of the failure.
                            if (bitmap != null) {
                                callback.run(bitmap);
                            } else {
                                CommonLogUtils.w(TAG, "bitmap == null");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Receives the bitmap from the asynchronous loadBmpWithUrl, on the main thread.
     */
    public interface ImgLoadCallback {
        void run(Bitmap bitmap);
    }
}
