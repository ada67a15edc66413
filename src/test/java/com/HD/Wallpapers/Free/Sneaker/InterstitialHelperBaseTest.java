/*
 * Drives NoAdInterstitialHelper through a subclass with a fixed ad mode and a fixed ad result.
 * Both the ad attempt and the action are recorded in one list, so each test can assert their order
 * and count.
 */
package com.HD.Wallpapers.Free.Sneaker;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** When the action an interstitial is shown for runs, by the ad's mode. */
public class InterstitialHelperBaseTest {
	private final List<String> events = new ArrayList<String>();

	/** The app's interstitial with an ad of the given mode, when it has one. */
	private final class Interstitial extends NoAdInterstitialHelper {
		final int mode;
		final boolean hasAd;

		Interstitial(int mode, boolean hasAd) {
			this.mode = mode;
			this.hasAd = hasAd;
		}

		boolean show() {
			return showInterstitial(new Runnable() {
				@Override
				public void run() {
					events.add("action");
				}
			});
		}

		@Override
		protected int getAdState() {
			return mode;
		}

		@Override
		protected boolean tryShowAd() {
			events.add("ad");
			// The value returned here is what showInterstitial sees as the ad being shown or not.
			return hasAd;
		}
	}

	@Test
	public void runBeforeAdRunsTheActionOnceBeforeTheAd() {
		assertTrue(new Interstitial(AdConfig.RUN_BEFORE_AD, true).show());
		assertEquals(asList("action", "ad"), events);
	}

	@Test
	public void runAfterShowRunsTheActionOnceAfterTheAd() {
		new Interstitial(AdConfig.RUN_AFTER_SHOW, true).show();
		assertEquals(asList("ad", "action"), events);
	}

	@Test
	public void runAfterCloseWaitsForTheCloseAndIgnoresASkip() {
		Interstitial interstitial = new Interstitial(AdConfig.RUN_AFTER_CLOSE, true);
		// In this mode a skip before the close does nothing, and a second close must not run the
		// action again.
		interstitial.show();
		interstitial.onAdSkipped();
		assertEquals(asList("ad"), events);
		interstitial.onAdHidden();
		interstitial.onAdHidden();
		assertEquals(asList("ad", "action"), events);
	}

	@Test
	public void runAfterCloseOrSkipRunsOnTheSkipOnly() {
		Interstitial interstitial = new Interstitial(AdConfig.RUN_AFTER_CLOSE_OR_SKIP, true);
		interstitial.show();
		interstitial.onAdSkipped();
		interstitial.onAdHidden();
		assertEquals(asList("ad", "action"), events);
	}

	@Test
	public void withoutAnAdTheActionRunsAtOnceAndOnlyOnce() {
		// Without an ad, RUN_AFTER_CLOSE tries the ad first and then runs the action, giving ad,
		// action. RUN_BEFORE_AD runs the action first and does not repeat it when the ad fails,
		// giving action, ad.
		assertFalse(new Interstitial(AdConfig.RUN_AFTER_CLOSE, false).show());
		assertFalse(new Interstitial(AdConfig.RUN_BEFORE_AD, false).show());
		assertEquals(asList("ad", "action", "action", "ad"), events);
	}
}
