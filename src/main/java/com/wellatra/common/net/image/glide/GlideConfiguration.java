package com.wellatra.common.net.image.glide;

import android.content.Context;

import com.bumptech.glide.d.a;
import com.bumptech.glide.l;
import com.bumptech.glide.m;

public class GlideConfiguration implements a {
    @Override
    public void applyOptions(Context context, m builder) {
    }

    @Override
    public void registerComponents(Context context, l registry) {
    }
}
