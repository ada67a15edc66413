package com.HD.Wallpapers.Free.Sneaker;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
    @Override
    public final void applyOptions(Context context, GlideBuilder settings)
	{
		// Requests ARGB_8888 decoding, with full 8-bit alpha and colour at 4 bytes per pixel.
		settings.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
	{
    }
}
