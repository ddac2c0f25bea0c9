/*
 * Tests MainActivity's main screen as AppRun starts it: tabs and tab bar, the error view with its
 * retries, the back key, login and logout, window.open popups, alert and confirm dialogs, and
 * fullscreen video. The static helpers play the WebView's part: error builds load errors,
 * answerScript delivers a script's value, and openWindow drives onCreateWindow with an engine that
 * answers the focused-link query. resetStatics clears the static login, back-key and menu state,
 * plus all cookies, before every app start, so no test inherits another's state. Most back-key and
 * menu steps first evaluate a script and only go on once answerScript returns its value, so tests
 * answer each script in turn.
 */
package kr.co.zenlato.android;

import static kr.co.zenlato.android.AppRun.navigate;
import static kr.co.zenlato.android.AppRun.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewProvider;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.SPUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import account.AppUtils;
import app.web.AppWebViewClient;
import kr.co.zenlato.android.web.CustomWebView;

/** Issue 3, the main screen as the app starts it: J2 tabs, J3 error view, J4 back key, J6 login, J8 popups, J12 dialogs, J13 video. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppRun run;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        // Cleared before AppRun starts the app, so the new activity reads a clean state.
        resetStatics();
        run = new AppRun();
        // the device has its push token (as Firebase hands it), so the app registers it at start
        SPUtility.getInstance(ApplicationProvider.getApplicationContext()).putString(BelnoVexManager.PUSH_TOKEN, "token-1");
        a = run.startToMainScreen();
    }

    @After
    public void tearDown() {
        run.close();
    }

    static void resetStatics() {
        AppWebViewClient.loginHandled = false;
        AppWebViewClient.loginActionRunning = false;
        // Null rather than NotDetermined, so the app starts with no login status set at all.
        AppUtils.loginStatus = null;
        AppUtils.sessionToken = null;
        AppUtils.lastBackPressTime = 0L;
        App.isDisableBackBtn = false;
        App.isClearHistory = false;
        MainActivity.isMenuVisible = true;
        MainActivity.isMenuDismissed = false;
        MainActivity.needsReloadMainWebView = false;
        // The null callback skips waiting; UNIFY_ID and the other login cookies are gone before
        // the app starts.
        CookieManager.getInstance().removeAllCookies(null);
    }

    // ---- what the WebView hands the app ----

    static WebResourceError error(int code, String description) {
        // Only the error code and description are overridden; the app's retry handling reads
        // those.
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        };
    }

    /** The page's script gets its answer (the WebView calls back with the script's JSON value). */
    static void answerScript(WebView view, String value) {
        // Only the last evaluated script's callback is reached, so an earlier script left
        // unanswered never gets its value.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog is shown", dialog);
        return dialog;
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    /** window.open from the page in view; href is the focused link the engine reports (null: none). */
    static WebView openWindow(WebView view, String href) {
        // Robolectric's engine answers nothing; this one answers as Chromium does
        WebViewProvider engine = ReflectionHelpers.getField(view, "mProvider");
        // Kept before the swap, so the proxy below can hand every other view call to the original
        // delegate.
        WebViewProvider.ViewDelegate views = engine.getViewDelegate();
        // The field is replaced with a proxy that puts href into the message's data under "url"
        // for requestFocusNodeHref and forwards every other call to the original engine.
        ReflectionHelpers.setField(view, "mProvider", proxy(WebViewProvider.class, (method, args) -> {
            if (method.getName().equals("requestFocusNodeHref")) {
                ((Message) args[0]).getData().putString("url", href);
                return null;
            }
            if (method.getName().equals("getViewDelegate")) {
                // getHandler returns the handler it was given, so the engine's handler lookups
                // keep using the one passed in.
                return proxy(WebViewProvider.ViewDelegate.class, (m, a) -> m.getName().equals("getHandler") ? a[0] : m.invoke(views, a));
            }
            return method.invoke(engine, args);
        }));
        // The transport travels in a message on the main looper, as the engine hands it to
        // onCreateWindow.
        WebView.WebViewTransport transport = view.new WebViewTransport();
        Message created = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The app must accept the window; the returned web view is whatever it put into the
        // transport, null if it set none.
        assertTrue(view.getWebChromeClient().onCreateWindow(view, false, true, created));
        return transport.getWebView();
    }

    interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Answer answer) {
        // Every call on the proxy goes to answer with its method and arguments.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> answer.answer(m, args));
    }

    /** The push server's admin side (what the shop's back office does). */
    static void post(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request and throws on an error status; the body itself is
        // not used.
        connection.getInputStream().close();
    }

    // ---- J2 ----

    @Test
    public void tabsLoadTheirPagesAndFollowThePage() {
        assertTrue("the first screen selects home", a.binding.layoutTbHome.isSelected());
        // Each row: the tab tapped, the URL it must load, and the tab that ends up selected; the
        // last row loads the home page and selects the home tab.
        Object[][] tabs = { // tapped, page, highlighted
                {a.binding.layoutTbMy, App.URL_ROOT + "/my-page", a.binding.layoutTbMy},
                {a.binding.layoutTbRec, App.URL_ROOT + "/recently-viewed-products", a.binding.layoutTbRec},
                {a.binding.layoutTbBizPrice, App.URL_ROOT + "/business/my-page/estimateRequest", a.binding.layoutTbBizPrice},
                {a.binding.layoutLivingBrand, App.URL_LIVING_ROOT + "/brand", a.binding.layoutLivingBrand},
                {a.binding.layoutLivingCorpHome, App.URL_HOME, a.binding.layoutTbHome},
        };
        for (Object[] tab : tabs) {
            ((View) tab[0]).performClick();
            View highlighted = (View) tab[2];
            assertEquals(tab[1], lastUrl(a.mainWebView));
            assertTrue(highlighted.isSelected());
            // The selected tab's parent, its tab bar group, must be visible.
            assertEquals("its group shows", View.VISIBLE, ((View) highlighted.getParent()).getVisibility());
        }
        assertFalse(a.binding.layoutLivingBrand.isSelected());

        // the page moves on: its URL selects the tab and the tab bar of its group
        assertFalse(navigate(a, App.URL_ROOT + "/business"));
        assertTrue(a.binding.layoutTbBizHome.isSelected());
        assertEquals(View.VISIBLE, a.binding.layoutTbParentBiz.getVisibility());
        assertEquals(View.GONE, a.binding.layoutTbParentDefault.getVisibility());
        // A visit reported through doUpdateVisitedHistory alone switches to the living group and
        // its tab as well.
        a.mainWebView.getWebViewClient().doUpdateVisitedHistory(a.mainWebView, App.URL_LIVING_ROOT + "/for-you", false);
        assertTrue(a.binding.layoutLivingForyou.isSelected());
        assertFalse(a.binding.layoutTbBizHome.isSelected());
        assertEquals(View.VISIBLE, a.binding.layoutTbParentLiving.getVisibility());
    }

    @Test
    public void tabBarHidesForThePageTheScrollAndTheKeyboard() {
        a.mainWebView.jsBridge.showLivingToolTip(true);
        assertEquals(View.VISIBLE, a.binding.tabToolTip.getVisibility());
        a.mainWebView.jsBridge.showLivingToolTip(false);
        assertEquals(View.GONE, a.binding.tabToolTip.getVisibility());

        a.mainWebView.jsBridge.showBottomMenu(false);
        assertEquals(View.GONE, a.binding.layoutMenu.getVisibility());
        a.mainWebView.jsBridge.showBottomMenu(true);
        assertEquals(View.VISIBLE, a.binding.layoutMenu.getVisibility());
        // Scrolling down to 400 hides the tab bar and scrolling back to 100 shows it again.
        a.mainWebView.scrollTo(0, 400);
        assertEquals(View.GONE, a.binding.layoutMenu.getVisibility());
        a.mainWebView.scrollTo(0, 100);
        assertEquals(View.VISIBLE, a.binding.layoutMenu.getVisibility());

        // the keyboard takes the lower half of the window (as Robolectric shows it), then goes
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = a.getWindow().getDecorView().getHeight();
        // The keyboard is acted out by halving the display height and sending a global layout.
        display.setHeight(height / 2);
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, a.binding.layoutMenu.getVisibility());
        display.setHeight(height);
        a.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // The tab bar comes back only after the main looper runs 200 ms, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, a.binding.layoutMenu.getVisibility());
    }

    @Test
    public void menuTabOpensAndClosesTheGnbMenuOfItsGroup() {
        navigate(a, App.URL_ROOT + "/business");
        a.binding.layoutTbBizMenu.performClick();
        // The tap first asks the page whether its menu is open; "false" makes the app click the
        // page's menu button.
        answerScript(a.mainWebView, "false");
        assertEquals("javascript:document.querySelector('.mobile-nav-button').click();",
                shadowOf(a.mainWebView).getLastEvaluatedJavascript());
        // The click script's value is answered too, so the tap's handling finishes and the menu
        // tab stays selected.
        answerScript(a.mainWebView, null);
        assertTrue(a.binding.layoutTbBizMenu.isSelected());

        a.binding.layoutTbBizMenu.performClick();
        // "true" means the menu is open; the second tap closes it and moves the selection back to
        // business home.
        answerScript(a.mainWebView, "true");
        answerScript(a.mainWebView, null);
        assertTrue(a.binding.layoutTbBizHome.isSelected());
        assertFalse(a.binding.layoutTbBizMenu.isSelected());
    }

    @Test
    public void pushBadgeCountsTheUnreadPushesOfALoggedInUser() throws IOException {
        // Pushes are sent only once the device is registered on the push server.
        assertTrue(AppRun.waitFor(() -> !run.push.devices.isEmpty(), 10000));
        post(run.push.url() + "/admin/push", "{\"title\":\"t\",\"content\":\"c\"}");
        post(run.push.url() + "/admin/push", "{\"title\":\"t2\",\"content\":\"c2\"}");

        // The badge count is fetched when a page finishes loading; while logged out it stays
        // hidden.
        a.mainWebView.getWebViewClient().onPageFinished(a.mainWebView, App.URL_HOME);
        assertEquals("no badge while logged out", View.GONE, a.binding.pushTbNum.getVisibility());

        AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
        a.mainWebView.getWebViewClient().onPageFinished(a.mainWebView, App.URL_HOME);
        assertTrue(AppRun.waitFor(() -> a.binding.pushTbNum.getVisibility() == View.VISIBLE, 10000));
        // The two pushes posted above show as an unread count of 2.
        assertEquals("2", a.binding.pushTbNum.getText().toString());
    }

    // ---- J3 ----

    @Test
    public void failingLoadRetriesThenShowsTheErrorViewAndRetryReloads() {
        String page = "https://www.shop.example/event/1";
        // The failing page must be in history, so the retry has a page to load again.
        shadowOf(a.mainWebView).pushEntryToHistory(page);
        AppWebViewClient client = a.mainWebView.getWebViewClient();
        // The first three connection errors each load the page again and count one retry, without
        // showing the error view.
        for (int i = 1; i <= 3; i++) {
            client.onReceivedError(a.mainWebView, request(page), error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"));
            assertEquals(page, lastUrl(a.mainWebView));
            assertEquals(i, client.errorRetryCount);
            assertEquals(View.GONE, a.binding.layoutError.getVisibility());
        }
        // The fourth error shows the error view, titled as a service connection error.
        client.onReceivedError(a.mainWebView, request(page), error(WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED"));
        assertEquals(View.VISIBLE, a.binding.layoutError.getVisibility());
        assertEquals("서비스 접속 오류", a.binding.tvErrorTitle.getText().toString());

        int reloads = shadowOf(a.mainWebView).getReloadInvocations();
        a.binding.btnRetry.performClick();
        // Retry reloads exactly once and hides the error view.
        assertEquals(reloads + 1, shadowOf(a.mainWebView).getReloadInvocations());
        assertEquals(View.GONE, a.binding.layoutError.getVisibility());

        // the network is lost: after the retries the error view tells so; close hides it
        ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the app registered is told the network is lost.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        // Three retries and one more error, so the error view comes back, now titled as a network
        // connection error.
        for (int i = 0; i < 4; i++) {
            client.onReceivedError(a.mainWebView, request(page), error(WebViewClient.ERROR_CONNECT, "net::ERR_INTERNET_DISCONNECTED"));
        }
        assertEquals("네트워크 연결 오류", a.binding.tvErrorTitle.getText().toString());
        a.binding.btnErrorClose.performClick();
        assertEquals(View.GONE, a.binding.layoutError.getVisibility());
    }

    @Test
    public void onlyTheShopsPagesAreRetriedAndOnlyOnConnectionErrors() {
        String page = "https://www.shop.example/event/1";
        shadowOf(a.mainWebView).pushEntryToHistory("https://www.shop.example/");
        shadowOf(a.mainWebView).pushEntryToHistory(page);
        AppWebViewClient client = a.mainWebView.getWebViewClient();
        // A cache miss reported as ERROR_UNKNOWN is not retried; the view goes back to the
        // previous history entry.
        client.onReceivedError(a.mainWebView, request(page), error(WebViewClient.ERROR_UNKNOWN, "net::ERR_CACHE_MISS"));
        assertEquals("https://www.shop.example/", a.mainWebView.getUrl());
        // A resource on another host is never retried, so the count stays 0.
        client.onReceivedError(a.mainWebView, request("https://cdn.other.example/app.js"), error(WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED"));
        assertEquals(0, client.errorRetryCount);

        for (int i = 0; i < 3; i++) {
            client.onReceivedError(a.mainWebView, request(page), error(WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT"));
        }
        // A picture on the shop's own host also shows no error view; only the page itself does on
        // its fourth error.
        client.onReceivedError(a.mainWebView, request("https://www.shop.example/banner.png"), error(WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT"));
        assertEquals("a picture is no page", View.GONE, a.binding.layoutError.getVisibility());
        client.onReceivedError(a.mainWebView, request(page), error(WebViewClient.ERROR_TIMEOUT, "net::ERR_TIMED_OUT"));
        assertEquals(View.VISIBLE, a.binding.layoutError.getVisibility());
    }

    // ---- J4 ----

    @Test
    public void backKeyClosesTheMenuThenPopupsThenGoesBackThenExitsOnSecondPress() throws InterruptedException {
        shadowOf(a.mainWebView).pushEntryToHistory(App.URL_HOME);
        shadowOf(a.mainWebView).pushEntryToHistory(App.URL_ROOT + "/my-page");
        // First press: "true" says the page's menu is open, so the app clicks its button to close
        // it.
        a.onBackPressed();
        answerScript(a.mainWebView, "true");
        assertEquals("javascript:document.querySelector('.mobile-nav-button').click();",
                shadowOf(a.mainWebView).getLastEvaluatedJavascript());
        int goBacks = shadowOf(a.mainWebView).getGoBackInvocations();

        // A popup window opened from the page; the next press closes and destroys it before
        // anything else.
        WebView popup = openWindow(a.mainWebView, null);
        a.onBackPressed();
        assertEquals(0, a.binding.layoutPopup.getChildCount());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        // With no menu and no popup, the press goes back in history, here to the home page.
        a.onBackPressed();
        answerScript(a.mainWebView, "false");
        assertEquals(goBacks + 1, shadowOf(a.mainWebView).getGoBackInvocations());
        assertEquals(App.URL_HOME, a.mainWebView.getUrl());

        // On the home page the first press only toasts that one more press exits the app.
        a.onBackPressed();
        answerScript(a.mainWebView, "false");
        assertEquals("한 번 더 누르시면 앱을 종료합니다.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // handleBackPress reads the wall clock
        // The earlier warning is over 2 s old, so this press only warns again; the next one, right
        // after it, finishes the activity.
        a.onBackPressed();
        answerScript(a.mainWebView, "false");
        assertFalse("a press after 2 s only warns again", a.isFinishing());
        a.onBackPressed();
        answerScript(a.mainWebView, "false");
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyElsewhereGoesHomeOrToThePage() {
        a.mainWebView.loadUrl(App.URL_ROOT + "/event/1");
        // The event page was never in history, so back loads the home page with inflow=mobileapp.
        a.onBackPressed();
        answerScript(a.mainWebView, "false");
        assertEquals(App.URL_HOME + "?inflow=mobileapp", lastUrl(a.mainWebView));
        // Once that home page has loaded, the app clears the history.
        a.mainWebView.getWebViewClient().onPageFinished(a.mainWebView, App.URL_HOME + "?inflow=mobileapp");
        assertTrue("home comes with a clean history", shadowOf(a.mainWebView).wasClearHistoryCalled());

        // a page that came from the other app hands back to it
        shadowOf(a.mainWebView).pushEntryToHistory(App.URL_HOME);
        // A page opened with fromApp in its URL hands the back press to the app it came from
        // through a launchApp script.
        shadowOf(a.mainWebView).pushEntryToHistory(App.URL_ROOT + "/product/1?fromApp=thinq");
        a.onBackPressed();
        answerScript(a.mainWebView, "false");
        assertEquals("javascript:android.launchApp('thinqapp://home.example')", shadowOf(a.mainWebView).getLastEvaluatedJavascript());

        // the page has disabled the back key: it is ignored
        a.mainWebView.jsBridge.setDisableBackBtn(true);
        a.onBackPressed();
        assertEquals("javascript:android.launchApp('thinqapp://home.example')", shadowOf(a.mainWebView).getLastEvaluatedJavascript());
        assertFalse(a.isFinishing());
    }

    // ---- J6 ----

    @Test
    public void loginPageLogsInWithTheUnifyIdAndLogoutPageLogsOut() {
        // The cookie is read at the login success page: its value becomes the session token, and
        // the auto-login dialog shows.
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=U100");
        assertFalse(navigate(a, App.URL_LOGIN_SUCCESS_NEW + "?returnUrl=/"));
        assertEquals(AppUtils.LoginStatus.Login, AppUtils.getLoginStatus());
        assertEquals("U100", AppUtils.getSessionToken());
        assertTrue(message(dialog()).startsWith("자동로그인 처리되었습니다."));
        // The login is sent to both servers: the member's identity to the push server, and the
        // member id with loginYn=Y to the shop.
        assertTrue(AppRun.waitFor(() -> run.push.requests.toString().contains("\"identity\":\"U100\"")
                && run.shop.requests.toString().contains("unifyId=U100&appid=" + App.APPKEY_FOR_PUSH + "&loginYn=Y"), 10000));

        // The logout page clears the token to "" and sends loginYn=N for the same member.
        assertFalse(navigate(a, App.URL_LOGOUT_SUCCESS_NEW));
        assertEquals(AppUtils.LoginStatus.Logout, AppUtils.getLoginStatus());
        assertEquals("", AppUtils.getSessionToken());
        assertTrue(AppRun.waitFor(() -> run.shop.requests.toString().contains("unifyId=U100&appid=" + App.APPKEY_FOR_PUSH + "&loginYn=N"), 10000));
    }

    // ---- J8 ----

    @Test
    public void windowOpenShowsAPopupAndWindowCloseRemovesIt() {
        // With no focused link, the new window is a CustomWebView added to layoutPopup and becomes
        // the active web view.
        WebView popup = openWindow(a.mainWebView, null);
        assertTrue(popup instanceof CustomWebView);
        assertSame(popup, a.binding.layoutPopup.getChildAt(0));
        assertEquals(View.VISIBLE, a.binding.layoutPopup.getVisibility());
        assertSame(popup, a.getActiveWebView());

        // Closing the window removes it and hides the popup layout.
        popup.getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, a.binding.layoutPopup.getChildCount());
        assertEquals(View.GONE, a.binding.layoutPopup.getVisibility());

        // With a focused link outside the app, no window is made; the link opens in an ACTION_VIEW
        // activity and no popup is added.
        assertNull(openWindow(a.mainWebView, "https://outside.example/deal"));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://outside.example/deal", out.getDataString());
        assertEquals(0, a.binding.layoutPopup.getChildCount());
    }

    // ---- J12 ----

    @Test
    public void alertAndConfirmShowTheAppDialogAndReturnTheChoice() {
        WebChromeClient chrome = a.mainWebView.getWebChromeClient();
        // Counts confirmed results: the alert adds 1, the positive confirm adds 1 more.
        int[] confirmed = new int[1];
        // Both calls return true: the app shows its own dialog instead of the WebView's.
        assertTrue(chrome.onJsAlert(a.mainWebView, App.URL_HOME, "저장되었습니다.", new JsResult(r -> confirmed[0]++)));
        assertEquals("저장되었습니다.", message(dialog()));
        dialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(1, confirmed[0]);

        assertTrue(chrome.onJsConfirm(a.mainWebView, App.URL_HOME, "삭제할까요?", new JsResult(r -> confirmed[0] += r.getResult() ? 1 : 0)));
        assertEquals("삭제할까요?", message(dialog()));
        dialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(2, confirmed[0]);

        JsResult no = new JsResult(r -> confirmed[0]++);
        chrome.onJsConfirm(a.mainWebView, App.URL_HOME, "취소할까요?", no);
        dialog().findViewById(R.id.btnNegative).performClick();
        // The negative button cancels the result; the count stays 2 and the cancel shows only
        // through the shadow.
        assertTrue(shadowOf(no).wasCancelled());
        assertEquals(2, confirmed[0]);
    }

    // ---- J13 ----

    @Test
    public void fullscreenVideoShowsAndHidesTheCustomView() {
        WebChromeClient chrome = a.mainWebView.getWebChromeClient();
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        int before = decor.getChildCount();
        View video = new View(a);
        int[] hidden = new int[2];
        // The video goes into a new child of the decor view and the screen follows the sensor.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertEquals(before + 1, decor.getChildCount());
        assertSame(decor.getChildAt(before), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());

        // A second video while one shows is refused at once: its own hide callback runs and no
        // view is added.
        chrome.onShowCustomView(new View(a), () -> hidden[1]++);
        assertEquals(1, hidden[1]);
        assertEquals(before + 1, decor.getChildCount());

        // Hiding removes the container, runs the first video's callback once, and gives up the
        // orientation request.
        chrome.onHideCustomView();
        assertEquals(before, decor.getChildCount());
        assertEquals(1, hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
    }
}
