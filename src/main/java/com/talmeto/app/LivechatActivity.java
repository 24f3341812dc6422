/*
 * Opens one page in a script-enabled WebView and shows a loading indicator until a page finishes.
 * Subclasses swap the layout through getLayout, which onCreate calls before it looks up any views.
 */
package com.talmeto.app;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the page passed under the "link" extra, such as a live chat. */
public class LivechatActivity extends AppCompatActivity {

    /** The layout to show; it holds a WebView `webview` and a progress indicator `loading`. */
    protected int getLayout() {
        return R.layout.activity_livechat;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls, since the views exist only once the layout is
        // set.
        setContentView(getLayout());

        // Final so that the client below can capture it.
        final View loading = findViewById(R.id.loading);
        WebView webview = findViewById(R.id.webview);

        // Chat pages need script and DOM storage
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The default client keeps every link inside this WebView
        webview.setWebViewClient(new WebViewClient() {
            // Fires for every finished page, but nothing shows the indicator again, so later
            // navigations in this WebView show no loading.
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide loading
                loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        // Load link
        webview.loadUrl(getIntent().getStringExtra("link"));
    }
}
