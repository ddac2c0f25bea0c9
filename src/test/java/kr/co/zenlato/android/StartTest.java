/*
 * Drives the app's start-up through AppRun against the ShopServer stub and checks what the intro
 * does with each answer. A normal start sends the sdk-use, site-inout and version requests and
 * then reaches the home page. A stopped server shows the unreachable dialog and falls back to
 * default flags. A failed device check or a forced update ends the activity, and an optional
 * update can be put off. Each test builds its own AppRun in setUp and closes it in tearDown.
 * Dialogs are found through Robolectric's latest-AlertDialog shadow, so a test reads the dialog
 * that its own launch raised.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.net.URI;

import account.PreferenceStore;
import account.ThirdPartyManager;
import app.web.AppWebViewClient;
import stub.ShopServer;

/** J1: the intro's checks against the shop API, then the home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Harness for one test: its shop field is the stub whose flags, lists and version the tests
     * set before launching, and it launches MainActivity either up to the main screen or only as
     * far as the intro.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * The intro's server answers arrive off the test thread, so this waits for a dialog that
     * exists and is showing. The wait's result is ignored, so a timeout surfaces as the
     * assertNotNull failure below.
     */
    private static AlertDialog waitForDialog() {
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog;
    }

    private static String messageOf(AlertDialog dialog) {
        // Reads the app's own message view R.id.tvMessage, so this only works for dialogs built
        // from the app's custom layout, not for a plain AlertDialog message.
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void startsThroughTheChecksToTheHomePage() {
        // The answers must be set before startToMainScreen because the intro reads them during
        // start-up. KakaoAdTracker at N is expected to turn that tracker off, while AppsFlyer,
        // which has no flag here, stays on.
        run.shop.flags.put("KakaoAdTracker", "N");
        run.shop.inside.add("https://inside.example");
        run.shop.outside.add("https://outside.example");

        MainActivity activity = run.startToMainScreen();

        // The stub logs every request path; the whole log is the assertion message, so a failure
        // shows what was actually asked.
        String requests = run.shop.requests.toString();
        assertTrue(requests, requests.contains("/mobile-app/api/sdk-use"));
        assertTrue(requests, requests.contains("/mobile-app/api/site-inout"));
        // The version path carries the running BuildConfig.VERSION_NAME, so the stub's answer is
        // compared with this build.
        assertTrue(requests, requests.contains("/mobile-app/api/version/android/" + BuildConfig.VERSION_NAME));
        assertFalse(ThirdPartyManager.INSTANCE.getUseKakaoAdTracker());
        assertTrue(ThirdPartyManager.INSTANCE.getUseAppsflyer());
        // the site lists do not gate the intro: their answer may come after it
        assertTrue(AppRun.waitFor(() -> App.INSIDE_URL.contains("https://inside.example"), 10000));
        assertTrue(App.OUTSIDE_URL.contains("https://outside.example"));
        assertEquals(App.URL_HOME, shadowOf(activity.mainWebView).getLastLoadedUrl());
    }

    @Test
    public void shopApiDownUsesTheDefaultsAndARetryGoesOn() throws Exception {
        // flags a former answer turned off
        PreferenceStore store = PreferenceStore.getInstance(ApplicationProvider.getApplicationContext());
        // Stored N values stand in for an earlier answer; with the server down the defaults must
        // win, so both flags read as on and the store is rewritten to Y.
        store.put("KEY_USE_KAKAO_AD", "N");
        store.put("KEY_USE_BELNOVEX", "N");
        // The port is kept so that a second stub can later start on the same address, which plays
        // the server coming back.
        int port = URI.create(run.shop.url()).getPort();
        run.shop.stop();
        // launch rather than startToMainScreen, because this start is expected to stop at the
        // error dialog.
        MainActivity activity = run.launch();

        AlertDialog dialog = waitForDialog();
        assertEquals("현재 서버에 접속 할 수 없습니다.", messageOf(dialog));
        assertTrue(ThirdPartyManager.INSTANCE.getUseKakaoAdTracker());
        assertTrue(ThirdPartyManager.INSTANCE.getUseBelnoVex());
        assertEquals("Y", store.getString("KEY_USE_KAKAO_AD", null));
        assertTrue(activity.isIntroVisible());

        // Started before the retry click so that the repeated checks find a server; until the
        // click the intro stays up.
        ShopServer back = ShopServer.start(port);
        try {
            dialog.findViewById(R.id.btnPositive).performClick();
            assertTrue(AppRun.waitFor(() -> !activity.isIntroVisible(), 15000));
            assertEquals(App.URL_HOME, shadowOf(activity.mainWebView).getLastLoadedUrl());

            // later load errors of the session are retried, then shown
            String page = "https://www.shop.example/event/1";
            // The failing page is first put into the WebView history, then load errors are
            // reported for it.
            shadowOf(activity.mainWebView).pushEntryToHistory(page);
            AppWebViewClient client = activity.mainWebView.getWebViewClient();
            // Each reported error raises errorRetryCount by one, so it reads 0, 1, 2, 3 before the
            // four calls, and after the fourth the error layout is visible.
            for (int i = 0; i < 4; i++) {
                assertEquals(i, client.errorRetryCount);
                client.onReceivedError(activity.mainWebView, AppRun.request(page),
                        MainScreenTest.error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"));
            }
            assertEquals(View.VISIBLE, activity.binding.layoutError.getVisibility());
        } finally {
            // The second stub is not part of run, so it is stopped here even when an assertion
            // above fails.
            back.stop();
        }
    }

    @Test
    public void failedSecurityCheckShowsTheAlertAndOkExits() {
        // Build tags of test-keys make the device check fail, which stops the intro before any
        // version request.
        ShadowBuild.setTags("test-keys");
        MainActivity activity = run.launch();

        AlertDialog dialog = waitForDialog();
        // The message is only required to contain 2; the rest of its text is not checked.
        assertTrue(messageOf(dialog), messageOf(dialog).contains("2"));
        // No version request was made, which proves the failed check ends the chain of requests.
        assertFalse(run.shop.requests.toString().contains("/version/"));

        dialog.findViewById(R.id.btnPositive).performClick();
        // OK on this dialog finishes the activity instead of going on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateOpensTheStoreAndExits() {
        // The stub reports a version above the running one and marks it forced, so the only way on
        // is the store.
        run.shop.version = "99.0.0";
        run.shop.forceUpdate = true;
        MainActivity activity = run.launch();

        AlertDialog dialog = waitForDialog();
        assertTrue(messageOf(dialog), messageOf(dialog).contains("99.0.0"));
        dialog.findViewById(R.id.btnPositive).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
        // The intro is still visible: the app exits without ever reaching the home page.
        assertTrue(activity.isIntroVisible());
    }

    @Test
    public void optionalUpdateLaterGoesOnToTheHomePage() {
        run.shop.version = "99.0.0";
        MainActivity activity = run.launch();

        AlertDialog dialog = waitForDialog();
        // The negative button stands for "later" on the optional update dialog and lets the start
        // continue.
        dialog.findViewById(R.id.btnNegative).performClick();

        assertTrue(AppRun.waitFor(() -> !activity.isIntroVisible(), 15000));
        assertEquals(App.URL_HOME, shadowOf(activity.mainWebView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }
}
