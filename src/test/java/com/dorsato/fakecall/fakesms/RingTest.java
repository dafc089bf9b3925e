/*
 * Covers what happens once a scheduled call fires. A broadcast shaped like MainActivity's alarm
 * goes to IncommingCallReceiver, and the ringing IncomingCallActivity it starts is built and
 * inspected. Answering leads to IncommingCallPickActivity, the talk screen. Sounds are registered
 * with Device.media and checked with Device.assertPlays, which looks at the newest media player
 * created. The tests cover the picked and default ringtone, browsed and recorded voices, sound
 * Uris with no media behind them, and cleanup when the talk screen is torn down.
 */
package com.dorsato.fakecall.fakesms;

import static com.dorsato.fakecall.fakesms.Device.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The scheduled call arriving: IncommingCallReceiver, the ringing screen and the talk screen. */
@RunWith(RobolectricTestRunner.class)
public class RingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The browsed voice is a file Uri string and the recorded one a bare path, the same two forms
     * CallTest sees MainActivity send.
     */
    private final Uri browsed = Uri.fromFile(new File("/sdcard/PrankCall/Recordings/hello.mp3"));
    private final Uri recorded = Uri.parse("/data/PrankCall/Recordings/joke");

    /** The alarm's broadcast as MainActivity schedules it, with name and number. */
    private Intent alarm() {
        return new Intent(app, IncommingCallReceiver.class).putExtra("phonenumber", "555 0100")
                .putExtra("name", "Alice").putExtra("state", 1);
    }

    /** Delivers the alarm's broadcast and opens the screen the receiver starts. */
    private Activity ring(Intent alarm) {
        // The broadcast is only queued; idling the main looper delivers it to the receiver before
        // the started Intent is read.
        app.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
        // The ringing screen is built from the receiver's own Intent, so its extras reach the
        // screen.
        return Robolectric.buildActivity(IncomingCallActivity.class, started).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmRingsWithPickedRingtoneAndPhotoThenAnswerOpensTalk() throws Exception {
        Uri tone = Uri.parse("content://media/internal/audio/media/5");
        DataSource picked = Device.media(tone);
        // A 60 by 60 JPEG with the temp photo's name in private files; the ringing screen is given
        // its path.
        File photo = new File(app.getFilesDir(), "temp_photo.jpg");
        OutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The voice extras ride along so the test can check that answering forwards them.
        Activity ringing = ring(alarm().putExtra("ringtoneUri", tone.toString())
                .putExtra("imageUri", photo.getPath()).putExtra("browsevoice", browsed.toString())
                .putExtra("recordedvoice", recorded.toString()));

        Device.assertPlays(picked);
        assertEquals("Alice", text(ringing, R.id.person_name));
        assertEquals("555 0100", text(ringing, R.id.phone_number));
        ImageView shown = ringing.findViewById(R.id.Person_photo);
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // Back does nothing here; only answer or decline ends the ringing screen.
        ringing.onBackPressed();
        assertFalse(ringing.isFinishing());

        tap(ringing, R.id.wait_answer);
        assertTrue(ringing.isFinishing());
        Intent talk = shadowOf(ringing).getNextStartedActivity();
        assertEquals(IncommingCallPickActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("Alice", talk.getStringExtra("name"));
        assertEquals("555 0100", talk.getStringExtra("phonenumber"));
        assertEquals(photo.getPath(), talk.getStringExtra("imageUri"));
        assertEquals(browsed.toString(), talk.getStringExtra("browsevoice"));
        assertEquals(recorded.toString(), talk.getStringExtra("recordedvoice"));
    }

    @Test
    public void alarmRingsWithDefaultRingtoneAndDeclineCloses() {
        // With no ringtoneUri extra, the system default ringtone is expected to play.
        DataSource ringtone = Device.media(Settings.System.DEFAULT_RINGTONE_URI);
        Activity ringing = ring(alarm());
        Device.assertPlays(ringtone);
        tap(ringing, R.id.wait_endcall);
        assertTrue(ringing.isFinishing());
    }

    private Activity talk(Intent answered) {
        // setClass and the two extras are added to whatever Intent is passed in, so this helper
        // also takes the Intent that the ringing screen started.
        answered.setClass(app, IncommingCallPickActivity.class).putExtra("name", "Alice")
                .putExtra("phonenumber", "555 0100");
        return Robolectric.buildActivity(IncommingCallPickActivity.class, answered).setup().get();
    }

    @Test
    public void talkPlaysBrowsedVoiceCountsTimeAndTogglesSpeaker() throws Exception {
        DataSource voice = Device.media(browsed);
        // Both voices are registered, but the newest player must be the browsed one, so the
        // browsed voice plays when both are given.
        Device.media(recorded);
        Activity talk = talk(new Intent().putExtra("browsevoice", browsed.toString())
                .putExtra("recordedvoice", recorded.toString()));
        Device.assertPlays(voice);
        assertEquals("Alice", text(talk, R.id.nametext));
        assertEquals("555 0100", text(talk, R.id.mobilenotext));
        ImageView photo = talk.findViewById(R.id.image0);
        // No imageUri is given, so the photo falls back to the default user icon, set as the
        // view's background.
        assertEquals(R.drawable.user_image_icon, shadowOf(photo.getBackground()).getCreatedFromResId());

        // The call timer runs on real time, so this polls: it sleeps 100 ms and then runs due
        // main-looper tasks, up to 50 times (5 s), until the timer reads one second.
        for (int tenths = 0; tenths < 50 && !text(talk, R.id.timertext).equals("00:00:01"); tenths++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:00:01", text(talk, R.id.timertext));

        AudioManager audio = talk.getSystemService(AudioManager.class);
        tap(talk, R.id.btnspeaker);
        // Each tap on the speaker button flips speakerphone: on, then off again.
        assertTrue(audio.isSpeakerphoneOn());
        tap(talk, R.id.btnspeaker);
        assertFalse(audio.isSpeakerphoneOn());
        tap(talk, R.id.btnendcall);
        assertTrue(talk.isFinishing());
    }

    @Test
    public void deletedRingtoneAndVoiceStillRingAndTalkSilently() {
        // No media is registered for id 404, so neither sound can load; ringing, answering and
        // ending the call must still work.
        Uri deleted = Uri.parse("content://media/internal/audio/media/404");
        Activity ringing = ring(alarm().putExtra("ringtoneUri", deleted.toString())
                .putExtra("browsevoice", deleted.toString()));
        tap(ringing, R.id.wait_answer);
        Activity talk = talk(shadowOf(ringing).getNextStartedActivity());
        // With no voice playing, audio is left in normal mode.
        assertEquals(AudioManager.MODE_NORMAL, talk.getSystemService(AudioManager.class).getMode());
        tap(talk, R.id.btnendcall);
        assertTrue(talk.isFinishing());
    }

    @Test
    public void leftTalkReleasesVoiceResetsAudioAndStopsTimer() throws Exception {
        DataSource voice = Device.media(recorded);
        ActivityController<IncommingCallPickActivity> screen = Robolectric.buildActivity(
                IncommingCallPickActivity.class, new Intent().putExtra("recordedvoice", recorded.toString())).setup();
        ShadowMediaPlayer player = Device.assertPlays(voice);
        // Tearing the screen down must release the player (END state) and put audio back in normal
        // mode.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(AudioManager.MODE_NORMAL, app.getSystemService(AudioManager.class).getMode());
        ((TextView) screen.get().findViewById(R.id.timertext)).setText("");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(screen.get(), R.id.timertext));
    }

    @Test
    public void talkPlaysRecordedVoiceWithoutBrowsedOneAndBackCloses() {
        DataSource voice = Device.media(recorded);
        // With only a recorded voice given, that voice plays.
        Activity talk = talk(new Intent().putExtra("recordedvoice", recorded.toString()));
        Device.assertPlays(voice);
        talk.onBackPressed();
        assertTrue(talk.isFinishing());
    }
}
