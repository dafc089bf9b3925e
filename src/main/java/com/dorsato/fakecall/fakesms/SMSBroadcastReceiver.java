/*
 * Handles the scheduled broadcast from SMSActivity. It reads the number, name, message, folder and
 * optional sound URI from the extras, posts a notification titled with the name, plays the chosen
 * or default notification sound, and finally writes the message into the SMS content provider
 * folder named by the extra. onReceive stores the context in a field before calling the helpers,
 * so both helpers depend on that order.
 */
package com.dorsato.fakecall.fakesms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Column names in the SMS provider for the sender address and the message text.
     */
    private static final String TELEPHON_NUMBER_FIELD_NAME = "address";

    private static final String MESSAGE_BODY_FIELD_NAME = "body";
    final SmsManager sms = SmsManager.getDefault();
    Context context;
    private MediaPlayer mp;
    AudioManager mAudioManager;
    String name;
    private Uri ringtoneUri;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come before displayNotification and addMessageToFolder, which read this field.
        this.context = context;
        if (intent != null) {
            String telNumber = intent.getStringExtra("phonenumber");
            String messageBody = intent.getStringExtra("message");
            String folder = intent.getStringExtra("folder");
            // name is only assigned when the extra is present; otherwise it keeps its current
            // value, which becomes the notification title.
            if (intent.getStringExtra("name") != null) {
                name = intent.getStringExtra("name");
            }
            // The notification is posted before the sound plays and before the insert, whether or
            // not a number and message arrived.
            displayNotification(messageBody);

            if (intent.getStringExtra("ringtoneUri") != null){
                ringtoneUri = Uri.parse(intent.getStringExtra("ringtoneUri"));
                mp = MediaPlayer.create(context, ringtoneUri);
            }else{
                mp = MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
            }

            // create returns null for a sound that was deleted or cannot be played; the message
            // is still written.
            if (mp != null) {
                // The sound plays on the media stream, so its volume follows media volume.
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        // Frees the player once playback finishes.
                        player.release();
                    }
                });
                try {
                    mp.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // The insert only happens when both number and message are present.
            if (telNumber != null && messageBody != null)
                addMessageToFolder(telNumber, messageBody, folder);
        }
    }

    private void addMessageToFolder(String telNumber, String messageBody,
                                  String folder) {
        try {
            ContentValues values = new ContentValues();
            values.put(TELEPHON_NUMBER_FIELD_NAME, telNumber);
            values.put(MESSAGE_BODY_FIELD_NAME, messageBody);
            // status and read go into the provider row alongside address and body; read false
            // makes the message show as unread.
            values.put("status", 3);
            values.put("read", false);
            context.getContentResolver().insert(Uri.parse("content://sms/" + folder), values);

        } catch (Exception e) {
            // Any failure in the insert is printed and dropped, after the notification and sound
            // have already happened.
            e.printStackTrace();
        }
    }

    private void displayNotification(String msg) {
        String SMS_MIME_TYPE = "vnd.android-dir/mms-sms";

        Intent defineIntent = new Intent(Intent.ACTION_MAIN);
        defineIntent.setType(SMS_MIME_TYPE);

        // Tapping the notification launches an app that handles the SMS MIME type.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, defineIntent, 0);

        Notification notif = new Notification(R.drawable.notify, "SMS Received",
                System.currentTimeMillis());

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The sender name is the title and the message body is the text.
        notif.setLatestEventInfo(context, name, msg, pendingIntent);

        notif.defaults |= Notification.DEFAULT_ALL;
        notif.defaults |= Notification.DEFAULT_VIBRATE;
        notif.defaults |= Notification.DEFAULT_LIGHTS;
        // Plain assignment sets auto-cancel as the only flag, so a tap removes the notification.
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        notif.ledARGB = 0xFFFFFFFF;
        // The LED blinks 1500 ms on and 1500 ms off.
        notif.ledOnMS = 1500;

        notif.ledOffMS = 1500;
        // The fixed id 1 makes a newer message replace the previous notification instead of adding
        // another.
        nm.notify(1, notif);

    }
}
