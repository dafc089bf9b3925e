/*
 * Simulates an answered call: it shows the caller details, switches audio to in-call mode with the
 * speaker off, plays a chosen or recorded voice clip, and counts elapsed seconds on screen. A
 * Timer thread posts each tick to the UI thread, where count is read and incremented. Ending the
 * call, pressing back or being destroyed all call resetSpeaker when a player exists. That method
 * restores normal audio mode, releases the player and nulls mp, so only the first of these paths
 * does that work.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Timer;
import java.util.TimerTask;

public class IncommingCallPickActivity extends Activity implements
		View.OnClickListener {

	private MediaPlayer mp;
	private ImageView userimage;
	private long count = 0;
	private TextView timertextview;
	private Uri imageUri;
	private ToggleButton speakerbtn;
	private AudioManager mAudioManager;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incomingcall_pickup_screen);

		TextView nametextview = (TextView) findViewById(R.id.nametext);
		TextView numbertextview = (TextView) findViewById(R.id.mobilenotext);

		timertextview = (TextView) findViewById(R.id.timertext);
		userimage = (ImageView) findViewById(R.id.image0);
		nametextview.setText(getIntent().getStringExtra("name"));
		numbertextview.setText(getIntent().getStringExtra("phonenumber"));
		if (getIntent().getStringExtra("imageUri") != null) {
			imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));

			Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
			userimage.setImageBitmap(bitmap);
		} else {
			// Without a photo extra the default icon is set as the background, and the image
			// itself stays empty.
			userimage.setBackgroundResource(R.drawable.user_image_icon);
		}
		
		/**
		 * Set audio manager to handle voice output of this application
		 */
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The call starts in in-call mode with the speaker off, until the speaker toggle turns it
		// on.
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		
		mAudioManager.setSpeakerphoneOn(false);
		
		// Sound effects are loaded first, then a key click plays as the call is picked up.
		mAudioManager.loadSoundEffects();
		mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);

		// A browsed voice file wins over a recorded one; with neither, mp stays null.
		if (getIntent().getStringExtra("browsevoice") != null) {
			mp = MediaPlayer.create(this, Uri.parse(getIntent()
					.getStringExtra("browsevoice")));
		} else if (getIntent().getStringExtra("browsevoice") == null
				&& getIntent().getStringExtra("recordedvoice") != null) {
			mp = MediaPlayer.create(this, Uri.parse(getIntent()
					.getStringExtra("recordedvoice")));
		}
		// create returns null for a voice file that cannot be opened; the call then goes on
		// without a voice, as when none was chosen.
		if (mp != null) {
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}else{
			// With no voice to play, the mode goes back to normal right away, passing through
			// communication mode first as resetSpeaker does.
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
		findViewById(R.id.btnendcall).setOnClickListener(this);
		speakerbtn = (ToggleButton) findViewById(R.id.btnspeaker);
		speakerbtn.setOnClickListener(this);
		scheduletime();
	}

	private void scheduletime() {
		timer = new Timer();
		// Ticks start one second in and repeat every second. count is touched only on the UI
		// thread, so ticks never race on it. Example: count 3725 gives 3725/3600 = 1 hour, 125/60
		// = 2 minutes and 3725%60 = 5 seconds, shown as 01:02:05.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					public void run() {
						timertextview.setText(""
								+ String.format("%02d:%02d:%02d", count / 3600,
										count % 3600 / 60, count % 60)
						);
						// The value is shown before the increment, so the first tick, one second
						// in, shows 00:00:00.
						count++;
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnendcall:
			try {
				// Audio is reset here only when a voice player exists; without one, onCreate
				// already restored normal mode.
				if( mp != null){
					resetSpeaker();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			finish();
			break;
		case R.id.btnspeaker:
			// The toggle's checked state after the click decides whether the speaker is on.
			if(speakerbtn.isChecked()){
				mAudioManager.setSpeakerphoneOn(true);
			}else{
				mAudioManager.setSpeakerphoneOn(false);
			}
			
			break;
		}
	}

	@Override
	public void onBackPressed() {
		try {
			if( mp != null){
				resetSpeaker();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks from posting updates to a destroyed activity.
		timer.cancel();
		try {
			if( mp != null){
				resetSpeaker();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void resetSpeaker(){
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Uses the same two-step return to normal mode as onCreate, then turns the speaker back on
		// before stopping and releasing the player.
		mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(true);
		mp.stop();
		mp.release();
		// Nulling both makes every later caller skip this method through its mp check.
		mAudioManager = null;
		mp = null;
	}
}
