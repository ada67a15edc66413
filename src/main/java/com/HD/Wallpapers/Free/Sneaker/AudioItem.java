package com.HD.Wallpapers.Free.Sneaker;

import android.os.Parcelable;

/**
 * The track an audio service reports with its state.
 */
public abstract class AudioItem implements Parcelable {
}
