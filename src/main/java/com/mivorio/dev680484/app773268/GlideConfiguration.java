package com.mivorio.dev680484.app773268;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 builder) {
        // Prefers ARGB_8888 decoding: full colour with alpha, 4 bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
