/*
 * Tests the consent popups that follow an app start or a login. Each test starts the app to its
 * main screen through AppRun and reports home-page visits and logins to the web view client
 * directly. It answers the AlertDialogs in the order they appear, then checks PreferenceStore and
 * the agreement records of the shop server that AppRun runs. setUp clears static login and consent
 * state before start(), so every test begins logged out with nothing answered. The dialog helpers
 * share lastDialog, so each call only sees dialogs newer than the one handled before.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.GCMConstants;
import com.belnovex.android.SPUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.AppUtils;
import account.PreferenceStore;
import account.TermsManager;
import account.ThirdPartyManager;
import app.web.AppWebViewClient;

/** J7: the consent popups after start or login, against the shop API stub. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Member id written into the UNIFY_ID cookie and used as the key of the shop server's
     * agreement records.
     */
    private static final String MEMBER = "member-1";
    private AppRun run;
    private MainActivity a;
    private AppWebViewClient client;
    /**
     * The dialog nextDialog last returned; starts null, so the first nextDialog accepts any
     * showing dialog, and noNewDialog passes while the latest dialog is still this one.
     */
    private AlertDialog lastDialog;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Static state would carry over from an earlier test in the same class loader; each reset
        // here keeps an earlier login or answer from hiding the popups.
        ThirdPartyManager.INSTANCE.resetSettings();
        AppUtils.setLoginStatus(AppUtils.LoginStatus.NotDetermined);
        AppUtils.setSessionToken("");
        AppWebViewClient.loginHandled = false;
        AppWebViewClient.loginActionRunning = false;
        TermsManager.setRequesting(false);
        MainActivity.empMarketingAgree = "";
        MainActivity.empLbsAgree = "";
        MainActivity.empMarketingUseAgree = "";
        // a registered push device, as a phone with a push token has
        SPUtility.getInstance(ApplicationProvider.getApplicationContext()).putString(BelnoVexManager.PUSH_TOKEN, "token-1");
        // Runs after the resets and the push token, so the app sees them from its first moment.
        start();
    }

    @After
    public void tearDown() {
        run.close();
    }

    private void start() {
        a = run.startToMainScreen();
        client = a.mainWebView.getWebViewClient();
        // Waits up to 10 s for a device id, so every test begins with the push device registered.
        assertTrue(AppRun.waitFor(() -> GCMConstants.getDeviceIDX(a) != null, 10000));
    }

    /** The main view shows the home page (what the web view reports once it has loaded it). */
    private void home() {
        // The real page is never loaded; reporting the visit is all the client gets.
        client.doUpdateVisitedHistory(a.mainWebView, App.URL_HOME, false);
    }

    /** Logs in the way the page does: the account cookies, then the login success page. */
    private void login() {
        // Both cookies go in before checkLoginLogout, which takes the member from them at the
        // login success page.
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=" + MEMBER);
        CookieManager.getInstance().setCookie(App.URL_ROOT, "ACCESS_TOKEN=token-" + MEMBER);
        client.checkLoginLogout(App.URL_LOGIN_SUCCESS);
        // the shop's and the account's login pages are one here: the auto-login notice shows at once
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        // Read at once with no wait: the notice is already showing when checkLoginLogout returns.
        assertTrue(((TextView) notice.findViewById(R.id.tvMessage)).getText().toString().contains("자동로그인"));
        // The notice is never kept in lastDialog; nextDialog still only accepts a dialog that is
        // showing.
        answer(notice, true);
    }

    /** The next dialog the app shows. */
    private AlertDialog nextDialog() {
        // The wait's result is ignored; the assert below fails with its message if 10 s pass with
        // no new showing dialog.
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != lastDialog
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("a new dialog is shown", dialog != lastDialog && dialog.isShowing());
        // Remembered so the next call waits for yet another dialog.
        lastDialog = dialog;
        return dialog;
    }

    private void noNewDialog() {
        // The condition never holds, so this just lets the full 1.5 s pass for a late dialog to
        // appear.
        AppRun.waitFor(() -> false, 1500);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Passes if no dialog was ever shown, if the latest is the one already handled, or if it
        // has closed.
        assertTrue("no new dialog", latest == lastDialog || latest == null || !latest.isShowing());
    }

    /** The terms text a consent dialog shows once fetched: handed to its web view as base64. */
    private static String fetchedTermsOf(AlertDialog dialog) {
        // The app hands the fetched text to the popup's web view as data, not as a URL; this reads
        // the last load and decodes it.
        ShadowWebView web = shadowOf((WebView) dialog.findViewById(R.id.webview_popup));
        assertTrue(AppRun.waitFor(() -> web.getLastLoadData() != null, 10000));
        assertEquals("base64", web.getLastLoadData().encoding);
        // Decoded as UTF-8 to match the bytes the shop server sent.
        return new String(Base64.decode(web.getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The terms page a consent dialog shows. */
    private static String termsOf(AlertDialog dialog) {
        // Unlike fetchedTermsOf, this is the URL the popup was pointed at, which is the shop's
        // terms path.
        return shadowOf((WebView) dialog.findViewById(R.id.webview_popup)).getLastLoadedUrl();
    }

    private static void answer(AlertDialog dialog, boolean agree) {
        // Agreeing clicks the dialog's positive button, declining its negative one.
        dialog.findViewById(agree ? R.id.btnPositive : R.id.btnNegative).performClick();
    }

    private boolean agreed(String kind) {
        // Read under the shop object's lock, the same one the tests hold when writing agreements.
        synchronized (run.shop) {
            // Only "Y" counts as agreed; a missing record or any other value does not.
            return "Y".equals(run.shop.agreed(MEMBER, kind));
        }
    }

    private long stored(String key) {
        // The tests take a value above 0 as proof that an answer time was stored.
        return PreferenceStore.getInstance(a).getLong(key);
    }

    @Test
    public void afterLoginTheConsentsShowInOrderAndArePosted() {
        // Both texts hold % and #, which a web view treats as escapes and a fragment start in data
        // that is not base64; endsWith below shows they arrive intact.
        run.shop.files.put("/terms/mkt-use", "<p>Use of 100% of #data</p>".getBytes(StandardCharsets.UTF_8));
        run.shop.files.put("/terms/lbs", "<p>Location 50% #terms</p>".getBytes(StandardCharsets.UTF_8));
        home();
        login();
        // After login the marketing-use consent comes first, before the push consent.
        AlertDialog use = nextDialog();
        assertEquals(run.shop.url() + "/terms/mkt-use", termsOf(use));
        assertTrue(fetchedTermsOf(use).endsWith(">Use of 100% of #data</p>"));
        answer(use, true);
        // The answer time is stored after the answer is posted, so the test waits for it and then
        // checks the shop's record.
        assertTrue(AppRun.waitFor(() -> stored("KEY_LOCAL_EMP_MKT_USE_AGREE_TIME") > 0, 10000));
        assertTrue(agreed("mktUse"));

        // The marketing push consent comes only once the first one has been answered.
        AlertDialog push = nextDialog();
        assertEquals(run.shop.url() + "/terms/mkt", termsOf(push));
        answer(push, true);
        assertTrue(AppRun.waitFor(() -> stored("KEY_LOCAL_EMP_MKT_AGREE_TIME") > 0, 10000));
        assertTrue(agreed("mkt"));
        // Agreeing to the push consent also turns on ad pushes in the local store.
        assertTrue(AppRun.waitFor(() -> PreferenceStore.getInstance(a).getBoolean("KEY_LOCAL_PUSH_AD_ACTIVE"), 10000));

        // Location is not asked right after login: two dialogs, then none, and the bridge reports
        // no popup open.
        noNewDialog();
        assertFalse(a.mainWebView.jsBridge.isOpenPopup());

        // the location terms at the next visit of the home page
        home();
        AlertDialog lbs = nextDialog();
        assertEquals(run.shop.url() + "/terms/lbs", termsOf(lbs));
        assertTrue(fetchedTermsOf(lbs).endsWith(">Location 50% #terms</p>"));
        // Before the answer the stored location value is "N".
        assertEquals("N", PreferenceStore.getInstance(a).getString("KEY_LOCAL_EMP_LBS_AGREE_VALUE", ""));
        answer(lbs, true);
        assertTrue(AppRun.waitFor(() -> stored("KEY_LOCAL_EMP_LBS_AGREE_TIME") > 0, 10000));
        assertTrue(agreed("lbs"));
        assertFalse(a.mainWebView.jsBridge.isOpenPopup());

        // answered: a new start asks nothing
        start();
        home();
        home();
        noNewDialog();
    }

    @Test
    public void declinedConsentIsStoredAndNotAskedAgain() {
        // Only the cookie, no login success page: a home visit alone is enough for the app to ask.
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=" + MEMBER);
        home();
        AlertDialog use = nextDialog();
        answer(use, false);
        // Checked without a wait: a decline stores its times at once, while agreeing waits for the
        // post.
        assertTrue(stored("KEY_LOCAL_EMP_MKT_USE_AGREE_TIME") > 0);
        assertTrue(stored("KEY_LOCAL_PUSH_AD_TIME_2021NEW") > 0);
        // The static holds the decline as "N".
        assertEquals("N", MainActivity.empMarketingUseAgree);
        noNewDialog();
        // a login cookie alone leaves the member's push choice on the push server as it was
        synchronized (run.push) {
            // The push server's one device keeps activity "A" after the decline.
            assertEquals("A", run.push.devices.values().iterator().next().activity);
        }
        assertFalse(a.mainWebView.jsBridge.isOpenPopup());
        assertFalse(agreed("mktUse"));

        start();
        // Counted after the restart, so only lookups made by the next home visit raise it.
        int lookups = run.shop.requests.size();
        home();
        // The app still asks the shop after the restart; the stored decline is what keeps the
        // dialog away.
        assertTrue(AppRun.waitFor(() -> run.shop.requests.size() > lookups, 10000));
        noNewDialog();
    }

    @Test
    public void memberWhoAgreedElsewhereIsAskedForMarketingPush() {
        synchronized (run.shop) {
            // computeIfAbsent creates the member's map on first use; both marketing consents are
            // recorded as agreed before the app starts asking.
            run.shop.agreements.computeIfAbsent(MEMBER, id -> new HashMap<>()).put("mkt", "Y");
            run.shop.agreements.get(MEMBER).put("mktUse", "Y");
        }
        home();
        login();
        // With both agreed on the shop, only the push consent is asked; it is the variant with the
        // underlined text view.
        AlertDialog push = nextDialog();
        assertNotNull(push.findViewById(R.id.textViewTextWithUnderline));
        answer(push, true);
        // Agreeing opens a further notice, titled as the marketing push notification service
        // notice.
        AlertDialog notice = nextDialog();
        assertEquals("마케팅 푸시 알림 서비스 안내", ((TextView) notice.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(AppRun.waitFor(() -> PreferenceStore.getInstance(a).getBoolean("KEY_LOCAL_PUSH_AD_ACTIVE"), 10000));
        answer(notice, true);
        assertFalse(a.mainWebView.jsBridge.isOpenPopup());
    }

    @Test
    public void aConsentAskedForDuringTheIntroShowsOnceItHasFaded() {
        // launch, unlike startToMainScreen, returns while the intro still covers the screen.
        a = run.launch();
        assertTrue(a.isIntroVisible());
        // The popup is requested while the intro shows; the dialog must wait for it to fade, up to
        // 20 s.
        a.mainWebView.getWebViewClient().showEmpMarketingPushPopup(null);
        assertTrue(AppRun.waitFor(() -> !a.isIntroVisible(), 20000));
        AlertDialog push = nextDialog();
        // Title and positive button are the ones of the optional consent terms dialog.
        assertEquals("선택 동의 약관", ((TextView) push.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("수신동의", ((TextView) push.findViewById(R.id.btnPositive)).getText().toString());
    }

    @Test
    public void everyTermsLookupCallsBack() {
        TermsManager terms = TermsManager.getInstance(a);
        // The test thread reads the list while callbacks add to it, so it must allow concurrent
        // adds.
        List<String> results = new CopyOnWriteArrayList<>();
        terms.requestGetTerms(TestConfig.ConsentType.MKT, false, MEMBER, results::add);
        terms.requestGetTerms(TestConfig.ConsentType.LBS, false, MEMBER, results::add);
        // Each lookup calls back exactly once; the order below assumes the MKT answer arrives
        // first.
        assertTrue(AppRun.waitFor(() -> results.size() == 2, 10000));
        // With the shop's default answers, MKT gives "," and LBS gives "N,".
        assertEquals(List.of(",", "N,"), results);

        // a null "data", an answer that is not JSON, no server
        run.shop.files.put("/mobile-app/api/terms/lbs", "{\"resultCode\":\"0\",\"resultMsg\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        // A null data field still calls back, with ",".
        terms.requestGetTerms(TestConfig.ConsentType.LBS, false, MEMBER, results::add);
        assertTrue(AppRun.waitFor(() -> results.size() == 3, 10000));
        // An answer that is not JSON also calls back with ",".
        run.shop.files.put("/mobile-app/api/terms/lbs", "<html>".getBytes(StandardCharsets.UTF_8));
        terms.requestGetTerms(TestConfig.ConsentType.LBS, false, MEMBER, results::add);
        assertTrue(AppRun.waitFor(() -> results.size() == 4, 10000));
        // With the server stopped the request fails, and the callback still comes with ",".
        run.shop.stop();
        terms.requestGetTerms(TestConfig.ConsentType.LBS, false, MEMBER, results::add);
        assertTrue(AppRun.waitFor(() -> results.size() == 5, 10000));
        assertEquals(List.of(",", "N,", ",", ",", ","), results);
        // The requesting flag is cleared after every outcome, failures included.
        assertFalse(TermsManager.isRequesting);
    }
}
