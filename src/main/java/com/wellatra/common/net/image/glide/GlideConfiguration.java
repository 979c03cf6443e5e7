/*
 * Glide module whose applyOptions and registerComponents both have empty bodies, so it changes no
 * builder option and registers no component.
 */
package com.wellatra.common.net.image.glide;

import android.content.Context;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
    }
}
