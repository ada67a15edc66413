/*
 * Subclasses the support library FileProvider unchanged, adding no behavior.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{

}
