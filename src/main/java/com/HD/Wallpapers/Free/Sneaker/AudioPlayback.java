/*
 * Nests the State enum, whose only value is Paused.
 */
package com.HD.Wallpapers.Free.Sneaker;

/**
 * The states an audio service reports in its broadcasts.
 */
public final class AudioPlayback {
	public enum State {
		Paused
	}
}
