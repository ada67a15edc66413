/*
 * A callback with one method that receives a single int.
 */
package com.HD.Wallpapers.Free.Sneaker;

public interface IntCallback {
	void accept(int value);
}
