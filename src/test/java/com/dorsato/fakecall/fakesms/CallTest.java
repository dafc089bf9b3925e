/*
 * Drives MainActivity, the call scheduler, as a user would, through the static helpers in Device:
 * typing a number, tapping the time toggles, and answering the contact, photo, ringtone and voice
 * pickers with made-up results. Most tests then tap schedule and read the alarm it set, whose
 * saved broadcast Intent carries the extras that IncommingCallReceiver reads later. Tests that
 * need mounted external storage set that state first and then rebuild call, so the new screen
 * starts with that state in place.
 */
package com.dorsato.fakecall.fakesms;

import static com.dorsato.fakecall.fakesms.Device.alarm;
import static com.dorsato.fakecall.fakesms.Device.answer;
import static com.dorsato.fakecall.fakesms.Device.pickTime;
import static com.dorsato.fakecall.fakesms.Device.tap;
import static com.dorsato.fakecall.fakesms.Device.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/** The fake call screen, MainActivity, and the pickers it asks. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * JUnit builds a new CallTest for each test method, so each test starts with a freshly created
     * and resumed screen; reassigning the field gives a blank screen partway through a test.
     */
    private MainActivity call = Robolectric.setupActivity(MainActivity.class);

    /**
     * Reads the label of a TextView or a subclass such as a button; any other kind of view throws
     * ClassCastException.
     */
    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the toggle's image was created from, which is how the tests
     * tell the plain image from the hover image.
     */
    private static int drawable(ToggleButton toggle) {
        return shadowOf(toggle.getButtonDrawable()).getCreatedFromResId();
    }

    /** Schedules with the 5 s toggle and returns what the alarm will broadcast. */
    private Intent schedule() {
        // The schedule button needs both a number and a time. The 5 s preset supplies the time, so
        // Device.schedule expects the alarm 5000 ms from now, within one second.
        type(call, R.id.enternumber, "555 0199");
        tap(call, R.id.sbutton1);
        return Device.schedule(call, 5000, IncommingCallReceiver.class);
    }

    /**
     * Clicks inside whichever dialog was shown last, so it must come right after the tap that
     * opens that dialog.
     */
    private void tapInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Writes a real JPEG of the given size and closes the stream, so the whole file is on disk
     * before the screen or the test decodes it.
     */
    private static void writePhoto(OutputStream out, int width, int height) throws Exception {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    @Test
    public void scheduleSetsAlarmThatRingsTheContact() throws Exception {
        tap(call, R.id.pickcontact);
        // Device.contact registers the fake contacts store before the picker's answer arrives, so
        // the screen's lookups for contact 7 find Alice and 555 0100.
        answer(call, new Intent().setData(Device.contact()));
        ToggleButton five = call.findViewById(R.id.sbutton1), thirty = call.findViewById(R.id.sbutton3);
        // Tapping 30 s after 5 s leaves only 30 s checked, because the later preset replaces the
        // earlier one.
        tap(call, R.id.sbutton1);
        tap(call, R.id.sbutton3);
        assertFalse(five.isChecked());
        assertTrue(thirty.isChecked());
        // The unchecked toggle falls back to its plain image, and the checked one shows its hover
        // image.
        assertEquals(R.drawable.btn_five_sec, drawable(five));
        assertEquals(R.drawable.btn_thirty_sec_hover, drawable(thirty));

        // The alarm must land 30000 ms from now, within one second; otherwise Device.schedule
        // fails.
        Intent extras = Device.schedule(call, 30000, IncommingCallReceiver.class);
        assertEquals("555 0100", extras.getStringExtra("phonenumber"));
        assertEquals("Alice", extras.getStringExtra("name"));
        assertEquals(1, extras.getIntExtra("state", 0));
        assertEquals("New call has been scheduled", ShadowToast.getTextOfLatestToast());
        // Scheduling closes the screen, so nothing further is done on it except firing its alarm.
        assertTrue(call.isFinishing());

        // Sending the alarm's PendingIntent and idling the main looper runs IncommingCallReceiver.
        // The Intent it starts carries the same name and number under the keys name1 and number1.
        Device.fire();
        Intent ringing = shadowOf(call.getApplication()).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), ringing.getComponent().getClassName());
        assertEquals("Alice", ringing.getStringExtra("name1"));
        assertEquals("555 0100", ringing.getStringExtra("number1"));
    }

    @Test
    public void scheduleRefusesMissingNumberOrTime() {
        // The checks run in order. With nothing entered, only the missing number is reported. Once
        // a number is typed, the missing time is reported.
        assertEquals("Please input phone number !", Device.refusal(call));
        type(call, R.id.enternumber, "555 0199");
        assertEquals("Please set time !", Device.refusal(call));
        // Neither refusal set an alarm or closed the screen.
        assertNull(alarm());
        assertFalse(call.isFinishing());
    }

    @Test
    public void customTimeSchedulesAtTheNextPickedClockTime() {
        // The picked clock time is 90 minutes ahead, even when that crosses midnight, so the alarm
        // should land on at itself.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 90);
        type(call, R.id.enternumber, "555 0199");
        pickTime(call, at);
        // The custom toggle shows the picked time as zero-padded HH:mm, for example 9:05 shown as
        // 09:05.
        assertEquals(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
                text(R.id.sbutton5));
        tap(call, R.id.schedule);
        // Only hour and minute are picked, so the seconds of at are lost; hence the one-minute
        // tolerance.
        assertEquals(at.getTimeInMillis(), alarm().triggerAtTime, 60000);

        call = Robolectric.setupActivity(MainActivity.class);
        // Moving back 180 minutes puts at 90 minutes in the past. That clock time is the next one
        // only tomorrow, so the alarm is expected 24 × 3600000 = 86400000 ms after at.
        at.add(Calendar.MINUTE, -180);
        type(call, R.id.enternumber, "555 0199");
        pickTime(call, at);
        tap(call, R.id.schedule);
        assertEquals(at.getTimeInMillis() + 24 * 3600000L, alarm().triggerAtTime, 60000);
    }

    @Test
    public void presetWinsOverCustomTime() {
        Calendar at = Calendar.getInstance();
        // The picked time stays on today's date: before noon it adds 3 hours (at most 14:59),
        // otherwise it subtracts 3 (at least 09:00). Either way the time is hours away from the 5
        // s preset that schedule() taps afterwards.
        at.add(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY) < 12 ? 3 : -3);
        pickTime(call, at);
        // This passes only if the alarm is 5000 ms ahead, so the preset tapped after the pick
        // decides the time.
        schedule();
    }

    @Test
    public void galleryPhotoIsCroppedPreviewedAndSent() throws Exception {
        // External storage is mounted before the screen is rebuilt, so the temp photo lives on
        // external storage, as the expected crop path below shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        call = Robolectric.setupActivity(MainActivity.class);
        File beach = new File(call.getCacheDir(), "beach.jpg");
        // The source photo is 300 by 200 and is offered to the screen as a file Uri.
        writePhoto(new FileOutputStream(beach), 300, 200);
        tap(call, R.id.contimagepick);
        tapInDialog(R.id.fromgallery);
        // The gallery request asks for any image type. Answering it makes the screen start the
        // cropper next.
        assertEquals("image/*", answer(call, new Intent().setData(Uri.fromFile(beach))).getType());

        Intent crop = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // With storage mounted, cropping works on temp_photo.jpg under PrankCall/Photos on
        // external storage, not on the gallery file itself.
        String photo = new File(Environment.getExternalStorageDirectory(), "PrankCall/Photos/temp_photo.jpg").getPath();
        assertEquals(photo, crop.getStringExtra(CropImage.IMAGE_PATH));
        // The real cropper is created from the crop request, and its result code and Intent are
        // passed back as the screen's activity result.
        Activity cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
        shadowOf(call).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap preview = ((BitmapDrawable) ((ImageView) call.findViewById(R.id.contimagepick)).getDrawable()).getBitmap();
        // The preview bitmap is square, 169 on each side, although the source was 300 by 200.
        assertEquals(169, preview.getWidth());
        assertEquals(169, preview.getHeight());
        // The alarm carries the temp photo's path, not the gallery Uri.
        assertEquals(photo, schedule().getStringExtra("imageUri"));
    }

    @Test
    public void cameraWritesThroughProviderWhenStorageIsNotMounted() throws Exception {
        // Storage is left unmounted here, so the camera is pointed at
        // InternalStorageContentProvider rather than at an external file.
        tap(call, R.id.contimagepick);
        tapInDialog(R.id.fromcamera);
        IntentForResult camera = shadowOf(call).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        // Stands in for the camera: it writes a 120 by 80 JPEG through the resolver, which reaches
        // the provider's openFile and so the file in private files.
        writePhoto(call.getContentResolver().openOutputStream(output), 120, 80);
        // The camera answers with no data Intent; the crop request that follows names the file the
        // provider wrote.
        shadowOf(call).receiveResult(camera.intent, Activity.RESULT_OK, null);

        String path = shadowOf(call).getNextStartedActivityForResult().intent.getStringExtra(CropImage.IMAGE_PATH);
        assertEquals(new File(call.getFilesDir(), MainActivity.TEMP_PHOTO_FILE_NAME).getPath(), path);
        // A width of 120 shows that the cropper is given the bytes the camera wrote.
        assertEquals(120, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void pickedRingtoneIsNamedAndSent() {
        Uri tone = Uri.parse("content://media/internal/audio/media/5");
        Device.media(tone);
        tap(call, R.id.selectringtone);
        Intent picker = answer(call, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // This picker asks for ringtones; the SMS screen's picker asks for notification sounds
        // instead.
        assertEquals(RingtoneManager.TYPE_RINGTONE, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));
        // The expected label comes from RingtoneManager itself, so the test holds whatever title
        // is resolved for this Uri.
        assertEquals(RingtoneManager.getRingtone(call, tone).getTitle(call), text(R.id.selectringtone));
        // The picked Uri is sent as its string form.
        assertEquals(tone.toString(), schedule().getStringExtra("ringtoneUri"));
    }

    @Test
    public void browsedVoiceIsNamedAndSent() {
        tap(call, R.id.selectvoice);
        tapInDialog(R.id.browse);
        Uri voice = Uri.fromFile(new File("/sdcard/PrankCall/Recordings/hello.mp3"));
        Intent chooser = answer(call, new Intent().setData(voice));
        // The chooser wraps the real request in its EXTRA_INTENT.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("audio/*", content.getType());
        // The voice button shows the chosen file's name with its extension, here hello.mp3.
        assertEquals("hello.mp3", text(R.id.selectvoice));
        assertEquals(voice.toString(), schedule().getStringExtra("browsevoice"));
    }

    @Test
    public void recordedVoiceNeedsThreeLettersThenRecordsAndIsSent() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        call = Robolectric.setupActivity(MainActivity.class);
        tap(call, R.id.selectvoice);
        tapInDialog(R.id.record);
        Dialog naming = ShadowDialog.getLatestDialog();
        EditText name = naming.findViewById(R.id.audiofile);
        // A two-letter name is refused: the field shows an error and the naming dialog stays open.
        // With four letters, as in joke, the dialog closes.
        name.setText("ab");
        naming.findViewById(R.id.btnDialogSave).performClick();
        assertEquals("name less then 3 letters", name.getError().toString());
        assertTrue(naming.isShowing());

        name.setText("joke");
        naming.findViewById(R.id.btnDialogSave).performClick();
        assertFalse(naming.isShowing());
        tapInDialog(R.id.btnDialogStart);
        // Reads the activity's recorder field directly, which works because this test is in the
        // same package.
        ShadowMediaRecorder recorder = shadowOf(call.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String file = recorder.getOutputPath();
        // Only the prefix is checked, since the output path may carry more after the typed name
        // under PrankCall/Recordings.
        assertTrue(file, file.startsWith(
                new File(Environment.getExternalStorageDirectory(), "PrankCall/Recordings/joke").getPath()));
        tapInDialog(R.id.btnDialogStop);
        // Stopping clears the recorder field.
        assertNull(call.recorder);
        assertEquals("joke", text(R.id.selectvoice));
        // The alarm carries the recording's full path, while the button shows only the typed name.
        assertEquals(file, schedule().getStringExtra("recordedvoice"));
    }
}
