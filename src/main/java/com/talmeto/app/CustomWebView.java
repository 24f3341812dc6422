/*
 * A WebView subclass that only passes its context and XML attributes on to WebView.
 */
package com.talmeto.app;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView that layout activity_main inflates. */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
