/*
 * Boots the app from the package's launcher Intent under Robolectric. It checks that the loading
 * screen animates and, after about 3.5 s, hands over to WelcomeActivity, printing each screen's
 * view tree to standard output. The print overloads walk the tree depth first, one line per view,
 * indenting two more spaces per level.
 */
package com.dorsato.fakecall.fakesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and prints each screen it shows; the README's start command
 * runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsLoadingThenWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher Intent comes from the package manager, so the test follows whatever the
        // manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
        print(loading);
        AnimationDrawable animation = (AnimationDrawable) ((ImageView) loading.findViewById(R.id.load)).getDrawable();
        assertTrue(animation.isRunning());

        // The handover happens between 3500 and 3600 ms: the screen is still open at 3500 and
        // finishing by 3600.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(loading.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(loading.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started Intent, so the welcome screen is built from it by
        // hand.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        print(welcome);
        assertTrue(welcome.findViewById(R.id.makeacall).isShown());
        assertTrue(welcome.findViewById(R.id.makeasms).isShown());
    }

    private static void print(Activity activity) {
        System.out.println("Showing " + activity.getClass().getSimpleName() + ":");
        // Printing starts at android.R.id.content, so only the app's own layout appears, not the
        // window decor.
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        // App resource ids have 0x7f as their top byte; only those get a resource name. Framework
        // ids and views with no id (-1, whose top byte is 0xff) are skipped.
        if (view.getId() >>> 24 == 0x7f)
            line += " " + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            line += " \"" + ((TextView) view).getText() + "\"";
        if (view.getContentDescription() != null)
            line += " [" + view.getContentDescription() + "]";
        System.out.println(line);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
