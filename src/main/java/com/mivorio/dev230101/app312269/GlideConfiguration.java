/*
 * Configures Glide: applyOptions makes decoding prefer 32-bit ARGB_8888 bitmaps, and
 * registerComponents adds nothing.
 */
package com.mivorio.dev230101.app312269;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Use full colour images by default.
        builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
