package com.mivorio.dev230101.app312269;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Glide module that sets the default decode format.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // Use full colour images by default.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
