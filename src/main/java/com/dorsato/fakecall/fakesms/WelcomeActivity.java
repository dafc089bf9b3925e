/*
 * Entry screen with three buttons: one opens MainActivity, one opens SMSActivity and then requests
 * an interstitial, and one shares a short app recommendation through a chooser. Banner and
 * interstitial ad objects are created in onCreate. The interstitial is reloaded on every resume,
 * and the banner is resumed, paused and destroyed along with the activity.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class WelcomeActivity extends Activity implements android.view.View.OnClickListener {
    private ImageButton btn_makeCall, btn_sendSMS;

    GoogleAd gadd;
    GoogleBannerAd gbanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        /** Called when the activity is first created. */
        gadd = new GoogleAd(this);

        gbanner = new GoogleBannerAd(this);

        btn_makeCall = (ImageButton) findViewById(R.id.makeacall);
        btn_sendSMS = (ImageButton) findViewById(R.id.makeasms);
        btn_makeCall.setOnClickListener(this);
        btn_sendSMS.setOnClickListener(this);
        // The share button is not kept in a field, so onClick matches it by id instead of by
        // reference.
        findViewById(R.id.share).setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume gives displayInterstitial a fresh ad after returning from
        // another screen.
        gadd.loadInterstitial();
        if (gbanner.adView != null)
            gbanner.adView.resume();
    }

    @Override
    public void onPause() {
        if (gbanner.adView != null)
            gbanner.adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (gbanner.adView != null) {
            gbanner.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v==btn_makeCall){
            Intent intent = new Intent(WelcomeActivity.this,MainActivity.class);
            startActivity(intent);
        }

        else if(v==btn_sendSMS){
            Intent intent = new Intent(WelcomeActivity.this,SMSActivity.class);
            startActivity(intent);
            // The interstitial is requested right after SMSActivity is started, while the
            // call-screen button starts MainActivity with no ad.
            gadd.displayInterstitial();
        }

        else if(v.getId()==R.id.share){
            shareApp();
        }
    }

    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // The text names the app from its string resource and ends with a store listing address
        // built from the package name.
        String shareBody = "Hey there i am using this beautiful andoroid app " + getString(R.string.app_name) + "\nIts really nice to have this app in my phone." +
                "\n\nYou can also download it from here \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

        // The chooser lets the user pick the sharing app each time.
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

}
