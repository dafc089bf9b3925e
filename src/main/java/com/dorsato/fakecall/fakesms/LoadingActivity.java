/*
 * Shows an animated splash and starts loading an interstitial ad. After 3600 ms it opens the
 * welcome screen, shows the ad and closes itself.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class LoadingActivity extends Activity {

	GoogleAd gad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		
		gad= new GoogleAd(this);
		
		final ImageView loadingImageView = (ImageView)findViewById(R.id.load);
		final AnimationDrawable loadAnimationDrawable = (AnimationDrawable) loadingImageView.getDrawable();

		// The animation is started from a runnable posted to the view, so it runs after the view
		// is attached rather than during onCreate.
		loadingImageView.post(new Runnable() {
		    @Override
		    public void run() {
		        // Start the animation.
		        loadAnimationDrawable.start();
		    }
		});
		
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(LoadingActivity.this,
						WelcomeActivity.class);
				startActivity(mainIntent);
				// The ad is shown after the welcome screen has been started, and finish then
				// removes the splash beneath them.
				gad.displayInterstitial();
				finish();
			}
		}, 3600);
	}
}
