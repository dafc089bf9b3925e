package com.dorsato.fakecall.fakesms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The device's own parts as the tests give them, and a person's taps on the app's screens. */
class Device {
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The contacts store: contact 7, Alice, whose one phone number is 555 0100. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[] {Phone.NUMBER});
                if (args[0].equals("7"))
                    phones.addRow(new Object[] {"555 0100"});
                return phones;
            }
            MatrixCursor contacts = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contacts.addRow(new Object[] {7, "Alice", 1});
            return contacts;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Alice's Uri, as the contact picker answers it. */
    static Uri contact() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
    }

    /** Puts a sound at uri in the media store. */
    static DataSource media(Uri uri) {
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return source;
    }

    static ShadowMediaPlayer assertPlays(DataSource source) {
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(source, last.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        return last;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps the custom time button and sets the clock time of at in its picker. */
    static void pickTime(Activity screen, Calendar at) {
        tap(screen, R.id.sbutton5);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers the screen's last request for a result with OK and data; returns the request. */
    static Intent answer(Activity screen, Intent data) {
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return asked.intent;
    }

    /** Taps schedule; checks that it sets an RTC_WAKEUP alarm delay ms from now for the receiver. */
    static Intent schedule(Activity screen, long delay, Class<?> receiver) {
        long now = System.currentTimeMillis();
        tap(screen, R.id.schedule);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm().type);
        assertEquals(now + delay, alarm().triggerAtTime, 1000);
        Intent broadcast = shadowOf(alarm().operation).getSavedIntent();
        assertEquals(receiver.getName(), broadcast.getComponent().getClassName());
        return broadcast;
    }

    /** Taps schedule and returns the toast it shows. */
    static String refusal(Activity screen) {
        tap(screen, R.id.schedule);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The alarm goes off: its broadcast reaches the receiver that the manifest names. */
    static void fire() throws Exception {
        alarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ScheduledAlarm alarm() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm();
    }
}
