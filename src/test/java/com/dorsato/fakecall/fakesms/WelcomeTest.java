/*
 * Robolectric tests that build the welcome screen, click its buttons by id and inspect the intent
 * each click starts. The call and SMS buttons must open their activities, and share must wrap a
 * plain-text send intent in a chooser.
 */
package com.dorsato.fakecall.fakesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * created activity.
     */
    private final Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);

    private Intent tap(int id) {
        welcome.findViewById(id).performClick();
        // Taking the next started intent consumes it, so the two taps in one test each read their
        // own intent.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void callAndSmsButtonsOpenTheirScreens() {
        assertEquals(MainActivity.class.getName(), tap(R.id.makeacall).getComponent().getClassName());
        assertEquals(SMSActivity.class.getName(), tap(R.id.makeasms).getComponent().getClassName());
    }

    @Test
    public void shareOpensChooserWithShareText() {
        Intent chooser = tap(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(welcome.getString(R.string.app_name)));
        // The app-name check and this suffix check pass the text as the failure message, so a
        // mismatch shows the whole text.
        assertTrue(text, text.endsWith("details?id=com.dorsato.fakecall.fakesms"));
    }
}
