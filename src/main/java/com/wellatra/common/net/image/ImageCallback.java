package com.wellatra.common.net.image;

import android.graphics.Bitmap;

/**
 * 校验Drawable
 */

public interface ImageCallback {

    /**
     * @return true：表示不展示，false表示展示
     */
    boolean onSuccess(String url, Bitmap bitmap);
}
