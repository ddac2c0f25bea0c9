/*
 * Robolectric tests drive the login and link-opening paths that start from the main screen: the
 * login deep link, LoginActivity's custom tab, the OAuth round trip through AppAuth, which browser
 * a custom tab uses, and launching other apps. Each test starts a fresh main screen through
 * AppRun, fakes installed apps with install, and passes intents between activities by hand. It
 * builds each target activity with Robolectric and returns results with receiveResult, idling the
 * main looper before checking what the web view loaded.
 */
package kr.co.zenlato.android.web;

import static kr.co.zenlato.android.web.InAppBrowserTest.LOGIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Set;

import account.UrlOpener;
import kr.co.zenlato.android.App;
import kr.co.zenlato.android.AppRun;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.appauth.OAuthLoginActivity;

/** J24 the login deep link and LoginActivity's custom tab, J25 OAuth login, custom tabs and openApp. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Packages that installBrowser registers as browsers with a custom tabs service; the custom
     * tab code picks one of them, and the tests check which by comparing the launched intent's
     * package.
     */
    private static final String CHROME = "com.android.chrome";
    private static final String SAMSUNG = "com.sec.android.app.sbrowser";
    private static final String PAGE = "https://www.shop.example/event/1";

    private AppRun run;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // These fields are static and openCustomTabPage writes them, so clearing them stops one
        // test's callback and close type reaching the next test's assertions.
        App.LOGIN_CALLBACK_URL_WEBVIEW_MODE = null;
        App.LOGIN_CLOSE_TYPE_WEBVIEW_MODE = null;
        a = run.startToMainScreen();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by a finishing LoginActivity or by
     * a delivered result has run before getLastLoadedUrl is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An installed app with one activity for the filter (and a custom tabs service when a browser). */
    static void install(Context context, String pkg, IntentFilter filter, boolean browser) {
        // Registers an enabled package with one activity, pkg + ".Main", that answers the filter;
        // a browser also gets a pkg + ".Tabs" service for the custom tabs service action, which is
        // how a browser is found to support custom tabs.
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        info.signatures = new Signature[]{new Signature("0102")};
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // addActivityIfNotPresent keeps an existing component, so openAppByUrlOrPackage can later
        // add a launcher filter to the same ".Main" activity.
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, filter);
        if (browser) {
            ComponentName tabs = new ComponentName(pkg, pkg + ".Tabs");
            pm.addServiceIfNotPresent(tabs);
            pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        }
    }

    private void installBrowser(String pkg) {
        // Matches what a web link resolves to: ACTION_VIEW for http or https with the DEFAULT and
        // BROWSABLE categories.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        install(a, pkg, filter, true);
    }

    /** Builds the activity the package manager finds for the link, as a tap on it would. */
    private <T extends Activity> ActivityController<T> resolve(Intent link, Class<T> type) {
        // Asking the package manager, not naming the class, fails the test if the manifest sends
        // the link anywhere else; the intent is then made explicit as the system would deliver it,
        // and the controller comes back unstarted so callers choose setup or create.
        ResolveInfo info = a.getPackageManager().resolveActivity(link, 0);
        assertEquals(type.getName(), info.activityInfo.name);
        link.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(type, link);
    }

    // ---- J24 ----

    @Test
    public void loginDeepLinkLoadsItsPageInTheMainScreen() {
        String page = App.URL_ROOT + "/mypage/order?tab=all";
        // The page is encoded so its own ? and = stay inside the weblink value instead of becoming
        // query parameters of the login link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lgeapp://login?weblink=" + Uri.encode(page)));
        LoginActivity login = resolve(link, LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        idle();
        assertEquals(page, shadowOf(a.mainWebView).getLastLoadedUrl());
    }

    @Test
    public void loginActivityOpensItsUrlInACustomTabAndHearsTheLoginLink() {
        installBrowser(CHROME);
        // With only CHROME installed, the started intent carries PAGE in its "url" extra, and the
        // test uses it to build LoginActivity.
        UrlOpener.INSTANCE.openCustomTabs(a, PAGE, null, true, null);
        Intent start = shadowOf(a).getNextStartedActivity();
        assertEquals(PAGE, start.getStringExtra("url"));
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, start).setup();
        LoginActivity login = controller.get();
        // LoginActivity opens the tab for a result, so closing the tab later comes back through
        // receiveResult.
        IntentForResult tab = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(CHROME, tab.intent.getPackage());
        assertEquals(PAGE, tab.intent.getDataString());

        // The login page ends on lgeapp://login, which reaches the running LoginActivity (singleTask)
        String page = App.URL_ROOT + "/mypage";
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lgeapp://login?weblink=" + Uri.encode(page))));
        assertTrue(login.isFinishing());
        idle();
        assertEquals(page, shadowOf(a.mainWebView).getLastLoadedUrl());

        // A cancelled tab is expected to broadcast the setUrl action with close=true; reduce keeps
        // the last matching broadcast, and get throws if none was sent.
        shadowOf(login).receiveResult(tab.intent, Activity.RESULT_CANCELED, null);
        Intent close = shadowOf(a.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "kr.co.zenlato.android.setUrl".equals(i.getAction())).reduce((x, y) -> y).get();
        assertTrue(close.getBooleanExtra("close", false));
    }

    // ---- J25 ----

    @Test
    public void loginRunsOAuthAndTheMainScreenLoadsTheResult() {
        installBrowser(CHROME);
        // The browser's custom tabs service does not run here: AppAuth goes on without a session
        shadowOf(a.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // The two-argument call with true sends the login URL to OAuthLoginActivity for a result
        // instead of straight to a tab.
        a.mainWebView.jsBridge.openCustomTabPage(LOGIN, true);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OAuthLoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(19999, started.requestCode);
        assertFalse(started.intent.getBooleanExtra("newWindow", true));
        String redirect = a.getPackageName() + ":/oauth2redirect";
        // The outgoing URL swaps in the app redirect for both redirect_uri and callback_url, sets
        // webview_yn to N and empties close_type, while the page's own callback and close type
        // stay in the App fields for after sign-in.
        Uri url = Uri.parse(started.intent.getStringExtra("url"));
        assertEquals(redirect, url.getQueryParameter("redirect_uri"));
        assertEquals("N", url.getQueryParameter("webview_yn"));
        assertEquals("", url.getQueryParameter("close_type"));
        assertEquals(redirect, url.getQueryParameter("callback_url"));
        assertEquals("https://www.shop.example/after", App.LOGIN_CALLBACK_URL_WEBVIEW_MODE);
        assertEquals("back", App.LOGIN_CLOSE_TYPE_WEBVIEW_MODE);

        // OAuthLoginActivity hands the request to AppAuth, which opens it in the browser
        OAuthLoginActivity oauth = Robolectric.buildActivity(OAuthLoginActivity.class, started.intent).setup().get();
        IntentForResult auth = shadowOf(oauth).getNextStartedActivityForResult();
        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, auth.intent).setup();
        Intent tab = shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(CHROME, tab.getPackage());
        Uri signIn = tab.getData();
        assertEquals("shop", signIn.getQueryParameter("client_id"));
        assertEquals("LGN::s1", signIn.getQueryParameter("state"));

        // The sign-in server (not rebuilt) sends the browser to the redirect with a code
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect + "?code=c1&state=LGN::s1"));
        // BROWSABLE is added as a browser-sent redirect carries it, and resolve then proves the
        // redirect scheme reaches AppAuth's receiver.
        back.addCategory(Intent.CATEGORY_BROWSABLE);
        Activity receiver = resolve(back, RedirectUriReceiverActivity.class).create().get();
        // The receiver forwards the response to the running manager, and the pause, new intent and
        // resume steps deliver it there, after which the manager sets RESULT_OK and a response
        // intent.
        manager.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
        assertEquals(Activity.RESULT_OK, shadowOf(manager.get()).getResultCode());
        shadowOf(oauth).receiveResult(auth.intent, Activity.RESULT_OK, shadowOf(manager.get()).getResultIntent());

        assertTrue(oauth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
        // Hands the result back under the original request's intent; startsWith is used because
        // more query parameters may follow the code and state.
        shadowOf(a).receiveResult(started.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        idle();
        String loaded = shadowOf(a.mainWebView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?code=c1&state=LGN::s1"));
        assertEquals(redirect, Uri.parse(loaded).getQueryParameter("app_redirect_uri"));
    }

    @Test
    public void loginUrlKeepsAnEncodedCallbackWholeAndMayHaveNoQuery() {
        String redirect = a.getPackageName() + ":/oauth2redirect";
        String after = "https://www.shop.example/after?tab=1&sort=new";
        // The callback holds its own & and =, so it is encoded to test that the login URL parser
        // decodes it whole instead of splitting off tab and sort.
        a.mainWebView.jsBridge.openCustomTabPage("https://account.shop.example/auth?client_id=shop&callback_url="
                + Uri.encode(after) + "&close_type=back", true);
        Uri url = Uri.parse(shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("url"));
        assertEquals(after, App.LOGIN_CALLBACK_URL_WEBVIEW_MODE);
        assertEquals("back", App.LOGIN_CLOSE_TYPE_WEBVIEW_MODE);
        // Exactly these five names means tab and sort never leaked out as parameters and nothing
        // was added twice.
        assertEquals(Set.of("client_id", "callback_url", "close_type", "redirect_uri", "webview_yn"), url.getQueryParameterNames());
        assertEquals(redirect, url.getQueryParameter("callback_url"));

        // A login URL with no query still gets the redirect and webview_yn parameters appended.
        a.mainWebView.jsBridge.openCustomTabPage("https://account.shop.example/login", true);
        Uri bare = Uri.parse(shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("url"));
        assertEquals(redirect, bare.getQueryParameter("redirect_uri"));
        assertEquals("N", bare.getQueryParameter("webview_yn"));
    }

    @Test
    public void customTabsPreferChromeThenSamsungElseWindowOpen() {
        a.mainWebView.jsBridge.openCustomTabPage(PAGE);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("javascript:window.open(\"" + PAGE.replace("/", "\\/") + "\")", shadowOf(a.mainWebView).getLastEvaluatedJavascript());

        installBrowser(SAMSUNG);
        a.mainWebView.jsBridge.openCustomTabPage(PAGE);
        Intent samsung = shadowOf(a).getNextStartedActivity();
        assertEquals(SAMSUNG, samsung.getPackage());
        assertEquals(PAGE, samsung.getDataString());

        // Samsung Internet turned off by the user, Chrome installed
        a.getPackageManager().setComponentEnabledSetting(new ComponentName(SAMSUNG, SAMSUNG + ".Main"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        installBrowser(CHROME);
        a.mainWebView.jsBridge.openCustomTabPage(PAGE);
        assertEquals(CHROME, shadowOf(a).getNextStartedActivity().getPackage());
    }

    @Test
    public void openAppByUrlOrPackage() {
        // Makes starting an unresolvable intent throw, so launchApp reports false instead of
        // Robolectric recording a launch that could not happen.
        shadowOf(a.getApplication()).checkActivities(true);
        assertFalse(a.mainWebView.jsBridge.launchApp("shopapp://open?id=1"));

        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("shopapp");
        install(a, "com.example.shopapp", filter, false);
        assertTrue(a.mainWebView.jsBridge.launchApp("shopapp://open?id=1"));
        assertEquals("shopapp://open?id=1", shadowOf(a).getNextStartedActivity().getDataString());

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter on the installed app's activity gives openApp an entry point when
        // only the package name is known; an unknown package returns false.
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.shopapp", "com.example.shopapp.Main"), launcher);
        assertTrue(UrlOpener.INSTANCE.openApp(a, null, "com.example.shopapp"));
        assertEquals("com.example.shopapp", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(UrlOpener.INSTANCE.openApp(a, null, "com.example.none"));
    }
}
