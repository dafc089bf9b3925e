/*
 * Turns a broadcast carrying call details into the fake incoming-call screen. onReceive stores the
 * intent, context and extras in fields. If extras exist, it registers a call-state listener. That
 * listener takes the state to act on from the extras, not from the phone. For the ringing state it
 * opens IncomingCallActivity with the extras under the keys that screen reads, and in every case
 * it then unregisters itself.
 */
package com.dorsato.fakecall.fakesms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncommingCallReceiver extends BroadcastReceiver {
	private Bundle bundle;

	private Intent mintent;
	private Context mcontext;

	private String in_name, in_number;
	private Uri newUri, ringtoneUri, recordbrowseuri;

	@Override
	public void onReceive(Context context, Intent intent) {
		mintent = intent;
		mcontext = context;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int events = PhoneStateListener.LISTEN_CALL_STATE;
		bundle = intent.getExtras();
		if (bundle != null)
			tm.listen(phoneStateListener, events);
	}

	private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// The state and number the phone reports are not used for the decision; the extras
			// decide both.
			int stateValue = bundle.getInt("state");
			in_number = bundle.getString("phonenumber");
			in_name = bundle.getString("name");
			if (bundle.getString("ringtoneUri") != null) {
				ringtoneUri = Uri.parse(bundle.getString("ringtoneUri"));
			}
			if (bundle.getString("recordedvoice") != null) {
				newUri = Uri.parse(bundle.getString("recordedvoice"));
			}
			if (bundle.getString("browsevoice") != null) {
				recordbrowseuri = Uri.parse(bundle.getString("browsevoice"));
			}
			switch (stateValue) { // state requested in the broadcast extras
				case TelephonyManager.CALL_STATE_RINGING:
					Intent i = new Intent(mcontext,
							IncomingCallActivity.class);
					// All original extras are copied first. name1 and number1 are then added for
					// the call screen, and the URI extras are written back as strings.
					i.putExtras(mintent);
					i.putExtra("name1", in_name);
					i.putExtra("number1", in_number);
		
					if (newUri != null) {
						i.putExtra("recordedvoice", newUri.toString());
					}
					if (ringtoneUri != null) {
						i.putExtra("ringtoneUri", ringtoneUri.toString());
					}
					if (recordbrowseuri != null) {
						i.putExtra("browsevoice", recordbrowseuri.toString());
					}
					
					// NEW_TASK is needed to start an activity from a receiver's context.
					// SINGLE_TOP reuses the call screen if it is already on top.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mcontext.startActivity(i);
					break;
			}
			// The listener only turns this broadcast into the call screen; later real call
			// states must not open it again.
			((TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE))
					.listen(this, PhoneStateListener.LISTEN_NONE);
			super.onCallStateChanged(stateValue, incomingNumber);
		}
	};
}
