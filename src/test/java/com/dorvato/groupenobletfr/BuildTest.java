/*
 * Runs two Robolectric checks. One sets up PrivacyActivity and compares its toolbar title and the
 * URL its WebView last loaded. The other calls three outline helper methods and checks that their
 * effects land on a notification channel, on bitmap decoding options and on a priority queue.
 */
package com.dorvato.groupenobletfr;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.ApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;
import java.util.PriorityQueue;

import androidx.tracing.Trace$$ExternalSyntheticApiModelOutline0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework on the JVM, so activities, views and their
 * shadows can be inspected without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /** The terms screen, its views found by R.java's ids. */
    @Test
    public void termsScreenShowsItsToolbarAndLoadsTheTerms() {
        // setup() runs create, start and resume, so the layout is inflated and the page load
        // requested before any view is looked up.
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Terms et conditions", toolbar.getTitle().toString());
        WebView webView = activity.findViewById(R.id.webview);
        // The WebView shadow records the URL passed to loadUrl, so the check needs no network.
        assertEquals("http://203.0.113.10/terms", shadowOf(webView).getLastLoadedUrl());
    }

    /** The outline helpers reach the calls they wrap. */
    @Test
    public void outlineHelpersDelegate() {
        // The three-argument overload builds a channel; reading back the id and importance shows
        // that the arguments reached the constructor.
        NotificationChannel channel = Trace$$ExternalSyntheticApiModelOutline0.m("points", "Points", NotificationManager.IMPORTANCE_HIGH);
        assertEquals("points", channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        BitmapFactory.Options options = new BitmapFactory.Options();
        ColorSpace sRgb = ColorSpace.get(ColorSpace.Named.SRGB);
        // The two m overloads are chosen by argument type, one for a Config and one for a
        // ColorSpace; the asserts below check which options field each one sets.
        Trace$$ExternalSyntheticApiModelOutline0.m(options, Bitmap.Config.RGB_565);
        Trace$$ExternalSyntheticApiModelOutline0.m(options, sRgb);
        assertEquals(Bitmap.Config.RGB_565, options.outConfig);
        // assertSame requires the very instance passed in, not just an equal colour space.
        assertSame(sRgb, options.inPreferredColorSpace);

        // With a reverse comparator, the greatest string comes out first: after adding "a", "c"
        // and "b", poll returns "c", which proves the comparator was passed through.
        PriorityQueue<String> queue = ApiModelOutline0.newPriorityQueue(Comparator.<String>reverseOrder());
        queue.add("a");
        queue.add("c");
        queue.add("b");
        assertEquals("c", queue.poll());
    }
}
