/*
 * Sets up a fake incoming call: the user enters or picks a contact's name and number, and can add
 * a cropped caller photo, a ringtone, and a voice clip that is either recorded from the microphone
 * or browsed from storage. Each pick goes out through startActivityForResult with its own request
 * code and comes back to onActivityResult, which stores the result in a field. onClick dispatches
 * each clicked view by identity, including buttons inside dialogs it builds on the fly. The
 * schedule click packs those fields into extras for IncommingCallReceiver, sets an RTC_WAKEUP
 * alarm for the chosen delay, then finishes.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ipaulpro.afilechooser.utils.FileUtils;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the active microphone recorder between the start and stop clicks; null when nothing is
	 * recording, and onPause releases and clears it.
	 */
	MediaRecorder recorder = null;
	/**
	 * Set once the custom time button is clicked, which lets the schedule click fall back to the
	 * picked clock time when no delay toggle is checked; nothing in this class resets it.
	 */
	private boolean isClicked;
	private ImageView btn_imagepicker;
	/**
	 * Where the camera is told to write its photo: a file URI for mFileTemp when external storage
	 * is mounted, otherwise the internal provider's URI.
	 */
	public Uri mImageCaptureUri;
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final int REQUEST_CODE_GALLERY = 0x2;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x3;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x4;
	public static final int REQUEST_CODE_PICK_RINGTONE = 0x5;
	String root;
	public static final int REQUEST_CODE_FILE_EXPLORER = 0x6;
	Dialog imagedialog, voicedialog;
	/**
	 * Working copy of the caller photo: gallery picks are copied here, the camera writes here, the
	 * cropper is pointed at its path, and the thumbnail is decoded from it.
	 */
	private File mFileTemp;
	/**
	 * Selections carried into the scheduled call's extras; each stays null until its pick
	 * succeeds, and null ones are left out of the intent.
	 */
	public Uri imageUri, ringtoneUri, newUri, recordbrowseuri;
	private ImageView mImageView;
	private ImageButton btn_pickcontact;
	private Button customtimebtn, btn_recordFileName_cancel,
			btn_recordFileName_save, btn_recordaudio_start,
			btn_recordaudio_stop, btn_voicebrowser, btn_recordvoice,schedulebtn;
	private EditText nametext, numbertext, audiofile;
	private Button btn_fromgallery, btn_fromcamera;
	private File mFileTemp1;
	private Bitmap bitmap;
	private String number, name;
	static final int TIME_DIALOG_ID = 0;
	/**
	 * Clock time for a custom call, starting at the current hour and minute from onCreate and
	 * replaced when the time dialog is confirmed.
	 */
	private int pHour, pMinute;
	private ToggleButton sbtn5, sbtn15, sbtn30, sbtn1;
	Dialog recordAudioDialog, recordFileName;
	/**
	 * Text typed in the file name dialog, used as the prefix of the recording file and as the
	 * voice button label after stopping.
	 */
	public String audiofilename;
	Ringtone rt;
	RingtoneManager mRingtoneManager;
	Cursor mcursor;
	private Button btn_selectringtone, btn_selectvoice;
	Long time;
	String title;
    GoogleAd gadd;
    GoogleBannerAd gbanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        gadd = new GoogleAd(this);
        gbanner = new GoogleBannerAd(this);

		isClicked = false;
		nametext = (EditText) findViewById(R.id.entername); // name input
		numbertext = (EditText) findViewById(R.id.enternumber);// number input
		sbtn5 = (ToggleButton) findViewById(R.id.sbutton1); // timebtn5
		sbtn15 = (ToggleButton) findViewById(R.id.sbutton2); // timebtn15
		sbtn30 = (ToggleButton) findViewById(R.id.sbutton3); // timebtn30
		sbtn1 = (ToggleButton) findViewById(R.id.sbutton4);// timebtn1
		schedulebtn = (Button)findViewById(R.id.schedule); //schedulebtn
		customtimebtn = (Button) findViewById(R.id.sbutton5);//customtime btn
		btn_pickcontact = (ImageButton) findViewById(R.id.pickcontact);//pickcontact
		btn_imagepicker = (ImageView) findViewById(R.id.contimagepick);//contact image
		btn_selectringtone = (Button) findViewById(R.id.selectringtone); //select ringtone
		btn_selectvoice = (Button) findViewById(R.id.selectvoice);  //select voice
		schedulebtn.setOnClickListener(this); //schedule btn listener
		customtimebtn.setOnClickListener(this);//custom time picker listener
		customtimebtn.setPressed(false);
		sbtn5.setOnClickListener(this);
		sbtn15.setOnClickListener(this);
		sbtn30.setOnClickListener(this);
		sbtn1.setOnClickListener(this);
		btn_pickcontact.setOnClickListener(this);
		btn_imagepicker.setOnClickListener(this);

		// Seeds pHour/pMinute so the time dialog first opens at the current time.
		Calendar cal = Calendar.getInstance();
		pHour = cal.get(Calendar.HOUR_OF_DAY);
		pMinute = cal.get(Calendar.MINUTE);

		root = Environment.getExternalStorageDirectory().toString();
		File file = new File(root + "/PrankCall/Photos");
		file.mkdirs();
		// Uses the shared PrankCall folder when external storage is mounted, otherwise the app's
		// private files directory, so the photo steps still have a file path.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(root + "/PrankCall/Photos/", TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		mRingtoneManager = new RingtoneManager(this);
		mcursor = mRingtoneManager.getCursor();
		btn_selectvoice.setOnClickListener(this);
		btn_selectringtone.setOnClickListener(this);
	}

    /**
     * Returns true only when there is an active network that reports itself connected; a null
     * active network counts as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
public void onResume(){
    // Forwards resume to the banner's ad view when it exists, and asks gadd to load an
    // interstitial each time the activity returns to the foreground, ready for the schedule click
    // to display.
    if(gbanner.adView != null)
        gbanner.adView.resume();
    super.onResume();
    gadd.loadInterstitial();
}
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here frees the microphone if the user leaves mid-recording; clearing the field
		// lets the stop click skip calling stop on a released recorder.
		if(recorder != null){
			recorder.release();
			recorder = null;
		}
        if(gbanner.adView != null)
            gbanner.adView.pause();
	}
    @Override
    protected void onDestroy() {
        if(gbanner.adView != null)
            gbanner.adView.destroy();
        super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		// The delay toggles act as a radio group: checking one swaps in its highlighted drawable
		// and unchecks the other three with their normal drawables; a click that leaves a toggle
		// unchecked changes nothing else.
		if (v == sbtn5) {
			if (sbtn5.isChecked()) {
				sbtn5.setButtonDrawable(R.drawable.btn_five_sec_hover);
				sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
				sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
				sbtn1.setButtonDrawable(R.drawable.btn_one_min);
				sbtn15.setChecked(false);
				sbtn30.setChecked(false);
				sbtn1.setChecked(false);

			}
		} else if (v == sbtn15) {
			if (sbtn15.isChecked()) {
				sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec_hover);
				sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
				sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
				sbtn1.setButtonDrawable(R.drawable.btn_one_min);
				sbtn5.setChecked(false);
				sbtn30.setChecked(false);
				sbtn1.setChecked(false);

			}
		} else if (v == sbtn30) {

			if (sbtn30.isChecked()) {
				sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec_hover);
				sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
				sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
				sbtn1.setButtonDrawable(R.drawable.btn_one_min);
				sbtn5.setChecked(false);
				sbtn15.setChecked(false);
				sbtn1.setChecked(false);

			}
		} else if (v == sbtn1) {
			if (sbtn1.isChecked()) {
				sbtn1.setButtonDrawable(R.drawable.btn_one_min_hover);
				sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
				sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
				sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
				sbtn5.setChecked(false);
				sbtn15.setChecked(false);
				sbtn30.setChecked(false);
			}
		} else if (v == customtimebtn) {
			// Clears every delay toggle so the custom time is the one used, then opens the managed
			// time dialog through onCreateDialog.
			sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
			sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
			sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
			sbtn1.setButtonDrawable(R.drawable.btn_one_min);
			sbtn5.setChecked(false);
			sbtn15.setChecked(false);
			sbtn30.setChecked(false);
			sbtn1.setChecked(false);
			isClicked = true;
			showDialog(TIME_DIALOG_ID);
		} else if (v == btn_pickcontact) {
			Intent contactPickerIntent = new Intent(
					Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
		}

		else if (v == btn_imagepicker) {

			// Dialog buttons register this activity as their listener, so their clicks return
			// through onClick and are matched against the fields assigned here.
			imagedialog = new Dialog(this, R.style.MyDialogtheme);
			imagedialog.setContentView(R.layout.image_picker_activity);
			imagedialog.setTitle("Select Image");
			btn_fromgallery = (Button) imagedialog
					.findViewById(R.id.fromgallery);
			btn_fromcamera = (Button) imagedialog.findViewById(R.id.fromcamera);
			btn_fromcamera.setOnClickListener(this);
			btn_fromgallery.setOnClickListener(this);
			imagedialog.show();
		} else if (v == btn_fromcamera) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {

				// The camera result handler starts cropping mFileTemp without reading the returned
				// intent, so the capture has to land on the location given here.
				mImageCaptureUri = null;
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					mImageCaptureUri = Uri.fromFile(mFileTemp);
				} else {
					mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

			} catch (ActivityNotFoundException e) {
			}
			imagedialog.dismiss();
		} else if (v == btn_fromgallery) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
			imagedialog.dismiss();
		} else if (v == btn_selectvoice) {

			voicedialog = new Dialog(this, R.style.MyDialogtheme);
			voicedialog.setContentView(R.layout.voice_picker_activity);
			voicedialog.setTitle("Select Voice");
			btn_voicebrowser = (Button) voicedialog.findViewById(R.id.browse);
			btn_recordvoice = (Button) voicedialog.findViewById(R.id.record);
			btn_recordvoice.setOnClickListener(this);
			btn_voicebrowser.setOnClickListener(this);
			voicedialog.show();
		} else if (v == btn_voicebrowser) {

			voicedialog.dismiss();
			// Creates the Recordings folder first so the browser has a starting directory; the
			// chooser's result comes back as REQUEST_CODE_FILE_EXPLORER.
			root = Environment.getExternalStorageDirectory().toString();
			File storeDir = new File(root + "/PrankCall/Recordings");
			storeDir.mkdirs();

			Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
			Uri uri = Uri.parse(root + "/PrankCall/Recordings/"); // a
																	// directory
			contentIntent.setDataAndType(uri, "audio/*");
			contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
			Intent chooserIntent = Intent.createChooser(contentIntent,
					"Select Folder");

			startActivityForResult(chooserIntent, REQUEST_CODE_FILE_EXPLORER);
		} else if (v == btn_recordvoice) {
			voicedialog.dismiss();
			recordFileName = new Dialog(this, R.style.MyDialogtheme);
			recordFileName.setTitle("Audio File Name");
			recordFileName.setContentView(R.layout.audio_name_dialog);
			audiofile = (EditText) recordFileName.findViewById(R.id.audiofile);

			btn_recordFileName_save = (Button) recordFileName
					.findViewById(R.id.btnDialogSave);
			btn_recordFileName_cancel = (Button) recordFileName
					.findViewById(R.id.btnDialogCancel);
			btn_recordFileName_save.setOnClickListener(this);
			btn_recordFileName_cancel.setOnClickListener(this);
			recordFileName.show();
		} else if (v == btn_recordFileName_save) {
			// valueCheck returns true for a rejected name, so the recorder dialog opens only on
			// false; otherwise the name dialog stays open showing the error.
			audiofilename = audiofile.getText().toString();

			Log.i("TAG", "file name: " + audiofilename);
			boolean flag = false;
			flag = valueCheck(audiofilename, audiofile);

			if (flag == false) {
				recordFileName.dismiss();
				recordAudioDialog = new Dialog(this, R.style.MyDialogtheme);
				recordAudioDialog.setTitle("Record Voice");
				recordAudioDialog.setContentView(R.layout.audio_recorder);
				btn_recordaudio_start = (Button) recordAudioDialog
						.findViewById(R.id.btnDialogStart);
				btn_recordaudio_stop = (Button) recordAudioDialog
						.findViewById(R.id.btnDialogStop);

				btn_recordaudio_start.setOnClickListener(this);
				btn_recordaudio_stop.setOnClickListener(this);
				recordAudioDialog.show();
			}

		} else if (v == btn_recordFileName_cancel) {
			recordFileName.dismiss();
		} else if (v == btn_recordaudio_start) {
			try {
				root = Environment.getExternalStorageDirectory().toString();
				File storeDir = new File(root + "/PrankCall/Recordings");
				storeDir.mkdirs();
				String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					mFileTemp1 = new File(root + "/PrankCall/Recordings/",
							audiofilename);

					// createTempFile replaces the plain file above and inserts generated
					// characters between the prefix and ".mp3", so repeated recordings under one
					// name do not overwrite each other; it needs a prefix of at least three
					// characters, the same minimum valueCheck enforces.
					mFileTemp1 = File.createTempFile(
							audiofilename.toString(), ".mp3", storeDir);
				} else {
					mFileTemp1 = new File(getFilesDir(), audiofilename);
				}
				// Disabling start keeps a second click from starting another recorder over the
				// first one in this dialog.
				btn_recordaudio_start.setEnabled(false);
				if (recorder != null) {
					recorder.release();
				}
				final ContentValues values = new ContentValues(3);
				values.put(MediaStore.MediaColumns.TITLE, audiofilename);
				recorder = new MediaRecorder();
				// MediaRecorder needs this order: source, then output format, then encoder and
				// output file, then prepare before start; another order raises
				// IllegalStateException.
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				recorder.setOutputFile(mFileTemp1.getAbsolutePath());
				recorder.prepare();
				recorder.start();
				// The plain file path, not a content URI, is what goes out as the recordedvoice
				// extra.
				newUri = Uri.parse(mFileTemp1.getAbsolutePath());
			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (v == btn_recordaudio_stop) {
			try {
				if (recorder != null) {
					recorder.stop();
					recorder.release();
					recorder = null;
				}
			} catch (RuntimeException e) {
				// stop throws a RuntimeException when no audio was recorded yet, e.g. right
				// after start.
				e.printStackTrace();
			}
			recordAudioDialog.dismiss();
			// The label shows the typed name, not the generated temp file name.
			btn_selectvoice.setText(audiofilename);
		} else if (v == btn_selectringtone) {
			// Opens the system picker limited to ringtones and without a silent entry; the picked
			// URI returns as REQUEST_CODE_PICK_RINGTONE.
			String existingRingtone = null;
			Intent intent = new Intent(
					RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
					"Select a Ringtone");
			if (existingRingtone != null) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						Uri.parse(existingRingtone));
			} else {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
						(Uri) null);
			}
			startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
		} else if (v == schedulebtn) {
            gadd.displayInterstitial();
			// A number is required, but the name may be empty; a delay must then come from a
			// checked toggle or from the custom time.
			number = numbertext.getText().toString();
			name = nametext.getText().toString();
			if (number.length() == 0)

				Toast.makeText(this, "Please input phone number !",
						Toast.LENGTH_SHORT).show();
			else if (sbtn5.isChecked() || sbtn15.isChecked()
					|| sbtn30.isChecked() || sbtn1.isChecked() || isClicked){

			// Toggles are tested in the order 5 s, 15 s, 30 s, 1 min before the custom time; with
			// 15 s checked at a wall time of 1,000,000 ms the alarm is set for 1,015,000.
			if (sbtn5.isChecked()){
				time = (new GregorianCalendar()).getTimeInMillis() + 5000;
			}
			else if (sbtn15.isChecked()){
				time = (new GregorianCalendar()).getTimeInMillis() + 15000;
			}
			else if (sbtn30.isChecked()){
				time = (new GregorianCalendar()).getTimeInMillis() + 30000;
			}
			else if (sbtn1.isChecked()){
				time = (new GregorianCalendar()).getTimeInMillis() + 60000;
			}
			else{
				time = (new GregorianCalendar()).getTimeInMillis()
						+ timecount();
			}
			Intent intent = new Intent(this, IncommingCallReceiver.class);
			AlarmManager am = (AlarmManager) this
					.getSystemService(Context.ALARM_SERVICE);
			intent.putExtra("phonenumber", number);
			intent.putExtra("name", name);
			if (ringtoneUri != null)
				intent.putExtra("ringtoneUri", ringtoneUri.toString());
			if (newUri != null)
				intent.putExtra("recordedvoice", newUri.toString());
			if (recordbrowseuri != null){
				intent.putExtra("browsevoice", recordbrowseuri.toString());
			}
			if (imageUri != null)
				intent.putExtra("imageUri", imageUri.toString());
			intent.putExtra("state", TelephonyManager.CALL_STATE_RINGING);
			// Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
			// schedule with its extras refreshed, and AlarmManager.set replaces any alarm already
			// set for it, so only the latest scheduled call stays pending.
			PendingIntent ip = PendingIntent.getBroadcast(this, 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, time, ip);
			Toast.makeText(this, "New call has been scheduled",
					Toast.LENGTH_SHORT).show();
			// Closes the form once the alarm is set.
			finish();
		} else {
			Toast.makeText(this, "Please set time !", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		}
	}

	/**
	 * Reads pHour/pMinute as left by the time dialog; if it was closed without setting, they still
	 * hold onCreate's time, so scheduling at 14:22 after opening at 14:20 yields -120000 +
	 * 86400000 = 86280000 ms, the next day.
	 */
	private long timecount() {
		Calendar cal = Calendar.getInstance();
		Date currentLocalTime = cal.getTime();
		// The largest value here, 86399 s times 1000, fits in an int, so computing in int before
		// widening to long does not overflow.
		int currentHour = currentLocalTime.getHours() * 60 * 60;
		int currentMinuts = currentLocalTime.getMinutes() * 60;
		long time;
		// Offset in milliseconds from now to the picked time, with seconds ignored. Example: now
		// 14:20, picked 14:25 gives (51900 - 51600) * 1000 = 300000. A picked time earlier than
		// now means that time tomorrow.
		time = (pHour * 60 * 60 + pMinute * 60 - (currentHour + currentMinuts)) * 1000;
		if (time < 0)
			time += AlarmManager.INTERVAL_DAY;
		return time;
	}

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Runs when the user confirms the dialog; stores the time and shows it on the custom time
		// button.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			pHour = hourOfDay;
			pMinute = minute;
			updateDisplay();

		}
	};

	private void updateDisplay() {
		// For example, 9:05 is shown as "09:05".
		customtimebtn.setText(new StringBuilder().append(pad(pHour)).append(":")
				.append(pad(pMinute)));

	}

	/**
	 * Zero-pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);

	}

	/**
	 * Activity caches the dialog made for an id, so this runs on the first showDialog and later
	 * opens reuse that dialog with its last time; false selects the 12-hour picker, and unknown
	 * ids give null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener, pHour,
					pMinute, false);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Request code for the contact pick, distinct from the other request codes so onActivityResult
	 * can route each result.
	 */
	static final int CONTACT_PICKER_RESULT = 1;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled pick, are ignored and earlier
		// selections stay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CONTACT_PICKER_RESULT:

				Uri contactData = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(contactData, null, null, null, null);
				if (cursor.getCount() > 0) {
					// Each row of the picked contact sets the name field; when HAS_PHONE_NUMBER is
					// positive its phone rows are queried by contact id and each overwrites the
					// number field, so the last number returned is kept.
					while (cursor.moveToNext()) {
						int idx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
						cursor.getLong(idx);
						String contactId = cursor.getString(idx);
						idx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
						String contactDisplayName = cursor.getString(idx);

						nametext.setText(contactDisplayName);
						idx = cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
						String hasPhone = cursor.getString(idx);
						if (Integer.parseInt(hasPhone) > 0) {
							Cursor pCur = cr
									.query(Phone.CONTENT_URI,
											null,
											Phone.CONTACT_ID + " = ?",
											new String[] { contactId }, null);
							while (pCur.moveToNext()) {
								idx = pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
								String phone = pCur.getString(idx);
								numbertext.setText(phone);
							}
							pCur.close();
						}
					}
				}
				cursor.close();
				break;
			case REQUEST_CODE_GALLERY:
				// Copies the picked image's bytes into mFileTemp so cropping works on a known file
				// path; any failure is swallowed and no crop starts.
				try {
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage();

				} catch (Exception e) {

				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:

				// Relies on the camera having written to mFileTemp through EXTRA_OUTPUT.
				startCropImage();
				break;

			case REQUEST_CODE_CROP_IMAGE:
				// The returned path is kept for the call, while the thumbnail is decoded from
				// mFileTemp, the path handed to the cropper, and scaled to 169 by 169.
				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				if (path != null) {
					imageUri = Uri.parse(path);
					Bitmap resized = Bitmap
							.createScaledBitmap(BitmapFactory
									.decodeFile(mFileTemp.getPath()), 169, 169,
									true);
					btn_imagepicker.setImageBitmap(resized);
				}
				break;

			case REQUEST_CODE_PICK_RINGTONE:
				// Keeps the picked URI for the ringtoneUri extra and labels the button with that
				// ringtone's title.
				ringtoneUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				Ringtone ringtone = RingtoneManager.getRingtone(
						this, ringtoneUri);
				btn_selectringtone.setText(ringtone.getTitle(this));
				if (ringtoneUri != null) {
					try {
						ringtoneUri.toString();
					} catch (Exception e) {
					}

				}
				break;
			case REQUEST_CODE_FILE_EXPLORER:
				// A missing result intent leaves the previous voice selection untouched.
				if (data == null) {
					return;
				}
				// Keeps the content URI for the browsevoice extra; FileUtils maps it to a file
				// only to label the button, and a failed mapping leaves the label unchanged.
				recordbrowseuri = data.getData();
				try {
					File file1 = FileUtils.getFile(recordbrowseuri);
					btn_selectvoice.setText(file1.getName());
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	/**
	 * Builds the contact's photo URI by appending the id and then the photo directory segment to
	 * the contacts URI; id 42 gives a URI ending in /42/photo.
	 */
	private Uri openPhoto(long contactId, Context ctx) {
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);
		Uri photoUri = Uri.withAppendedPath(contactUri,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		return photoUri;
	}

	private void startCropImage() {
		// Asks for a 2:2, that is square, scaled crop of mFileTemp; the result arrives as
		// REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.ASPECT_X, 2);
		intent.putExtra(CropImage.ASPECT_Y, 2);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

	}

	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		// Copies in 1 KB chunks until read returns -1; a 2500-byte stream is written as 1024, 1024
		// and 452 bytes. Neither stream is closed here, so callers close them.
		byte[] buffer = new byte[1024];
		int bytesRead;
		while (true) {
			bytesRead = input.read(buffer);
			if (bytesRead == -1)
				break;
			output.write(buffer, 0, bytesRead);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public static File getFileName(Uri uri) {
		// Wraps the URI's path in a File without checking that it exists; a null URI or a URI
		// without a path gives null.
		if (uri != null) {
			String filepath = uri.getPath();
			if (filepath != null) {
				File file = new File(filepath);
				return file;
			}
			return null;
		}

		return null;

	}

	// Returns true (and flags the field) when the name is shorter than 3 letters
	public boolean valueCheck(String browsefilename, EditText filename) {
		boolean flag = false;
		// Checks the text currently in the EditText; setError marks that field so the user sees
		// why the dialog stayed open.
		if (filename.length() < 3) {

			filename.setError("name less then 3 letters");
			flag = true;
		}
		return flag;
	}
}
