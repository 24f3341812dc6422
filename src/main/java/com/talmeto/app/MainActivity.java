/*
 * Shows the site named by the app_url string resource in a WebView, with pull-to-refresh, back
 * navigation through page history and push notifications. onCreate starts Firebase, logs the
 * outcome of the FCM token fetch, subscribes to a topic named after the app, sets a cookie,
 * configures and loads the WebView, and finally asks for notification permission. For each link
 * the page opens, the WebViewClient decides whether it stays in the WebView or goes to another
 * app, LivechatActivity or ExternalLinkActivity. The swipe layout and the WebView work together:
 * onPageFinished stops the spinner, and a scroll listener added in onStart and removed in onStop
 * allows swiping only at the top of the page.
 */
package com.talmeto.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.talmeto.app.databinding.ActivityMainBinding;

import java.util.Locale;

public final class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and null until then, so the lifecycle and scroll callbacks below rely on
     * onCreate having run first.
     */
    private ActivityMainBinding binding;
    private CustomWebView webview;
    private SwipeRefreshLayout swipeRefresh;
    // The permission result is not handled
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> { });
    /**
     * Holds the exact listener instance added in onStart, because onStop must pass that same
     * object to remove it.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Has three early exits and prompts only when none applies. Below API 33 there is no runtime
     * permission to request. If it is already granted, nothing is needed. If the system says a
     * rationale should be shown, the method returns without prompting.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
            return;
        }

        requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }

    private void reloadPage() {
        // Reloads whatever page is showing now, not the start URL. This works only because
        // JavaScript is enabled in onCreate. The refresh spinner is cleared later by
        // onPageFinished.
        webview.loadUrl("javascript:window.location.reload(true)");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable firebase
        FirebaseApp.initializeApp(this);

        final String FCM_TAG = "FCM";

        // Get FCM token
        // The token callback only logs the outcome. Nothing else here waits on it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w(FCM_TAG, "Fetching FCM registration token failed", task.getException());
                return;
            }
            Log.d(FCM_TAG, "Fetching FCM registration token succeeded");
        });

        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // Locale.ROOT keeps the lowercasing the same on every device locale; for example, "Abc"
        // becomes "abc". The subscribe listener below rebuilds the same string for its log
        // message.
        String topic = getString(R.string.app_name).toLowerCase(Locale.ROOT);

        // Subscribe notification with topic
        messaging.subscribeToTopic(topic).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.i(FCM_TAG, "Topic Failed to Subscribe");
            } else {
                Log.i(FCM_TAG, "Topic Subscribed " + getString(R.string.app_name).toLowerCase(Locale.ROOT));
            }
        });

        // Set view from layout
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        webview = binding.webview;
        swipeRefresh = binding.swipeRefresh;

        // Remove action bar
        setTheme(R.style.Theme_Main);

        // Set root view
        setContentView(binding.getRoot());
        // Set for the app URL before the first loadUrl, so the very first request already carries
        // it. The value is the app name with path=/ applied.
        String cookie = "cookie_mobile=" + getString(R.string.app_name) + "; path=/";

        // Set cookie to webview
        CookieManager cookieManager = CookieManager.getInstance();
        String url = getString(R.string.app_url);
        cookieManager.setCookie(url, cookie);
        // Third-party cookies are allowed only for this WebView instance.
        cookieManager.setAcceptThirdPartyCookies(webview, true);

        // Set all settings from webview
        WebSettings webSettings = webview.getSettings();
        // Needed by reloadPage, which reloads through a javascript: URL.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setGeolocationEnabled(true);
        String userAgent = "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6P Build/MMB29P) AppleWebKit/537.36 (KHTML, like Gecko, ExampleClient) Chrome/47.0.2526.83 Mobile Safari/537.36";
        webSettings.setUserAgentString(userAgent);

        // Captured so the intents built inside the anonymous client can name target activities
        // without referring to the outer activity.
        final Context appContext = getApplicationContext();

        // Set webview client (webview is now configure allright)
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stop swipe refresh
                swipeRefresh.setRefreshing(false);
                super.onPageFinished(view, url);
            }

            // The branches are checked in order and the first match wins. For example, a URL
            // containing both "facebook.com" and "lc.chat" is sent to the facebook.com branch and
            // never reaches LivechatActivity. Returning true stops the WebView from loading the
            // URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the scheme prefix is checked, so any tel: or whatsapp: link is handed to
                // whatever app the system resolves.
                if (url.startsWith("tel:") || url.startsWith("whatsapp:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        // Reached when resolveActivity finds nothing. The same view intent is
                        // tried once more, and the catch below keeps a missing handler from
                        // crashing the activity.
                        Intent fIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(fIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app on this device handles the scheme: drop the link
                        }
                    }
                    return true;
                } else if (url.contains("google.com/maps")) {
                    // Pins the intent to one app package. If resolveActivity finds no handler for
                    // that package, the unpinned intent lets the system pick any app for the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.google.android.apps.maps");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        // Fall back to any app that can open the link
                        Intent fIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(fIntent);
                    }
                    return true;
                } else if (url.contains("instagram.com")) {
                    // Uses the same pin-then-fallback pattern as the maps branch, with a different
                    // package.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.instagram.android");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Intent fIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(fIntent);
                    }
                    return true;
                } else if (url.contains("facebook.com")) {
                    // Uses the same pin-then-fallback pattern again. The check is a substring
                    // test, so any URL containing "facebook.com" anywhere matches.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.setPackage("com.facebook.katana");
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Intent fIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(fIntent);
                    }
                    return true;
                } else if (url.contains("lc.chat") || url.contains("livechatenterprise")) {
                    // Passes the full URL in the "link" extra; the WebView itself does not load
                    // it.
                    final Intent intent = new Intent(appContext, LivechatActivity.class);
                    intent.putExtra("link", url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("redirect/launch-game")) {
                    // Like the live chat branch, this forwards the URL in the "link" extra to a
                    // separate activity.
                    final Intent intent = new Intent(appContext, ExternalLinkActivity.class);
                    intent.putExtra("link", url);
                    startActivity(intent);
                    return true;
                }
                // Every URL not matched above loads inside the WebView as usual.
                return false;
            }
        });

        // The override only calls super, so page progress is not shown anywhere.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Load web
        webview.loadUrl(getString(R.string.app_url));

        // Listen for refresh
        swipeRefresh.setOnRefreshListener(this::reloadPage);

        // Runs after the page load has started, so the permission prompt does not hold up loading.
        askNotificationPermission();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new listener is made on each start. Swiping is enabled only while the WebView is
        // scrolled to the top: a scrollY of 0 enables it, and a scrollY of 250 disables it, so a
        // downward drag in mid-page scrolls the content instead of reloading.
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                swipeRefresh.setEnabled(webview.getScrollY() == 0);
            }
        };
        swipeRefresh.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        swipeRefresh.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    public void onBackPressed() {
        // Steps back through the WebView's own history first and closes the activity only from the
        // first page.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }
}
