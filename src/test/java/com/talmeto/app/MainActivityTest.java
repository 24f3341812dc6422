/*
 * Robolectric tests that check MainActivity through its WebView and the WebViewClient it installs.
 * Each test gets a created, started and resumed activity and feeds the client URLs, touches and
 * back presses. It then reads the results from shadows: loaded URLs, started intents, permission
 * requests and logs. Screens opened from links are built from the captured intent, so a link can
 * be traced from routing to the page that loads it.
 */
package com.talmeto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String APP_URL = "https://www.example.com/";
    private static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and
     * started intents or history don't carry over.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webview = activity.findViewById(R.id.webview);
    /**
     * Calling this client directly gives the same decision the WebView would ask it for on a
     * navigation, without loading a page.
     */
    private final WebViewClient client = shadowOf(webview).getWebViewClient();

    /** Routes the link from MainActivity, then checks that the screen it starts shows the link. */
    private <T extends Activity> T open(String link, Class<T> screen) {
        // True means MainActivity handled the link itself instead of letting this WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webview, link));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("link"));

        // Building the screen from the captured intent is what hands the link extra to
        // LivechatActivity.onCreate.
        T shown = Robolectric.buildActivity(screen, intent).setup().get();
        WebView page = shown.findViewById(R.id.webview);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        View loading = shown.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The finish is reported by hand because the shadow WebView never actually loads the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, link);
        assertEquals(View.GONE, loading.getVisibility());
        return shown;
    }

    /**
     * Builds one touch event at x 100 and the given y, with downTime and metaState 0. The pull
     * gesture only moves along y.
     */
    private void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void launchLoadsAppUrlWithCookieAndNoActionBar() {
        assertEquals(APP_URL, shadowOf(webview).getLastLoadedUrl());
        assertEquals("cookie_mobile=Talmeto", CookieManager.getInstance().getCookie(APP_URL));
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertNull(activity.getSupportActionBar());
    }

    @Test
    public void pushRegistrationFetchesTokenAndSubscribesToTopic() {
        // Runs the work queued on the main looper first, so that listeners posted there have
        // logged before the check.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("FCM").forEach(item -> log.add(item.msg));
        assertTrue(log.toString(), log.containsAll(List.of("Fetching FCM registration token succeeded", "Topic Subscribed talmeto")));
    }

    @Test
    public void notificationPermissionIsAskedOnlyWhenNotGranted() {
        // The first activity was built without the permission, so it must have asked for it.
        assertEquals(NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, a second launch must request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFICATIONS);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void pullToRefreshReloadsStopsAndIsOffWhenScrolledDown() {
        SwipeRefreshLayout swipeRefresh = activity.findViewById(R.id.swipeRefresh);
        // A drag from y 10 through 100 to 450 pulls far enough that releasing starts a refresh.
        touch(swipeRefresh, MotionEvent.ACTION_DOWN, 10);
        touch(swipeRefresh, MotionEvent.ACTION_MOVE, 100);
        touch(swipeRefresh, MotionEvent.ACTION_MOVE, 450);
        touch(swipeRefresh, MotionEvent.ACTION_UP, 450);
        assertTrue(swipeRefresh.isRefreshing());
        // Robolectric runs the spinner's animation but calls no View.onAnimationEnd, which announces the refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ReflectionHelpers.callInstanceMethod(swipeRefresh.getChildAt(1), "onAnimationEnd");
        // The refresh reloads through a script URL passed to loadUrl, which the shadow records.
        assertEquals("javascript:window.location.reload(true)", shadowOf(webview).getLastLoadedUrl());

        client.onPageFinished(webview, APP_URL);
        // A finished page must end the refresh spinner.
        assertFalse(swipeRefresh.isRefreshing());

        // The window tells its scroll listeners, as it does after a scroll
        webview.scrollTo(0, 200);
        ReflectionHelpers.callInstanceMethod(swipeRefresh.getViewTreeObserver(), "dispatchOnScrollChanged");
        // At scroll y 200 the page is scrolled down, so pull to refresh must be off. Back at 0 it
        // must be on again.
        assertFalse(swipeRefresh.isEnabled());
        webview.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(swipeRefresh.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(swipeRefresh.isEnabled());
    }

    @Test
    public void linksGoToAppsOrStayInWebView() throws Exception {
        // Drops any intents started during launch, so the next read belongs to the tel link.
        shadowOf(activity).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(webview, "tel:+123"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:+123", call.getDataString());
        // With no app for the scheme, the link is dropped instead of crashing the app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webview, "whatsapp://send?phone=123"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Without the app, any handler gets the link; with it, the app does
        String instagram = "https://www.instagram.com/talmeto";
        assertTrue(client.shouldOverrideUrlLoading(webview, instagram));
        // A null package leaves the intent open to any app that handles https.
        assertNull(shadowOf(activity).getNextStartedActivity().getPackage());

        ComponentName app = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // Registers an activity that accepts https views, so the link resolves to an installed app
        // and the intent targets its package.
        packageManager.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packageManager.addIntentFilterForActivity(app, filter);
        assertTrue(client.shouldOverrideUrlLoading(webview, instagram));
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());

        // The first matching rule wins
        assertTrue(client.shouldOverrideUrlLoading(webview, "https://facebook.com/redirect/launch-game"));
        // The URL matches both a social link and the game path. Expecting a view intent instead of
        // the game screen fixes which rule is checked first.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // A link on the app's own host returns false, so the WebView loads it itself and nothing
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(webview, "https://www.example.com/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void liveChatLinkOpensLivechatScreen() {
        open("https://direct.lc.chat/123/", LivechatActivity.class);
    }

    @Test
    public void gameLinkOpensExternalLinkScreenThatHomeCloses() {
        ExternalLinkActivity game = open("https://play.example.com/redirect/launch-game?id=7", ExternalLinkActivity.class);
        // performClick runs the listener at once, so isFinishing is already true.
        game.findViewById(R.id.btnFab).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backWalksWebViewHistoryThenCloses() {
        // With two history entries, the first back press goes back inside the webview. With one
        // entry left, the next press finishes the activity.
        shadowOf(webview).pushEntryToHistory(APP_URL);
        shadowOf(webview).pushEntryToHistory("https://www.example.com/next");
        activity.onBackPressed();
        assertEquals(APP_URL, webview.getUrl());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
