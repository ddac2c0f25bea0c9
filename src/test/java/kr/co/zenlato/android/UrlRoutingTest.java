/*
 * Checks how the main screen routes URLs. AppRun.navigate hands a URL to the main WebView, and it
 * returns true where the app takes the link over and false where the WebView keeps the page. Each
 * test then looks at the intent started, the dialog shown, the login state or the WebView's last
 * URL. The cases cover mail, store, custom-scheme, event-tracking, sign-in, phone and intent:
 * links, then login and logout callback pages, then window.open popups. setUp calls
 * MainScreenTest.resetStatics before it builds the AppRun and reaches the main screen, which is
 * the starting point of every test.
 */
package kr.co.zenlato.android;

import static kr.co.zenlato.android.MainScreenTest.dialog;
import static kr.co.zenlato.android.MainScreenTest.lastUrl;
import static kr.co.zenlato.android.MainScreenTest.message;
import static kr.co.zenlato.android.MainScreenTest.openWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import account.AppUtils;
import kr.co.zenlato.android.appauth.OAuthLoginActivity;
import kr.co.zenlato.android.web.LGWebviewActivity;

/** Issue 3: J5 URL routing per scheme, J6 login/logout URL kinds, J8 window.open routing. */
@RunWith(RobolectricTestRunner.class)
public class UrlRoutingTest {
    private AppRun run;
    /**
     * The main screen reached in setUp; every test routes through its WebView and reads its
     * binding.
     */
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        MainScreenTest.resetStatics();
        run = new AppRun();
        a = run.startToMainScreen();
    }

    @After
    public void tearDown() {
        run.close();
    }

    private boolean navigate(String url) {
        // A false result means the WebView loads the page itself; a true result means the app
        // handled the link, for example by starting an activity or opening a dialog.
        return AppRun.navigate(a, url);
    }

    private Intent started() {
        // Takes the next started intent off the shadow's queue, so repeated calls return newer
        // intents and null once none is left. The null checks rely on this.
        return shadowOf(a).getNextStartedActivity();
    }

    /** An app on the device that opens scheme links (as the package manager would list it). */
    private void install(String pkg, String scheme) {
        // Registers a fake activity with a VIEW filter for the scheme in the DEFAULT and BROWSABLE
        // categories, so a browsable intent for that scheme resolves to this package.
        // addActivityIfNotPresent makes a repeat for the same package harmless.
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(component, filter);
    }

    // ---- J5 ----

    @Test
    public void eachSchemeGoesToItsAppAndWebPagesStay() throws Exception {
        // A page under the shop root stays in the WebView and selects the My tab, so nothing is
        // started.
        assertFalse(navigate(App.URL_ROOT + "/my-page"));
        assertTrue(a.binding.layoutTbMy.isSelected());
        assertNull(started());

        // A mailto link becomes ACTION_SENDTO with the same data string.
        assertTrue(navigate("mailto:help@shop.example"));
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@shop.example", mail.getDataString());

        assertTrue(navigate("market://details?id=com.example.shop"));
        assertEquals("market://details?id=com.example.shop", started().getDataString());

        assertTrue(navigate("shopapp://open?item=1"));
        assertEquals("shopapp://open?item=1", started().getDataString());

        // The event value is URL-encoded JSON. Its af_unify_id, U7, becomes the AppsFlyer user id,
        // and no activity is started for the link.
        String event = URLEncoder.encode("{\"af_unify_id\":\"U7\",\"af_revenue\":\"100\"}", "UTF-8");
        assertTrue(navigate("af-event://inappbrowser?eventName=af_purchase&eventValue=" + event));
        assertEquals("U7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        assertNull(started());

        // A sign-in URL of this form goes to OAuthLoginActivity for a result with request code
        // 19999. Its url extra has its redirect rewritten to the app's own oauth2redirect scheme.
        String oidc = "https://sso.shop.example/realms/SHOP-MP/protocol/shop-openid-connect/auth?client_id=app&svc_code=SVC612&callback_url=x";
        assertTrue(navigate(oidc));
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(19999, login.requestCode);
        assertEquals(OAuthLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getStringExtra("url").contains("redirect_uri=kr.co.zenlato.android:/oauth2redirect"));
    }

    @Test
    public void pagesOfOtherSitesGetNoBridgeAndNoInsecureContentLoads() {
        // Mixed content is refused for every page, and a site on neither list loads without the
        // android or FileDownloader bridge.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.mainWebView.getSettings().getMixedContentMode());
        assertFalse(navigate("https://elsewhere.example/page"));
        assertNull(shadowOf(a.mainWebView).getJavascriptInterface("android"));
        assertNull(shadowOf(a.mainWebView).getJavascriptInterface("FileDownloader"));
        // Adding the site to INSIDE_URL is enough: the next page start on it installs the screen's
        // jsBridge as android and a FileDownloader object.
        App.INSIDE_URL.add("https://partner.example/");
        a.mainWebView.getWebViewClient().onPageStarted(a.mainWebView, "https://partner.example/event", null);
        assertSame(a.mainWebView.jsBridge, shadowOf(a.mainWebView).getJavascriptInterface("android"));
        assertNotNull(shadowOf(a.mainWebView).getJavascriptInterface("FileDownloader"));
    }

    @Test
    public void telAsksToCallWithThePermissionAndDialsWithout() {
        // Without the permission, a tel link asks for CALL_PHONE with request code 4358. When it
        // is granted, a dialog shows the bare number, and its OK places an ACTION_CALL.
        assertTrue(navigate("tel:0212345678"));
        assertEquals(4358, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.onRequestPermissionsResult(4358, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("0212345678", message(dialog()));
        dialog().findViewById(R.id.btnPositive).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());

        // When the permission is denied, the same link falls back to ACTION_DIAL, which needs no
        // permission.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        navigate("tel:0212345678");
        a.onRequestPermissionsResult(4358, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Intent.ACTION_DIAL, started().getAction());

        // On a device without a phone type the link dials at once, with no permission answer
        // needed first.
        shadowOf(a.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        navigate("tel:0212345678");
        assertEquals(Intent.ACTION_DIAL, started().getAction());
    }

    @Test
    public void intentUrlsOpenTheAppElseTheFallbackPageElseTheStore() {
        // With checkActivities on, starting an intent that nothing resolves fails, so an intent:
        // link to an app that is not installed takes the fallback paths.
        shadowOf(a.getApplication()).checkActivities(true);
        String app = "intent://item/1#Intent;scheme=shopapp;package=com.example.shop;";
        String fallback = "S.browser_fallback_url=https%3A%2F%2Fm.example.com%2Fitem%2F1;";

        // With no app installed, the decoded browser_fallback_url is loaded into the WebView.
        assertTrue(navigate(app + fallback + "end"));
        assertEquals("https://m.example.com/item/1", lastUrl(a.mainWebView));

        // With no app, no fallback and no store, a toast is shown, and a plain shopapp link is
        // left to the WebView.
        assertTrue(navigate(app + "end"));
        assertEquals("연결할 앱이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(navigate("shopapp://open?item=1"));

        // Once a market handler is installed, the missing app is sent to its store page, built
        // from the intent's package.
        install("com.android.vending", "market");
        assertTrue(navigate(app + "end"));
        assertEquals("market://details?id=com.example.shop", started().getDataString());
        // a fallback that is no web page is not loaded: the store opens
        assertTrue(navigate(app + "S.browser_fallback_url=shopapp%3A%2F%2Ffallback;end"));
        assertEquals("market://details?id=com.example.shop", started().getDataString());
        assertEquals("https://m.example.com/item/1", lastUrl(a.mainWebView));

        install("com.example.shop", "shopapp");
        assertTrue(navigate(app + fallback + "end"));
        Intent opened = started();
        assertEquals("shopapp://item/1", opened.getDataString());
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void loginRedirectIsRewrittenToTheAccountCallbackWhichLogsIn() {
        // The UNIFY_ID cookie under the shop root is where the login handling reads the session
        // token from.
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=U5");
        // A redirect with a query is rewritten into the account callback URL. That URL keeps code
        // and the state prefix and appends app_redirect_uri; loading it in turn logs in.
        assertTrue(navigate("kr.co.zenlato.android:/oauth2redirect?code=abc&state=LGN::1"));
        String callback = lastUrl(a.mainWebView);
        assertTrue(callback, callback.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?code=abc&state=LGN"));
        assertTrue(callback, callback.endsWith("&app_redirect_uri=kr.co.zenlato.android:/oauth2redirect"));
        assertFalse(navigate(callback));
        assertEquals(AppUtils.LoginStatus.Login, AppUtils.getLoginStatus());
        assertEquals("U5", AppUtils.getSessionToken());

        // no query: nothing to hand on, the page goes back
        shadowOf(a.mainWebView).pushEntryToHistory(App.URL_HOME);
        shadowOf(a.mainWebView).pushEntryToHistory(App.URL_ROOT + "/login");
        assertTrue(navigate("kr.co.zenlato.android:/oauth2redirect"));
        // The back step is posted, so the looper is idled before the WebView's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(App.URL_HOME, a.mainWebView.getUrl());
    }

    // ---- J6 ----

    @Test
    public void loginAndLogoutUrlKinds() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(App.URL_ROOT, "UNIFY_ID=U1");
        // The first login reads U1 from the cookie and shows the auto-login dialog, which is
        // closed here.
        navigate(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW);
        assertEquals(AppUtils.LoginStatus.Login, AppUtils.getLoginStatus());
        assertEquals("U1", AppUtils.getSessionToken());
        dialog().findViewById(R.id.btnPositive).performClick();

        // another account signs in over this one
        cookies.setCookie(App.URL_ROOT, "UNIFY_ID=U2");
        // A login page over a live session replaces the token with U2 and does not show the
        // auto-login dialog a second time.
        navigate(App.URL_ROOT + "/sso/api/integrateLogin?next=/");
        assertEquals("U2", AppUtils.getSessionToken());
        assertFalse("auto-login was told once", dialog().isShowing());

        // The logout page clears the status to Logout and the token to an empty string.
        navigate(App.URL_LOGOUT_SUCCESS_ACCOUNT_NEW);
        assertEquals(AppUtils.LoginStatus.Logout, AppUtils.getLoginStatus());
        assertEquals("", AppUtils.getSessionToken());

        // A callback whose state is SIGNUP does not log in, even though the code and the path are
        // the same.
        navigate(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?code=1&state=SIGNUP::1");
        assertEquals(AppUtils.LoginStatus.Logout, AppUtils.getLoginStatus());

        // AUTO_LOGIN is added beside UNIFY_ID, so the login reads U2 again, and the N value
        // suppresses the auto-login dialog.
        cookies.setCookie(App.URL_ROOT, "AUTO_LOGIN=N");
        navigate(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?code=1&state=LGN::1");
        assertEquals(AppUtils.LoginStatus.Login, AppUtils.getLoginStatus());
        assertEquals("U2", AppUtils.getSessionToken());
        assertFalse("auto-login is off", dialog().isShowing());
    }

    // ---- J8 ----

    @Test
    public void windowOpenKeepsShopLinksInAPopupAndSendsOthersOut() {
        // The shop root and INSIDE_URL pages open as popups inside the main screen. A path on
        // OUTSIDE_URL goes to an outside app even though it lies under the shop root, so the
        // outside list wins.
        App.INSIDE_URL.add("https://partner.example/");
        App.OUTSIDE_URL.add(App.URL_ROOT + "/outlink/");
        assertTrue(openWindow(a.mainWebView, App.URL_ROOT + "/event/1") != null);
        assertTrue(openWindow(a.mainWebView, "https://partner.example/coupon") != null);
        assertEquals(2, a.binding.layoutPopup.getChildCount());

        assertNull(openWindow(a.mainWebView, App.URL_ROOT + "/outlink/brand"));
        assertEquals(App.URL_ROOT + "/outlink/brand", started().getDataString());

        // a "#" link opens a popup that hands an outside page on to the browser and closes
        WebView popup = openWindow(a.mainWebView, App.URL_ROOT + "/event/2#");
        // A link ending in # gives a popup tagged new#; when that popup starts an outside page,
        // the page is sent out and the popup is removed, bringing the count back to 2.
        assertEquals("new#", popup.getTag());
        popup.getWebViewClient().onPageStarted(popup, "https://other.example/", null);
        assertEquals("https://other.example/", started().getDataString());
        assertEquals(2, a.binding.layoutPopup.getChildCount());

        // the consent dialog's page opens outside links in the in-app browser
        a.getDefaultWebView().getWebViewClient().showEmpMarketingPushPopup(null);
        shadowOf(Looper.getMainLooper()).idle();
        WebView terms = dialog().findViewById(R.id.webview_popup);
        assertEquals(View.VISIBLE, terms.getVisibility());
        openWindow(terms, "https://other.example/terms");
        Intent browser = started();
        assertEquals(LGWebviewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://other.example/terms", browser.getStringExtra("url"));
    }
}
