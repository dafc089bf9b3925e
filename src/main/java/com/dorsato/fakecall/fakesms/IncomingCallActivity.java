/*
 * Shows a simulated incoming-call screen built from intent extras. It plays a ringtone, shows the
 * caller photo, name and number, and waits for answer or decline. Answering stops the ringtone and
 * forwards the name, number, photo and any voice extras to the pickup screen under the keys that
 * screen reads. Declining just finishes. The ringtone player is created in onCreate and released
 * in onStop, which both paths reach after finish.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class IncomingCallActivity extends Activity implements View.OnClickListener {

	private MediaPlayer mp;
	private AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView further down, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		// With no ringtoneUri extra the device default ringtone plays; otherwise the extra is
		// parsed as a URI string.
		if (getIntent().getStringExtra("ringtoneUri") == null) {
			mp = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
		} else {
			mp = MediaPlayer.create(this,
					Uri.parse(getIntent().getStringExtra("ringtoneUri")));
		}
		// create returns null for a ringtone that was deleted or cannot be played; the call
		// screen then shows without a sound.
		if (mp != null) {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mp.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

		setContentView(R.layout.incommingcall_htcone);

		ImageView P_Image = (ImageView) findViewById(R.id.Person_photo);

		if (getIntent().getStringExtra("imageUri") != null) {
			Uri imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));

			// Only the URI's path is used, read as a plain file path; decodeFile returns null for
			// anything it cannot decode, and the view is then cleared.
			Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
			P_Image.setImageBitmap(bitmap);
		}

		TextView callernametext = (TextView) findViewById(R.id.person_name);
		TextView callernumbertext = (TextView) findViewById(R.id.phone_number);

		// Name and number come from the name1 and number1 extras; a missing extra leaves the view
		// empty.
		callernametext.setText(getIntent().getStringExtra("name1"));

		callernumbertext.setText(getIntent().getStringExtra("number1"));

		findViewById(R.id.wait_answer).setOnClickListener(this);
		findViewById(R.id.wait_endcall).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the screen leaves only through its two buttons.
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wait_answer:
			// The pickup screen reads name and phonenumber rather than name1 and number1, so the
			// keys are renamed here.
			Intent i = new Intent(this, IncommingCallPickActivity.class);
			i.putExtra("phonenumber", getIntent().getStringExtra("number1"));
			i.putExtra("name", getIntent().getStringExtra("name1"));
			if (getIntent().getStringExtra("recordedvoice") != null) {
				i.putExtra("recordedvoice", getIntent()
						.getStringExtra("recordedvoice").toString());
			}
			if (getIntent().getStringExtra("browsevoice") != null) {
				i.putExtra("browsevoice", getIntent()
						.getStringExtra("browsevoice").toString());
			}
			if (getIntent().getStringExtra("imageUri") != null) {
				i.putExtra("imageUri", getIntent().getStringExtra("imageUri")
						.toString());
			}
			// The ringtone stops before the pickup screen starts; releasing the player still waits
			// for onStop.
			try {
				if (mp != null) {
					mp.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			startActivity(i);
			finish();
			break;

		case R.id.wait_endcall:
			finish();
			break;
		}
	}

	@Override
	protected void onStop() {
		if (mp != null) {
			try {
				mp.stop();
				mp.release();
				// Clearing mp makes a later onStop skip this block instead of touching a released
				// player.
				mAudioManager = null;
				mp = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
		super.onStop();
	}

}
