/*
 * Drives SMSActivity, the fake-message scheduler, through the Device helpers. A test fills in a
 * contact or a typed number and name, a message, a preset or custom time, a folder radio and a
 * notification sound, then taps schedule. The alarm's broadcast goes to SMSBroadcastReceiver. Once
 * fired, it plays the chosen or default notification sound, and the tests check that it shows a
 * notification and inserts the message into the chosen SMS folder, read back from the content
 * resolver shadow.
 */
package com.dorsato.fakecall.fakesms;

import static com.dorsato.fakecall.fakesms.Device.alarm;
import static com.dorsato.fakecall.fakesms.Device.answer;
import static com.dorsato.fakecall.fakesms.Device.tap;
import static com.dorsato.fakecall.fakesms.Device.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SmsTest {
    /**
     * JUnit makes a new SmsTest per test method, so each test gets a fresh screen.
     */
    private final Activity sms = Robolectric.setupActivity(SMSActivity.class);

    @Test
    public void scheduleSetsAlarmWithContactMessageFolderAndSound() throws Exception {
        tap(sms, R.id.pickcontact);
        answer(sms, new Intent().setData(Device.contact()));
        type(sms, R.id.txtmessage, "See you at 8");
        // The 15 s preset, as the 15000 ms expected below confirms.
        tap(sms, R.id.sbutton2);
        // The sent radio travels as the folder string sent.
        tap(sms, R.id.sentboxradio);
        Uri sound = Uri.parse("content://media/internal/audio/media/9");
        DataSource picked = Device.media(sound);
        tap(sms, R.id.selectringtone);
        Intent picker = answer(sms, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
        // This picker asks for notification sounds, unlike the call screen's ringtone picker.
        assertEquals(RingtoneManager.TYPE_NOTIFICATION, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        assertEquals(RingtoneManager.getRingtone(sms, sound).getTitle(sms),
                ((Button) sms.findViewById(R.id.selectringtone)).getText().toString());

        Intent extras = Device.schedule(sms, 15000, SMSBroadcastReceiver.class);
        assertEquals("555 0100", extras.getStringExtra("phonenumber"));
        assertEquals("Alice", extras.getStringExtra("name"));
        assertEquals("See you at 8", extras.getStringExtra("message"));
        assertEquals("sent", extras.getStringExtra("folder"));
        assertEquals(sound.toString(), extras.getStringExtra("ringtoneUri"));
        assertEquals("Message have been Scheduled", ShadowToast.getTextOfLatestToast());
        assertTrue(sms.isFinishing());

        // Firing the alarm plays the picked sound rather than the default.
        Device.fire();
        Device.assertPlays(picked);
    }

    @Test
    public void firedAlarmNotifiesWithDefaultSoundAndFillsInbox() throws Exception {
        DataSource defaultSound = Device.media(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The number and name can be typed instead of picking a contact; the name becomes the
        // notification title.
        type(sms, R.id.enternumber, "555 0199");
        type(sms, R.id.entername, "Bob");
        type(sms, R.id.txtmessage, "hi");
        tap(sms, R.id.sbutton1);
        tap(sms, R.id.inboxradio);
        tap(sms, R.id.schedule);
        Device.fire();

        // The notification is looked up by id 1.
        Notification shown = shadowOf(sms.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(R.drawable.notify, shown.icon);
        // DEFAULT_ALL asks for the system's default sound, vibration and lights.
        assertEquals(Notification.DEFAULT_ALL, shown.defaults);
        assertEquals("Bob", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hi", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification opens a messaging app through the MAIN action with the mms-sms
        // directory type.
        assertEquals(Intent.ACTION_MAIN, opens.getAction());
        assertEquals("vnd.android-dir/mms-sms", opens.getType());
        Device.assertPlays(defaultSound);

        // The first resolver insert is the message itself: its address is the number, its body is
        // the message, and read is false so it arrives unread.
        InsertStatement insert = shadowOf(sms.getContentResolver()).getInsertStatements().get(0);
        assertEquals(Uri.parse("content://sms/inbox"), insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals("555 0199", values.getAsString("address"));
        assertEquals("hi", values.getAsString("body"));
        assertEquals(Boolean.FALSE, values.getAsBoolean("read"));
        assertEquals(3, (int) values.getAsInteger("status"));
    }

    @Test
    public void alarmWithDeletedSoundStillFillsFolder() {
        // The broadcast is sent directly, with no name and a sound Uri that has no media behind
        // it; the message must still be inserted.
        sms.sendBroadcast(new Intent(sms, SMSBroadcastReceiver.class).putExtra("phonenumber", "555 0199")
                .putExtra("message", "hi").putExtra("folder", "inbox")
                .putExtra("ringtoneUri", "content://media/internal/audio/media/404"));
        shadowOf(Looper.getMainLooper()).idle();
        InsertStatement insert = shadowOf(sms.getContentResolver()).getInsertStatements().get(0);
        assertEquals(Uri.parse("content://sms/inbox"), insert.getUri());
    }

    @Test
    public void customTimeEarlierThanNowSchedulesTomorrow() {
        Calendar at = Calendar.getInstance();
        // A clock time 90 minutes before now has already passed today, so the alarm lands a day
        // later: at plus 86400000 ms, within a minute because seconds are not picked.
        at.add(Calendar.MINUTE, -90);
        type(sms, R.id.enternumber, "555 0199");
        Device.pickTime(sms, at);
        tap(sms, R.id.inboxradio);
        tap(sms, R.id.schedule);
        assertEquals(at.getTimeInMillis() + 24 * 3600000L, alarm().triggerAtTime, 60000);
    }

    @Test
    public void scheduleRefusesMissingNumberTimeOrFolder() {
        // Refusals come in order: number, then time, then folder. sbutton4 supplies a time, but no
        // folder radio has been chosen yet.
        assertEquals("Please input phone number !", Device.refusal(sms));
        type(sms, R.id.enternumber, "555 0199");
        assertEquals("Please set time !", Device.refusal(sms));
        tap(sms, R.id.sbutton4);
        assertEquals("please select a folder", Device.refusal(sms));
        // None of the refusals set an alarm or closed the screen.
        assertNull(alarm());
        assertFalse(sms.isFinishing());
    }
}
