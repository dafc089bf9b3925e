/*
 * Collects a sender number, name, message body, target SMS folder, optional notification sound and
 * a delay, then schedules a one-shot RTC_WAKEUP alarm that broadcasts those values to
 * SMSBroadcastReceiver and closes itself. The delay comes either from one of four mutually
 * exclusive toggles (5 s, 15 s, 30 s, 1 min) or from a time picker. The picker keeps its hour and
 * minute in pHour and pMinute, and timecount turns them into an offset from now. The contact and
 * ringtone pickers run as sub-activities whose results arrive in onActivityResult, where they fill
 * the name and number fields or ringtoneUri. Ad objects are created in onCreate and paused,
 * resumed and destroyed through the lifecycle callbacks.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Date;
import java.util.GregorianCalendar;

public class SMSActivity extends Activity implements android.view.View.OnClickListener {
    GoogleAd gadd;
    GoogleBannerAd gbanner;
    EditText numbertext;
    EditText nametext;
    EditText messagetext;
    private String number;
    private String name;
    RadioButton sent, folder, inbox;
    RadioGroup mfoldergroup;
    private ToggleButton sbtn5, sbtn15, sbtn30, sbtn1;
    private Button schedulebtn;
    private Button customtimebtn;
    private ImageButton btn_pickcontact;
    /**
     * Request code for the contact picker, matched in onActivityResult.
     */
    static final int CONTACT_PICKER_RESULT = 1;
    private Button btn_selectringtone;
    /**
     * Absolute trigger time in milliseconds since the epoch, computed in the schedule branch of
     * onClick and handed to AlarmManager.
     */
    Long time;
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int TIME_DIALOG_ID = 0;
    /**
     * Hour of the custom time (0 to 23), seeded with the current time in onCreate and overwritten
     * by the time picker.
     */
    private int pHour;
    private int pMinute;
    /**
     * Becomes true once the custom time button is pressed, which lets scheduling proceed with no
     * toggle checked; only onCreate sets it back to false.
     */
    private boolean isClicked;
    /**
     * Must differ from CONTACT_PICKER_RESULT so onActivityResult can tell the two pickers apart.
     */
    public static final int REQUEST_CODE_PICK_RINGTONE = 2;
    /**
     * Stays null until a sound is picked, and the ringtone extra is only added to the alarm intent
     * when it is set.
     */
    public Uri ringtoneUri;

    /**
     * Stores the chosen time for timecount and shows it on the custom time button.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            pHour = hourOfDay;
            pMinute = minute;
            updateDisplay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        isClicked = false;
        nametext = (EditText) findViewById(R.id.entername);
        numbertext = (EditText) findViewById(R.id.enternumber);
        messagetext = (EditText) findViewById(R.id.txtmessage);
        mfoldergroup = (RadioGroup) findViewById(R.id.radgroup1);
        inbox = (RadioButton) findViewById(R.id.inboxradio);
        sent = (RadioButton) findViewById(R.id.sentboxradio);
        sbtn5 = (ToggleButton) findViewById(R.id.sbutton1);
        sbtn15 = (ToggleButton) findViewById(R.id.sbutton2);
        sbtn30 = (ToggleButton) findViewById(R.id.sbutton3);
        sbtn1 = (ToggleButton) findViewById(R.id.sbutton4);
        schedulebtn = (Button) findViewById(R.id.schedule);
        customtimebtn = (Button) findViewById(R.id.sbutton5);
        btn_pickcontact = (ImageButton) findViewById(R.id.pickcontact);
        btn_selectringtone = (Button) findViewById(R.id.selectringtone);
        btn_selectringtone.setOnClickListener(this);
        schedulebtn.setOnClickListener(this);
        customtimebtn.setOnClickListener(this);
        customtimebtn.setPressed(false);
        sbtn5.setOnClickListener(this);
        sbtn15.setOnClickListener(this);
        sbtn30.setOnClickListener(this);
        sbtn1.setOnClickListener(this);
        btn_pickcontact.setOnClickListener(this);
        // to get the current time
        final java.util.Calendar cal = java.util.Calendar.getInstance();
        // Seeding with the current time makes the dialog open at now and gives timecount a value
        // even if the picker is never confirmed.
        pHour = cal.get(java.util.Calendar.HOUR_OF_DAY);
        pMinute = cal.get(java.util.Calendar.MINUTE);

        gadd = new GoogleAd(SMSActivity.this);
        gbanner = new GoogleBannerAd(SMSActivity.this);
    }

    /**
     * The interstitial is loaded on each resume so one can be ready when the schedule button calls
     * displayInterstitial.
     */
    protected void onResume() {
        if (gbanner.adView != null)
            gbanner.adView.resume();
        super.onResume();
        gadd.loadInterstitial();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gbanner.adView != null)
            gbanner.adView.pause();
    }

    @Override
    protected void onDestroy() {
        if (gbanner.adView != null) {
            gbanner.adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the inbox or sent button is checked; no selection (id -1) or any
     * other id gives false.
     */
    private boolean isFolderChecked(RadioGroup rg) {
        // Check which radio button is selected
        boolean chk = false;

        switch (rg.getCheckedRadioButtonId()) {
            case R.id.inboxradio:
                chk = true;
                break;
            case R.id.sentboxradio:
                chk = true;
                break;


        }
        return chk;
    }

    /**
     * Dispatches on which view was clicked; each toggle branch unchecks the other three and resets
     * their drawables so at most one delay is selected and highlighted.
     */
    public void onClick(View v) {
        if (v == sbtn5) {

            // Acts only when the click leaves this toggle checked; a click that unchecks it
            // changes nothing else.
            if (sbtn5.isChecked()) {
                sbtn5.setButtonDrawable(R.drawable.btn_five_sec_hover);
                sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
                sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
                sbtn1.setButtonDrawable(R.drawable.btn_one_min);
                sbtn15.setChecked(false);
                sbtn30.setChecked(false);
                sbtn1.setChecked(false);
            }
        }

        else if (v == sbtn15) {

            if (sbtn15.isChecked()) {
                sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec_hover);
                sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
                sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
                sbtn1.setButtonDrawable(R.drawable.btn_one_min);
                sbtn5.setChecked(false);
                sbtn30.setChecked(false);
                sbtn1.setChecked(false);
            }
        }

        else if (v == sbtn30) {

            if (sbtn30.isChecked()) {
                sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec_hover);
                sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
                sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
                sbtn1.setButtonDrawable(R.drawable.btn_one_min);
                sbtn5.setChecked(false);
                sbtn15.setChecked(false);
                sbtn1.setChecked(false);
            }
        }

        else if (v == sbtn1) {


            if (sbtn1.isChecked()) {
                sbtn1.setButtonDrawable(R.drawable.btn_one_min_hover);
                sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
                sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
                sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
                sbtn5.setChecked(false);
                sbtn15.setChecked(false);
                sbtn30.setChecked(false);
            }
        }

        else if (v == customtimebtn) {

            // Clearing every toggle makes the schedule branch fall through to timecount.
            sbtn15.setButtonDrawable(R.drawable.btn_fifteen_sec);
            sbtn5.setButtonDrawable(R.drawable.btn_five_sec);
            sbtn30.setButtonDrawable(R.drawable.btn_thirty_sec);
            sbtn1.setButtonDrawable(R.drawable.btn_one_min);
            sbtn5.setChecked(false);
            sbtn15.setChecked(false);
            sbtn30.setChecked(false);
            sbtn1.setChecked(false);
            isClicked = true;
            // The first showDialog call builds the dialog through onCreateDialog, and the activity
            // keeps that dialog and reuses it on later calls.
            showDialog(TIME_DIALOG_ID);
        }

        else if (v == btn_pickcontact) {
            // Opens the system contact list; the chosen contact's URI comes back in
            // onActivityResult under CONTACT_PICKER_RESULT.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);

        } else if (v == btn_selectringtone) {
            String existingUri = null;
            // The picker lists notification sounds only and opens with no current selection.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    "Select a Ringtone");
            if (existingUri != null) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        Uri.parse(existingUri));

            } else {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        (Uri) null);
            }
            startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
        }

        else if (v == schedulebtn) {
            // The interstitial is shown before validation, so it also appears when a toast then
            // rejects the input.
            gadd.displayInterstitial();
                number = numbertext.getText().toString();
            name = nametext.getText().toString();

            // Checks run in order: number, then delay, then folder. The name and message may be
            // empty.
            if (number.length() == 0) {
                Toast.makeText(SMSActivity.this,
                        "Please input phone number !", Toast.LENGTH_SHORT).show();
            } else if (!sbtn5.isChecked() && !sbtn15.isChecked()
                    && !sbtn30.isChecked() && !sbtn1.isChecked()
                    && !isClicked) {
                Toast.makeText(SMSActivity.this, "Please set time !",
                        Toast.LENGTH_SHORT).show();

            } else {
                // The first checked toggle wins, and the custom time is used only when none is
                // checked; for example, the 15 s toggle pressed at 12:00:00.000 sets time to
                // 12:00:15.000.
                if (sbtn5.isChecked()) {

                    time = (new GregorianCalendar().getTimeInMillis() + 5000);
                } else if (sbtn15.isChecked()) {
                    time = (new GregorianCalendar().getTimeInMillis() + 15000);
                } else if (sbtn30.isChecked()) {
                    time = (new GregorianCalendar().getTimeInMillis() + 30000);
                } else if (sbtn1.isChecked()) {
                    time = (new GregorianCalendar().getTimeInMillis() + 60000);
                } else {
                    time = new GregorianCalendar().getTimeInMillis()
                            + timecount();
                }

                // The folder check comes after the time is computed, so a missing folder only
                // shows a toast and nothing is scheduled.
                if (isFolderChecked(mfoldergroup)) {

                    int selfolder = mfoldergroup.getCheckedRadioButtonId();

                    // find which radio button is selected
                    folder = (RadioButton) findViewById(selfolder);

                    Intent intentAlarm = new Intent(SMSActivity.this,
                            SMSBroadcastReceiver.class);
                    // create the object
                    final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // set the alarm for particular time
                    intentAlarm.putExtra("phonenumber", number);
                    intentAlarm.putExtra("name", name);
                    intentAlarm.putExtra("message", messagetext.getText()
                            .toString());
                    intentAlarm.putExtra("folder", folder.getText().toString());
                    if (ringtoneUri != null) {
                        intentAlarm.putExtra("ringtoneUri", ringtoneUri.toString());
                    }
                    // Intent equality ignores extras, so request code 1 with FLAG_UPDATE_CURRENT
                    // reuses one PendingIntent. Scheduling again overwrites its extras, and set
                    // replaces the earlier alarm, so only one message is pending at a time.
                    PendingIntent pi = PendingIntent.getBroadcast(SMSActivity.this, 1,
                            intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);

                    Toast.makeText(SMSActivity.this,
                            "Message have been Scheduled", Toast.LENGTH_SHORT)
                            .show();

                    // The alarm is held by AlarmManager, so closing the screen does not cancel it.
                    finish();
                } else {
                    Toast.makeText(SMSActivity.this,
                            "please select a folder", Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    // to count the custom time from timepicker dialog
    private long timecount() {

        // date object to get current time
        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Offset in ms from now to the next picked hour and minute. Only whole minutes count,
        // and the current seconds are ignored.
        Date currentLocalTime = cal.getTime();

        // to get current hour and minutes
        int hour = currentLocalTime.getHours() * 60 * 60;
        // Both the current time and the picked time are reduced to seconds since midnight.
        int minut = currentLocalTime.getMinutes() * 60;

        // Example: at 23:50 with 00:10 picked, (600 - 85800) * 1000 = -85,200,000 ms, plus one day
        // (86,400,000) gives 1,200,000 ms, or 20 minutes.
        int sethour = pHour * 60 * 60;
        int setminut = pMinute * 60;

        // milliseconds from now until the picked time
        long time = ((sethour + setminut) - (hour + minut)) * 1000;
        // A picked time earlier today means that time tomorrow.
        if (time < 0)
            time += AlarmManager.INTERVAL_DAY;
        // A picked time equal to the current hour and minute gives 0, so the alarm fires at once.
        return time;

    }

    // updating the display text
    private void updateDisplay() {

        // Shows the time as HH:mm in 24-hour form, while the dialog itself shows a 12-hour clock.
        customtimebtn.setText(new StringBuilder().append(pad(pHour)).append(":")
                .append(pad(pMinute)));
    }

    // pads a number to two digits
    private static String pad(int c) {

        // Example: 7 becomes "07" and 12 stays "12".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    // for creating timepicker dailogbox
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                // The false argument selects the 12-hour AM/PM layout, but onTimeSet still
                // receives hours 0 to 23.
                return new TimePickerDialog(this, mTimeSetListener, pHour,
                        pMinute, false);
        }
        // Any other id returns null, so no dialog is shown.
        return null;
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers are ignored, which keeps the previous name, number and ringtone.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case CONTACT_PICKER_RESULT:
                    // handle contact results
                    Uri contactData = data.getData();
                    ContentResolver cr = getContentResolver();
                    // All columns of the picked contact's row are requested; the row gives the
                    // contact id, display name and phone flag.
                    Cursor cur = cr.query(contactData, null, null, null,
                            null);

                    if (cur.getCount() > 0) {
                        // Each row overwrites the name field, so the last row read is the one that
                        // stays.
                        while (cur.moveToNext()) {
                            int idx = cur
                                    .getColumnIndex(ContactsContract.Contacts._ID);
                            String id = cur.getString(idx);

                            idx = cur
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                            String name = cur.getString(idx);
                            nametext.setText(name);
                            idx = cur
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

                            // A value above 0 means the contact has at least one number; only then
                            // is the phone table queried by contact id.
                            if (Integer.parseInt(cur.getString(idx)) > 0) {
                                // Query the contact's phone numbers
                                Cursor pCur = cr
                                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                        + " = ?", new String[]{id}, null);
                                // Each number overwrites the number field, so when a contact has
                                // several, the last one returned stays.
                                while (pCur.moveToNext()) {
                                    // Show the phone number
                                    idx = pCur
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                    String phoneNo = pCur.getString(idx);
                                    numbertext.setText(phoneNo);

                                }
                                pCur.close();
                            }
                        }
                    }
                    cur.close();
                    break;
                case REQUEST_CODE_PICK_RINGTONE:

                    // This is null when no sound is picked, and the receiver then falls back to
                    // the default notification sound.
                    ringtoneUri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (ringtoneUri != null) {
                        try {
                            // A failed title lookup is swallowed, which leaves the button text
                            // unchanged while ringtoneUri stays set.
                            Ringtone r = RingtoneManager.getRingtone(
                                    SMSActivity.this, ringtoneUri);

                            btn_selectringtone.setText(r.getTitle(SMSActivity.this));

                        } catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    }
}
