/*
 * Inflates activity_main without a parent and keeps its SwipeRefreshLayout root. It finds the
 * CustomWebView inside that root once, so callers reach both views without lookups.
 */
package com.talmeto.app.databinding;

import android.view.LayoutInflater;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talmeto.app.CustomWebView;
import com.talmeto.app.R;

/** View binding of layout activity_main, as the view binding compiler would write it. */
public final class ActivityMainBinding {

    public final SwipeRefreshLayout swipeRefresh;
    public final CustomWebView webview;

    private ActivityMainBinding(SwipeRefreshLayout swipeRefresh) {
        this.swipeRefresh = swipeRefresh;
        this.webview = swipeRefresh.findViewById(R.id.webview);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast fails if the layout's root is not a SwipeRefreshLayout, and findViewById leaves
        // webview null if the layout lacks that id.
        return new ActivityMainBinding((SwipeRefreshLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    public SwipeRefreshLayout getRoot() {
        return swipeRefresh;
    }
}
