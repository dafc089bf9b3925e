/*
 * Wraps one interstitial ad. The constructor starts loading it with a single reusable request, and
 * each display shows the current ad, then loads the next one with that same request.
 */
package com.dorsato.fakecall.fakesms;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAd {
	private InterstitialAd interstitial;
	AdRequest adRequest;

	public GoogleAd(Context ctx) {

		adRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(ctx);
		interstitial.setAdUnitId(ctx
				.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitial.loadAd(adRequest);

	}

	public void loadInterstitial() {
		interstitial.loadAd(adRequest);
	}

	public void displayInterstitial() {
		interstitial.show();
		loadInterstitial();
	}

}
