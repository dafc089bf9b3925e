package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GoogleBannerAd {

	LinearLayout adlayout;
	public AdView adView;
		public GoogleBannerAd(Activity ctx) {

			// Create a banner ad. The ad size and ad unit ID must be set before calling
			// loadAd.
			adView = new AdView(ctx);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(ctx.getString(R.string.ADMOB_BANNER_ADUNIT_ID));
			adlayout=(LinearLayout) ctx.findViewById(R.id.bannerAd);
			adlayout.addView(adView);
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
}
