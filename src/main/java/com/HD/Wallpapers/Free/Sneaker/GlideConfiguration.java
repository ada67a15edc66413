package com.HD.Wallpapers.Free.Sneaker;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2
{
    @Override
    public final void a(f_2 settings)
	{
		// Requests ARGB_8888 decoding, with full 8-bit alpha and colour at 4 bytes per pixel.
		settings.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
