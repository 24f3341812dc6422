/*
 * Runs MainActivity once under Robolectric as a launch. Nothing is asserted, so it fails only if
 * startup throws.
 */
package com.talmeto.app;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: Robolectric, the host, creates, starts and resumes MainActivity; prints the URL it loaded. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webview = activity.findViewById(R.id.webview);
        // The shadow records loadUrl calls, and Robolectric renders no page.
        System.out.println("Loaded " + shadowOf(webview).getLastLoadedUrl());
    }
}
