/*
 * Exercises the web screens that the main screen's bridge starts: LGWebviewActivity as the in-app
 * browser, LGLiveWebviewActivity for live commerce, and the We viewer. A test reaches the main
 * screen, calls a bridge method there and takes the intent that call started. It builds the target
 * activity from exactly that intent with started(), then drives it through its WebView clients,
 * bridge objects, broadcasts and activity results. setUp clears static fields that outlive any
 * single activity before the main screen starts. Results are fed back with receiveResult, and
 * idle() runs the work the screens post to the main looper.
 */
package kr.co.zenlato.android.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.facebook.AccessToken;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.AppRun;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.appauth.OAuthLoginActivity;
import kr.co.zenlato.android.messagebox.MessageActivity;

/** J21 the in-app browser, J22 live commerce, J23 the PIP viewer We. */
@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest {
    private static final String PAGE = "https://www.shop.example/event/1";
    private static final String PAGE2 = "https://www.shop.example/event/2";
    private static final String LIVE = "https://live.shop.example/player?channel=7";
    /**
     * A sign-in URL whose state starts with LGN and that carries callback_url and close_type. It
     * is package-visible so that it can be shared outside this class.
     */
    static final String LOGIN = "https://account.shop.example/realms/SHOP-MP/protocol/openid-connect/auth"
            + "?client_id=shop&response_type=code&state=LGN::s1&redirect_uri=https://www.shop.example/cb"
            + "&callback_url=https://www.shop.example/after&close_type=back";

    private AppRun run;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // These statics survive from earlier tests in the same process, so they are reset before
        // startToMainScreen can read them.
        App.isNewWebviewDisableBackBtn = false;
        LGLiveWebviewActivity.instance = null;
        MainActivity.fileUploadCallback = null;
        a = run.startToMainScreen();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** Builds the activity from exactly the intent the caller started. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the caller's next started intent and checks its class. setup() then takes the
        // activity through create, start and resume, with the intent's extras as the screen would
        // receive them.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private LGWebviewActivity openBrowser() {
        // The one-argument call opens the browser as screen type 1, which has neither bar.
        a.mainWebView.jsBridge.openNewWebview(PAGE);
        return started(a, LGWebviewActivity.class);
    }

    private static LGWebviewActivity.JsBridge bridge(LGWebviewActivity b) {
        // The browser's bridge is the object registered under the name android on its WebView.
        return (LGWebviewActivity.JsBridge) shadowOf(b.webView).getJavascriptInterface("android");
    }

    private static void idle() {
        // Runs every task posted to the main looper, such as broadcasts, fullscreen changes and
        // back steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The colour at the middle of a button's picture. */
    private static int colorOf(ImageButton button) {
        // Drawables do not compare by resource, so the colour of the centre pixel stands for the
        // picture. The button must hold a BitmapDrawable.
        Bitmap picture = ((BitmapDrawable) button.getDrawable()).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static int colorOf(Context context, int drawable) {
        // Renders the resource through a throwaway ImageButton, so the expected colour goes
        // through the same path as the real button's.
        ImageButton button = new ImageButton(context);
        button.setImageResource(drawable);
        return colorOf(button);
    }

    private static String lastJs(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    private boolean sent(String action) {
        // Looks through every broadcast the application has sent so far, not only the latest one.
        return shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    // ---- J21 ----

    @Test
    public void inAppBrowserShowsThePageWithItsBars() {
        // Both flags true give screen type 2, with both bars.
        a.mainWebView.jsBridge.openNewWebview(PAGE, true, true);
        LGWebviewActivity b = started(a, LGWebviewActivity.class);
        ShadowWebView web = shadowOf(b.webView);

        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, b.topBar.getVisibility());
        assertEquals(View.VISIBLE, b.bottomBar.getVisibility());
        // With no history, the back button starts out with its disabled picture.
        assertEquals(colorOf(b, R.drawable.tabbar_inapp_b_arrow_back_disabled), colorOf(b.backButton));

        // The engine reports each page start; the buttons follow the history.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE2);
        b.webView.getWebViewClient().onPageStarted(b.webView, PAGE2, null);
        assertEquals(colorOf(b, R.drawable.tabbar_inapp_b_arrow_back), colorOf(b.backButton));
        assertEquals(colorOf(b, R.drawable.tabbar_inapp_b_arrow_forward_disabled), colorOf(b.forwardButton));
        assertEquals("shop.example", b.urlText.getText().toString());

        b.backButton.performClick();
        assertEquals(1, web.getGoBackInvocations());
        b.webView.getWebViewClient().onPageStarted(b.webView, PAGE, null);
        // After back and a page start on the first page, back is disabled and forward is enabled,
        // which shows that the shadow's history index moved.
        assertEquals(colorOf(b, R.drawable.tabbar_inapp_b_arrow_back_disabled), colorOf(b.backButton));
        assertEquals(colorOf(b, R.drawable.tabbar_inapp_b_arrow_forward), colorOf(b.forwardButton));
        b.forwardButton.performClick();
        assertEquals(1, web.getGoForwardInvocations());

        b.reloadButton.performClick();
        assertEquals(1, web.getReloadInvocations());

        b.shareButton.performClick();
        Intent chooser = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action wraps an ACTION_SEND in a chooser; the text is the title and the URL on
        // two lines.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(b.webView.getTitle() + "\n" + b.webView.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

        b.closeButton.performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void eachScreenTypeShowsItsBars() {
        // Each call maps to the screen type equal to its index: chatbot 0, plain 1, both bars 2,
        // bottom only 3, top only 4.
        Runnable[] calls = {
                () -> a.mainWebView.jsBridge.openChatbot("home", ""),
                () -> a.mainWebView.jsBridge.openNewWebview(PAGE),
                () -> a.mainWebView.jsBridge.openNewWebview(PAGE, true, true),
                () -> a.mainWebView.jsBridge.openNewWebview(PAGE, false, true),
                () -> a.mainWebView.jsBridge.openNewWebview(PAGE, true, false)};
        // Row by type, as {top, bottom}: for example, type 3, from openNewWebview(PAGE, false,
        // true), shows only the bottom bar.
        boolean[][] bars = {{false, false}, {false, false}, {true, true}, {false, true}, {true, false}};
        for (int type = 0; type < calls.length; type++) {
            calls[type].run();
            LGWebviewActivity b = started(a, LGWebviewActivity.class);
            assertEquals(type, b.screenType.getValue());
            assertEquals("top bar of " + type, bars[type][0], b.topBar.getVisibility() == View.VISIBLE);
            assertEquals("bottom bar of " + type, bars[type][1], b.bottomBar.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Stands for the engine's view of the page that calls window.open: Robolectric's WebView has no
     * handler, the real one gives its own and fills in the link under focus.
     */
    private static WebView opener(Context context, String href) {
        // onCreateWindow needs the opener's handler and its focused link, and Robolectric's
        // WebView supplies neither. A null href stands for a window.open without a link.
        return new WebView(context) {
            @Override
            public Handler getHandler() {
                return new Handler(Looper.getMainLooper());
            }

            @Override
            public void requestFocusNodeHref(Message msg) {
                msg.getData().putString("url", href);
            }
        };
    }

    @Test
    public void windowOpenShowsAPopupThatBackAndCloseRemove() {
        LGWebviewActivity b = openBrowser();
        WebChromeClient chrome = shadowOf(b.webView).getWebChromeClient();
        // The creation message carries this transport as its object; the screen puts the popup
        // into it, and that is how the engine would receive the new WebView.
        WebView.WebViewTransport transport = b.webView.new WebViewTransport();
        // True means a window was made. The popup is an LGWebview placed first in popupLayout,
        // which becomes visible, with its own android bridge.
        assertTrue(chrome.onCreateWindow(opener(b, null), false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));

        WebView popup = transport.getWebView();
        assertTrue(popup instanceof LGWebview);
        assertSame(popup, b.popupLayout.getChildAt(0));
        assertEquals(View.VISIBLE, b.popupLayout.getVisibility());
        assertNotNull(shadowOf(popup).getJavascriptInterface("android"));

        // Back closes the top popup and hides the empty layout, but does not finish the browser.
        b.onBackPressed();
        assertEquals(0, b.popupLayout.getChildCount());
        assertEquals(View.GONE, b.popupLayout.getVisibility());
        assertFalse(b.isFinishing());

        // A link off the shop goes to another app, here none
        assertTrue(chrome.onCreateWindow(opener(b, "https://elsewhere.example/x"), false, true, Message.obtain()));
        assertEquals(0, b.popupLayout.getChildCount());
        assertEquals("해당 링크를 열 수 있는 앱이 없습니다.", ShadowToast.getTextOfLatestToast());

        // window.close() of the page itself, with no popup left, closes the browser
        chrome.onCloseWindow(b.webView);
        assertTrue(b.isFinishing());
    }

    @Test
    public void itsBridgeSharesTheMainNamesAndOpensNestedBrowsers() {
        LGWebviewActivity b = openBrowser();
        LGWebviewActivity.JsBridge js = bridge(b);
        // The same JsBridge class is registered under empBridge and sauceflex as well. Values set
        // on either the browser's bridge or the main bridge are read back from the other.
        assertTrue(shadowOf(b.webView).getJavascriptInterface("empBridge") instanceof LGWebviewActivity.JsBridge);
        assertTrue(shadowOf(b.webView).getJavascriptInterface("sauceflex") instanceof LGWebviewActivity.JsBridge);
        a.mainWebView.jsBridge.setValue("k", "v");
        assertEquals("v", js.getValue("k"));
        js.setValue("k2", "w");
        assertEquals("w", a.mainWebView.jsBridge.getValue("k2"));
        assertEquals(a.mainWebView.jsBridge.getAppVersion(), js.getAppVersion());

        // A browser opened from the browser; a login it starts and the user cancels closes it
        js.openNewWebview(PAGE2);
        LGWebviewActivity nested = started(b, LGWebviewActivity.class);
        assertEquals(PAGE2, shadowOf(nested.webView).getLastLoadedUrl());
        bridge(nested).openCustomTabPage(LOGIN, true);
        IntentForResult login = shadowOf(nested).getNextStartedActivityForResult();
        assertEquals(OAuthLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login started from a browser carries newWindow, and a cancelled result finishes only
        // the browser that started it.
        assertTrue(login.intent.getBooleanExtra("newWindow", false));
        shadowOf(nested).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(nested.isFinishing());
        assertFalse(b.isFinishing());
    }

    @Test
    public void bridgesStayWithTheShopAndTheOpenedPagesSiteInBothWebScreens() {
        LGWebviewActivity b = openBrowser();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, b.webView.getSettings().getMixedContentMode());
        WebViewClient client = b.webView.getWebViewClient();
        // A link to another site: that page gets no bridge; back on the opened site it has them again
        assertFalse(client.shouldOverrideUrlLoading(b.webView, AppRun.request("https://elsewhere.example/x")));
        assertNull(shadowOf(b.webView).getJavascriptInterface("android"));
        assertNull(shadowOf(b.webView).getJavascriptInterface("sauceflex"));
        client.onPageStarted(b.webView, PAGE2, null);
        assertTrue(shadowOf(b.webView).getJavascriptInterface("android") instanceof LGWebviewActivity.JsBridge);
        assertTrue(shadowOf(b.webView).getJavascriptInterface("sauceflex") instanceof LGWebviewActivity.JsBridge);

        a.mainWebView.jsBridge.startLiveCommerce(LIVE);
        LGLiveWebviewActivity live = started(a, LGLiveWebviewActivity.class);
        WebViewClient liveClient = live.webView.getWebViewClient();
        // The live screen follows the same rule: an off-site page start drops empBridge, and a
        // shop link that the WebView keeps adds it again.
        liveClient.onPageStarted(live.webView, "https://elsewhere.example/x", null);
        assertNull(shadowOf(live.webView).getJavascriptInterface("empBridge"));
        assertFalse(liveClient.shouldOverrideUrlLoading(live.webView, AppRun.request(App.URL_ROOT + "/product/1")));
        assertTrue(shadowOf(live.webView).getJavascriptInterface("empBridge") instanceof LGLiveWebviewActivity.JsBridge);
    }

    /**
     * Mask of the status and navigation bars, the only inset types that fullscreen mode changes.
     */
    private static final int BARS = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();

    /** Which of the screen's status and navigation bars are asked to show. */
    private static int barsShown(Activity screen) {
        // Reads the visibility that was requested, not the visibility that was applied, masked to
        // the two bars: 0 is fullscreen and BARS is normal.
        return screen.getWindow().getInsetsController().getRequestedVisibleTypes() & BARS;
    }

    @Test
    public void arAndFullScreenFromThePageOfBothWebScreens() {
        LGWebviewActivity b = openBrowser();
        // openAR opens the shop's ar page with the sku as a query. Fullscreen changes are posted,
        // so each one is idled before the bars are read.
        bridge(b).openAR("SKU-1");
        assertEquals(App.URL_ROOT + "/ar?sku=SKU-1", shadowOf(b).getNextStartedActivity().getStringExtra("url"));
        bridge(b).setFullscreenMode(true);
        idle();
        assertEquals(0, barsShown(b));
        bridge(b).setFullscreenMode(false);
        idle();
        assertEquals(BARS, barsShown(b));

        a.mainWebView.jsBridge.startLiveCommerce(LIVE);
        LGLiveWebviewActivity live = started(a, LGLiveWebviewActivity.class);
        LGLiveWebviewActivity.JsBridge js = (LGLiveWebviewActivity.JsBridge) shadowOf(live.webView).getJavascriptInterface("android");
        js.openAR("SKU-2");
        assertEquals(App.URL_ROOT + "/ar?sku=SKU-2", shadowOf(live).getNextStartedActivity().getStringExtra("url"));
        js.setFullscreenMode(true);
        idle();
        assertEquals(0, barsShown(live));
    }

    @Test
    public void downloadGoesToTheDownloadManager() {
        LGWebviewActivity b = openBrowser();
        // The file name comes from the Content-Disposition header; the request is queued with the
        // original URL and a toast is shown.
        shadowOf(b.webView).getDownloadListener().onDownloadStart("https://www.shop.example/files/guide.pdf", "UA",
                "attachment; filename=\"guide.pdf\"", "application/pdf", 10);
        DownloadManager.Request request = shadowOf(b.getSystemService(DownloadManager.class)).getRequest(0);
        assertNotNull("the download was queued", request);
        assertEquals("guide.pdf", shadowOf(request).getTitle().toString());
        assertEquals("https://www.shop.example/files/guide.pdf", shadowOf(request).getUri().toString());
        assertEquals("파일을 다운로드합니다.", ShadowToast.getTextOfLatestToast());

        // a name with a percent sign that escapes nothing keeps it
        shadowOf(b.webView).getDownloadListener().onDownloadStart("https://www.shop.example/files/sale", "UA",
                "attachment; filename=\"50%_off.pdf\"", "application/pdf", 10);
        assertEquals("50%_off.pdf", shadowOf(shadowOf(b.getSystemService(DownloadManager.class)).getRequest(1)).getTitle().toString());
    }

    /**
     * With capture on, the mode is single open; without it, multiple open. Only images are
     * accepted, and createIntent gives an image GET_CONTENT.
     */
    private static WebChromeClient.FileChooserParams chooserParams(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return capture ? MODE_OPEN : MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
    }

    @Test
    public void fileChooserPicksImagesOrTakesAPhoto() {
        LGWebviewActivity b = openBrowser();
        WebChromeClient chrome = shadowOf(b.webView).getWebChromeClient();
        // A one-element array lets the callback lambda store the URIs it is given.
        Uri[][] chosen = {null};
        assertTrue(chrome.onShowFileChooser(b.webView, v -> chosen[0] = v, chooserParams(false)));
        IntentForResult pick = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Multiple mode asks the picker for EXTRA_ALLOW_MULTIPLE.
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Uri one = Uri.parse("content://media/external/images/1");
        Uri two = Uri.parse("content://media/external/images/2");
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent data = new Intent().setData(one);
        data.setClipData(clip);
        // The result's data and its clip both hold the first URI. The callback receives the clip's
        // two URIs in order and only once each, so the data URI is not added on top.
        shadowOf(b).receiveResult(pick.intent, Activity.RESULT_OK, data);
        idle();
        assertArrayEquals(new Uri[]{one, two}, chosen[0]);

        // The page asks for a photo; the device has a camera app and the user allows the camera
        shadowOf(b.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(b.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        LoginFlowTest.install(b, "com.example.camera", capture, false);
        assertTrue(chrome.onShowFileChooser(b.webView, v -> chosen[0] = v, chooserParams(true)));
        IntentForResult choose = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, choose.intent.getAction());
        // The camera intent is an initial choice of the chooser, and its EXTRA_OUTPUT is the file
        // the photo will be written to.
        Intent camera = (Intent) choose.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(photo);
        // A camera result carries no data, so the page receives the prepared output URI.
        shadowOf(b).receiveResult(choose.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, chosen[0]);
    }

    @Test
    public void socialLoginAnswersThePageCallback() {
        LGWebviewActivity b = openBrowser();
        // Provider 1 starts Google sign-in for REQUEST_GOOGLE_SIGN_IN. The account's id, id token
        // and email come back as JSON passed to the named page callback.
        bridge(b).doSocialLogin("1", "onGoogle");
        IntentForResult google = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(LGWebviewActivity.REQUEST_GOOGLE_SIGN_IN, google.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1234", "id-token", "me@example.com", null, null, null, null,
                Long.MAX_VALUE / 2000, "obf", Collections.emptySet());
        shadowOf(b).receiveResult(google.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertEquals("javascript:onGoogle('{\"serial\":\"1234\",\"accessToken\":\"id-token\",\"email\":\"me@example.com\"}');", lastJs(b.webView));

        // Provider 2 starts the Facebook login and keeps the callback name in the static
        // loginTarget until it answers.
        bridge(b).doSocialLogin("2", "onFacebook");
        IntentForResult facebook = shadowOf(b).getNextStartedActivityForResult();
        assertNotNull("the Facebook login was started", facebook);
        assertEquals("onFacebook", LGWebviewActivity.loginTarget);
    }

    @Test
    public void receiversLoadTheLoginPageAndCloseThePip() {
        LGWebviewActivity b = openBrowser();
        // The login result of OAuthLoginActivity for a browser window
        b.sendBroadcast(new Intent("kr.co.zenlato.android.setUrl").setPackage(b.getPackageName())
                .putExtra("url", PAGE2).putExtra("shouldLoadUrl", true).putExtra("newWindow", true));
        idle();
        assertEquals(PAGE2, shadowOf(b.webView).getLastLoadedUrl());
        assertEquals(App.URL_HOME, shadowOf(a.mainWebView).getLastLoadedUrl());

        // closepip is ignored while the screen is not in PIP; after sauceflexPictureInPicture
        // enters PIP, the same broadcast finishes it.
        Intent closePip = new Intent("kr.co.zenlato.android.closepip").setPackage(b.getPackageName());
        b.sendBroadcast(closePip);
        idle();
        assertFalse(b.isFinishing());
        bridge(b).sauceflexPictureInPicture();
        idle();
        assertTrue(b.isInPictureInPictureMode());
        b.sendBroadcast(closePip);
        idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void resultsOfMessageBoxScannerAndLoginReachThePage() {
        LGWebviewActivity b = openBrowser();
        LGWebviewActivity.JsBridge js = bridge(b);
        js.openPushBox();
        IntentForResult box = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(MessageActivity.class.getName(), box.intent.getComponent().getClassName());
        // A relative link from the message box is loaded under the shop root.
        shadowOf(b).receiveResult(box.intent, Activity.RESULT_OK, new Intent().putExtra("link", "/event/3"));
        assertEquals(App.URL_ROOT + "/event/3", shadowOf(b.webView).getLastLoadedUrl());
        js.openPushBox();
        // A cancelled message box has the page refresh its unread count through the android
        // bridge.
        shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:android.getUncheckedPushCount('LGEAPPalarmCount');", lastJs(b.webView));

        shadowOf(b.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js.openBarcodeScanner("onScan");
        IntentForResult scan = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(49374, scan.requestCode);
        // The scanned value is passed inside double quotes, so the single quote in O'8801234
        // reaches the page unchanged.
        shadowOf(b).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("BARCODE", "O'8801234"));
        assertEquals("javascript:onScan(\"O'8801234\");", lastJs(b.webView));

        // A login from the browser refreshes the main screen when the browser closes
        js.openCustomTabPage(LOGIN, true);
        IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(19999, login.requestCode);
        shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, null);
        js.closeNewWebview();
        idle();
        assertTrue(b.isFinishing());
        assertEquals(1, shadowOf(a.mainWebView).getReloadInvocations());
    }

    // ---- J22 ----

    @Test
    public void liveCommerceRunsTheSauceflexBridge() {
        // The URL is given with spaces around it and is loaded trimmed. A closepip broadcast is
        // sent first, and the new screen becomes the static instance.
        a.mainWebView.jsBridge.startLiveCommerce(" " + LIVE + " ");
        assertTrue("a running live screen is asked to close", sent("kr.co.zenlato.android.closepip"));
        LGLiveWebviewActivity live = started(a, LGLiveWebviewActivity.class);
        assertSame(live, LGLiveWebviewActivity.instance);
        assertEquals(LIVE, shadowOf(live.webView).getLastLoadedUrl());
        assertFalse(live.isInPictureInPictureMode());
        LGLiveWebviewActivity.JsBridge sauce = (LGLiveWebviewActivity.JsBridge) shadowOf(live.webView).getJavascriptInterface("sauceflex");

        // Entering only asks the page whether it uses PIP; the screen itself stays full size.
        sauce.sauceflexEnter();
        idle();
        assertTrue(lastJs(live.webView), lastJs(live.webView).contains("sauceflexPictureInPictureUse"));
        assertFalse(live.isInPictureInPictureMode());

        String product = App.URL_ROOT + "/product/42";
        // Moving to a product loads the linkUrl on the main screen and puts the live screen into
        // PIP, telling its page through a loaded script.
        sauce.sauceflexMoveProduct("{\"linkUrl\":\"" + product + "\"}");
        idle();
        assertEquals(product, shadowOf(a.mainWebView).getLastLoadedUrl());
        assertTrue(live.isInPictureInPictureMode());
        assertTrue(shadowOf(live.webView).getLastLoadedUrl().contains("sauceflexPictureInPictureOn"));

        // The user brings the live screen back from PIP
        live.onPictureInPictureModeChanged(false, new Configuration());
        assertTrue(lastJs(live.webView).contains("sauceflexPictureInPictureOff"));
        live.sendBroadcast(new Intent("kr.co.zenlato.android.closepip").setPackage(live.getPackageName()));
        idle();
        assertFalse(live.isFinishing());

        sauce.sauceflexPictureInPicture();
        idle();
        live.sendBroadcast(new Intent("kr.co.zenlato.android.closepip").setPackage(live.getPackageName()));
        idle();
        assertTrue(live.isFinishing());
    }

    @Test
    public void liveFacebookLoginWhoseProfileRequestFailsGivesThePageNoResult() {
        a.mainWebView.jsBridge.startLiveCommerce(LIVE);
        LGLiveWebviewActivity live = started(a, LGLiveWebviewActivity.class);
        ((LGLiveWebviewActivity.JsBridge) shadowOf(live.webView).getJavascriptInterface("android")).doSocialLogin("2", "onFacebook");
        idle();
        IntentForResult facebook = shadowOf(live).getNextStartedActivityForResult();
        LoginClient.Request request = facebook.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "5678", request.getPermissions(), null, null, null, null, null, null);
        shadowOf(live).receiveResult(facebook.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)));
        // The Graph API cannot be reached from here: the profile request fails
        assertTrue(AppRun.waitFor(() -> "".equals(LGLiveWebviewActivity.loginTarget), 15000));
        assertFalse(live.isFinishing());
    }

    @Test
    public void liveStartedForPipEntersItAndExitCloses() {
        // Started for PIP, the live screen receives pip, hidden and mainPip, and starts in PIP.
        a.mainWebView.jsBridge.startLiveCommerce(LIVE, true);
        Intent start = shadowOf(a).peekNextStartedActivity();
        assertTrue(start.getBooleanExtra("pip", false));
        assertTrue(start.getBooleanExtra("hidden", false));
        assertTrue(start.getBooleanExtra("mainPip", false));
        LGLiveWebviewActivity live = started(a, LGLiveWebviewActivity.class);
        assertTrue(live.isInPictureInPictureMode());

        LGLiveWebviewActivity.JsBridge sauce = (LGLiveWebviewActivity.JsBridge) shadowOf(live.webView).getJavascriptInterface("sauceflex");
        sauce.sauceflexEnter();
        idle();
        // In this mode, entering sends the on script to the page at once.
        assertTrue(shadowOf(live.webView).getLastLoadedUrl().contains("sauceflexPictureInPictureOn"));
        // Exit finishes the screen and leaves no deeplink pending on the main screen.
        sauce.sauceflexMoveExit();
        assertTrue(live.isFinishing());
        assertFalse(MainActivity.isDeeplinkPending);
    }

    @Test
    public void loginOrLogoutPageOfTheMainScreenClosesTheLive() {
        a.mainWebView.jsBridge.startLiveCommerce(LIVE);
        LGLiveWebviewActivity live = started(a, LGLiveWebviewActivity.class);
        // A logout page on the main screen finishes the live screen.
        AppRun.navigate(a, App.URL_LOGOUT_SUCCESS);
        assertTrue(live.isFinishing());

        a.mainWebView.jsBridge.startLiveCommerce(LIVE);
        LGLiveWebviewActivity again = started(a, LGLiveWebviewActivity.class);
        String loginPage = "https://account.shop.example/realms/SHOP-MP/protocol/shop-openid-connect/auth?client_id=shop&svc_code=SVC612";
        // A sign-in page on the main screen also finishes a running live screen, and the login is
        // started for a result with code 19999.
        assertTrue(AppRun.navigate(a, loginPage));
        assertTrue(again.isFinishing());
        assertEquals(19999, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    // ---- J23 ----

    @Test
    public void pipViewerLoadsItsUrlInPip() {
        // The We viewer loads its url extra into R.id.webView and goes into PIP as soon as it is
        // set up.
        We we = Robolectric.buildActivity(We.class, new Intent(a, We.class).putExtra("url", LIVE)).setup().get();
        WebView view = we.findViewById(R.id.webView);
        assertEquals(LIVE, shadowOf(view).getLastLoadedUrl());
        assertTrue(we.isInPictureInPictureMode());
    }
}
