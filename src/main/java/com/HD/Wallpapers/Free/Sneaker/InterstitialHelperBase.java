/*
 * Base for interstitial ad helpers that run a caller's action at a point chosen by getAdState:
 * before the ad, right after showing it, after close, or after close or skip. showInterstitial
 * stores the action, and runPendingAction runs it and then clears it, so the hide and skip
 * callbacks skip an action that has already run. Each run path is followed by AdLoader.reload.
 */
package com.HD.Wallpapers.Free.Sneaker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase
{

	boolean enabled = true;

	private Runnable pendingAction = null;

	private void runPendingAction()
	{
		if (this.pendingAction != null)
		{
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}

	public String getDefaultName()
	{
		return "developer_forgot_about_this_one";
	}

	protected abstract int getAdState();

	protected abstract boolean isClosed();

	protected abstract boolean isLoaded();

	/**
	 * Runs the stored action only for the two after-close states, and reloads the ad in every
	 * case.
	 */
	protected final void onAdHidden()
	{
		if (this.getAdState() == AdConfig.RUN_AFTER_CLOSE || this.getAdState() == AdConfig.RUN_AFTER_CLOSE_OR_SKIP)
		{
			this.runPendingAction();
		}
			AdLoader.reload();
	}

	/**
	 * Only RUN_AFTER_CLOSE_OR_SKIP treats a skip like a close.
	 */
	protected final void onAdSkipped()
	{
		if (this.getAdState() == AdConfig.RUN_AFTER_CLOSE_OR_SKIP)
		{
			this.runPendingAction();
		}
			AdLoader.reload();
	}

	protected abstract boolean shouldShowAd(Activity activity);

	/**
	 * The action runs right away if no ad is shown. With RUN_AFTER_CLOSE and an ad shown, it waits
	 * for onAdHidden. Returns whether an ad was shown.
	 */
	public final boolean showInterstitial(Runnable actionToRun)
	{
		this.pendingAction = actionToRun;
		if (this.getAdState() == AdConfig.RUN_BEFORE_AD)
		{
			this.runPendingAction();
			AdLoader.reload();
		}
		boolean adShown = this.tryShowAd();
		if (!adShown || this.getAdState() == AdConfig.RUN_AFTER_SHOW)
		{
			runPendingAction();
			AdLoader.reload();
		}
		return adShown;
	}

	protected abstract void loadAd();

	protected abstract boolean tryShowAd();


	static boolean audioRestorePending = false;

	static Context appContext;

	static LocalBroadcastManager localBroadcastManager = null;

	static AudioServiceReceiver audioServiceReceiver = null;

	static AudioItem currentAudio;

	/**
	 * For a Paused playback event with a restore pending, stores the intent's parcelable extra as
	 * currentAudio and clears the pending flag; other states are ignored.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String type, eventName;
				if (intent != null)
				{
					type = intent.getAction();
					if ("".equals(type))
					{
						eventName = intent.getStringExtra("");
						AudioPlayback.State eventType = AudioPlayback.State.valueOf(eventName);

						switch (eventType)
						{
							case Paused:
								if (audioRestorePending)
								{
									currentAudio = intent.getParcelableExtra("");
									audioRestorePending = false;
								}
								break;

							default:
								break;
						}
					}
				}
        }
	}
}
