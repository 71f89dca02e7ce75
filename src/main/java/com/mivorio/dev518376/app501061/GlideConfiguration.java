package com.mivorio.dev518376.app501061;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Prefers ARGB_8888 decoding: 4 bytes per pixel, so 1000x1000 takes 4 MB.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a_2
{
    @Override
    public void a(f_2 builder)
    {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
