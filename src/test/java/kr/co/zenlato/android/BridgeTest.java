/*
 * Drives the main web view's JavaScript bridge, its chrome client and its download listener inside
 * a running app, calling them as the page would. It checks their effects: preferences, cookies,
 * started intents, permission prompts, download-manager requests and the scripts evaluated back
 * into the page. Before every test, setUp resets static state left by earlier tests and starts a
 * fresh AppRun to the main screen, and tearDown closes it. Calls that wait on the page or on
 * downloads go through fromPage, which hands AppRun a step that plays the download service
 * whenever downloadContent is set.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.appsflyer.AppsFlyerProperties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import account.AppUtils;
import account.PreferenceStore;
import app.web.BlobDownloader;
import app.web.FullscreenChromeClient;
import kr.co.zenlato.android.web.CustomWebView;
import kr.co.zenlato.android.web.LGLiveWebviewActivity;
import kr.co.zenlato.android.web.LGWebviewActivity;

/** Jobs J9, J10, J11, J14, J16, J17: the page's bridge objects of the main web view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeTest {
    /**
     * Both location permissions are always granted or denied together, so the app never sees only
     * one of them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private AppRun run;
    private MainActivity a;
    private CustomWebView.JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots of the first test's storage folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so setAccessible is needed to read it. Clearing the
        // map makes FileProvider build its roots again for this test's folders instead of
        // resolving against paths from an earlier test.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // These static fields outlive one test's activity. Each is put back to its starting value
        // before the app starts, so a location tracker, a pending upload callback or the popup
        // flag cannot leak from the previous test.
        MainActivity.locationTracker = null;
        MainActivity.fileUploadCallback = null;
        MainActivity.isShowingNoticeDialog = false;
        FullscreenChromeClient.cameraImageUri = null;
        App.isDisableBackBtn = false;
        // Starting as NotDetermined means openPushBox first takes its not-logged-in branch, and
        // setUnifyID("") only sees a Login status once a test sets one.
        AppUtils.setLoginStatus(AppUtils.LoginStatus.NotDetermined);
        run = new AppRun();
        a = run.startToMainScreen();
        // The tests call this JsBridge directly, in the place of the page's script.
        bridge = a.mainWebView.jsBridge;
    }

    @After
    public void tearDown() {
        run.close();
    }

    private String lastJs() {
        // Only the most recent evaluated script is kept, so each check must read it right after
        // the call that produced it.
        return shadowOf(a.mainWebView).getLastEvaluatedJavascript();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper. Bridge calls that post their work, such as
        // clearCache, backKeyPress and the custom-tab fallback, only take effect after this.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric records requestPermissions as a started activity with this action, which is how
     * prompts are told apart from the activities the bridge opens.
     */
    private static final String PERMISSION_PROMPT = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The user answers the last permission prompt: the permission controller's result reaches the activity. */
    private void answerPermissionPrompt(int... results) {
        // Drains every activity started for a result and keeps the last prompt, so later lookups
        // no longer see the drained entries. Results follow the order of the requested names: 0 is
        // granted and -1 is denied. For example, answerPermissionPrompt(0, 0) after a location
        // request grants both location permissions.
        ShadowActivity.IntentForResult prompt = null;
        for (ShadowActivity.IntentForResult started; (started = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            if (PERMISSION_PROMPT.equals(started.intent.getAction())) prompt = started;
        }
        // Fails when no prompt was started since the last drain.
        assertNotNull("a permission prompt is shown", prompt);
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        // The names are copied from the prompt itself, so the answer covers exactly what was
        // asked. receiveResult routes it through the activity's result dispatch to
        // onRequestPermissionsResult, as the system's permission screen would.
        shadowOf(a).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(names, prompt.intent.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The next activity started (past the permission prompts). */
    private Intent next() {
        // Runs posted tasks first, so activities started from the main looper are already
        // recorded. The loop then skips any permission prompts.
        idle();
        Intent intent;
        do {
            intent = shadowOf(a).getNextStartedActivity();
        } while (intent != null && PERMISSION_PROMPT.equals(intent.getAction()));
        assertNotNull("an activity is started", intent);
        return intent;
    }

    /**
     * Checks that an in-app web screen was opened with the expected url extra and a screenType
     * equal to the browser type's int value.
     */
    private void assertWebview(Intent intent, String url, AppUtils.BrowserType type) {
        assertEquals(LGWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(type.getValue(), intent.getIntExtra("screenType", -1));
    }

    /** The next activity started for a result, past the permission prompts. */
    private ShadowActivity.IntentForResult nextForResult() {
        // Unlike next, this does not idle first and returns null when nothing was started, which
        // fileChooserCameraRefused relies on.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(a).getNextStartedActivityForResult();
        } while (started != null && PERMISSION_PROMPT.equals(started.intent.getAction()));
        return started;
    }

    private static String messageOf(AlertDialog dialog) {
        // Reads the message from the app's own dialog layout. A dialog built without
        // R.id.tvMessage makes findViewById return null, and the call on it throws.
        return ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private static ShadowDownloadManager.ShadowRequest shadowOfRequest(DownloadManager.Request request) {
        // The request's shadow exposes what the app set on it: the URI, the destination, the
        // headers and the status.
        return Shadow.extract(request);
    }

    private static File downloadsDir() {
        // The public Downloads folder, where the bridge's downloads are expected to land.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    // ---- J14 ----

    @Test
    public void storageAndAppInfoCalls() throws Exception {
        // The value is stored in PreferenceStore under the same key. A key that was never set
        // reads back as an empty string, not null.
        bridge.setValue("cart", "3");
        assertEquals("3", bridge.getValue("cart"));
        assertEquals("3", PreferenceStore.getInstance(a).getString("cart"));
        assertEquals("", bridge.getValue("never-set"));
        assertEquals(BuildConfig.VERSION_NAME, bridge.getAppVersion());
        assertEquals("google", bridge.getStore());

        // flushCookie makes the app pick up the UNIFY_ID cookie of URL_ROOT as AppUtils' unify id.
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=U1");
        bridge.flushCookie();
        assertEquals("U1", AppUtils.getUnifyId());

        // clearCache does its work on the main looper, hence the idle before checking that both
        // the cache and the history were cleared.
        bridge.clearCache();
        idle();
        assertTrue(shadowOf(a.mainWebView).wasClearCacheCalled());
        assertTrue(shadowOf(a.mainWebView).wasClearHistoryCalled());

        // share wraps a SEND intent in a chooser. Its subject is the title, and its text is the
        // message and the URL joined by a newline.
        bridge.share("Sale", "Look", "https://shop.example/p/1");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sale", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look\nhttps://shop.example/p/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // setUnifyID stores the id as the session token. An empty id while the status is Login
        // clears the unify id and switches the status to Logout.
        bridge.setUnifyID("U1");
        assertEquals("U1", AppUtils.getSessionToken());
        AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
        bridge.setUnifyID("");
        assertEquals("", AppUtils.getUnifyId());
        assertEquals(AppUtils.LoginStatus.Logout, AppUtils.getLoginStatus());

        // isOpenPopup reports MainActivity.isShowingNoticeDialog.
        assertFalse(bridge.isOpenPopup());
        MainActivity.isShowingNoticeDialog = true;
        assertTrue(bridge.isOpenPopup());

        bridge.setCustomerUserId("C-7");
        assertEquals("C-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));

        // "px" and null both give pixels, while "dp" divides by the display density and rounds.
        // For example, 63 px at density 2.625 gives 24 dp.
        int px = bridge.getStatusBarHeight("px");
        assertTrue(px > 0);
        assertEquals(px, bridge.getStatusBarHeight(null));
        assertEquals(Math.round(px / a.getResources().getDisplayMetrics().density), bridge.getStatusBarHeight("dp"));

        // setTopMargin parses its string into the parent layout's topMargin. The non-numeric
        // "none" is ignored, so the earlier 30 stays.
        fromPage(() -> bridge.setTopMargin("30"));
        assertEquals(30, ((ViewGroup.MarginLayoutParams) a.binding.layoutParent.getLayoutParams()).topMargin);
        fromPage(() -> bridge.setTopMargin("none"));
        assertEquals(30, ((ViewGroup.MarginLayoutParams) a.binding.layoutParent.getLayoutParams()).topMargin);

        // "1" turns on light status-bar appearance and "0" turns it off, as read back through the
        // window insets controller.
        fromPage(() -> bridge.setStatusBarStyle("1"));
        assertTrue(WindowCompat.getInsetsController(a.getWindow(), a.getWindow().getDecorView()).isAppearanceLightStatusBars());
        fromPage(() -> bridge.setStatusBarStyle("0"));
        assertFalse(WindowCompat.getInsetsController(a.getWindow(), a.getWindow().getDecorView()).isAppearanceLightStatusBars());

        // Mode 1 records adjustPan in App.KEYPAD_OPTION and on the window, and 0 goes back to
        // adjustResize. The mask isolates the adjust bits from the state bits that share
        // softInputMode.
        fromPage(() -> bridge.setSoftInputMode(1));
        assertEquals(TestConfig.SoftInputMode.adjustPan, App.KEYPAD_OPTION);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                a.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        fromPage(() -> bridge.setSoftInputMode(0));
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                a.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        // downloadSplash stores the start value, the end value and the URL's last path segment as
        // the file name. It then enqueues exactly one request that saves to that name in
        // Downloads.
        bridge.downloadSplash("20250101000000", "20250131235959", "https://cdn.example/splash/intro.png");
        assertEquals("20250101000000", PreferenceStore.getInstance(a).getString("startDate"));
        assertEquals("20250131235959", PreferenceStore.getInstance(a).getString("endDate"));
        assertEquals("intro.png", PreferenceStore.getInstance(a).getString("fileName"));
        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest splash = shadowOfRequest(downloads().getRequest(0));
        assertEquals("https://cdn.example/splash/intro.png", splash.getUri().toString());
        assertEquals(Uri.fromFile(new File(downloadsDir(), "intro.png")), splash.getDestination());
    }

    // ---- J16 ----

    private static Location fix(double lat, double lng) {
        // A GPS fix stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * The app answers from the GPS provider's last known location, so the provider is enabled and
     * given this fix.
     */
    private void giveFix(double lat, double lng) {
        LocationManager manager = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    @Test
    public void locationOnceGranted() {
        // With both permissions denied, getLocationPermission reports "N" and getLocation with a
        // callback has to prompt.
        shadowOf(a.getApplication()).denyPermissions(LOCATION);
        giveFix(37.5, 127.25);
        assertEquals("N", bridge.getLocationPermission());

        bridge.getLocation("onLocation");
        assertEquals(4354, shadowOf(a).getLastRequestedPermission().requestCode);
        // The grant must be in place before the prompt is answered, because the app checks the
        // permission again when the result arrives.
        shadowOf(a.getApplication()).grantPermissions(LOCATION);
        answerPermissionPrompt(0, 0);
        // The callback receives "lat,lng" as a single quoted argument, and the plain getLocation
        // returns the same text.
        assertEquals("javascript:onLocation('37.5,127.25');", lastJs());
        assertEquals("37.5,127.25", bridge.getLocation());
        assertEquals("Y", bridge.getLocationPermission());

        // A new fix reaches the app only as a location update. Once it is processed, the next
        // getLocation call reports it.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(35.125, 129.5));
        bridge.getLocation("moved");
        idle();
        assertEquals("javascript:moved('35.125,129.5');", lastJs());

        // With location set inactive, getLocation returns an empty string even though permission
        // is held. Setting it active again restores the last fix.
        bridge.setLocationActive("N");
        assertEquals("N", bridge.getLocationActive());
        assertEquals("", bridge.getLocation());
        bridge.setLocationActive("Y");
        assertEquals("Y", bridge.getLocationActive());
        assertEquals("35.125,129.5", bridge.getLocation());

        // openLocationPopup opens the location terms page of URL_ROOT_ACCOUNT in the in-app
        // browser with a top bar.
        bridge.openLocationPopup();
        assertWebview(next(), App.URL_ROOT_ACCOUNT + "/terms/emp/detailView?tmsId=LBS_LGCOM_KR&tmsDvdCd=OPT",
                AppUtils.BrowserType.InAppBrowserWithTobbar);

        List<Boolean> allowed = new ArrayList<>();
        // With the system permission already held, the page's geolocation prompt is answered at
        // once with allow set to true.
        a.mainWebView.getChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example",
                (origin, allow, retain) -> allowed.add(allow));
        assertEquals(List.of(true), allowed);
    }

    @Test
    public void locationDenied() {
        shadowOf(a.getApplication()).denyPermissions(LOCATION);
        giveFix(37.5, 127.25);

        bridge.getLocation("onLocation");
        answerPermissionPrompt(-1, -1);
        // A denied prompt still answers the page's callback, with an empty string, so the page is
        // never left waiting.
        assertEquals("javascript:onLocation('');", lastJs());
        assertEquals("", bridge.getLocation());

        List<Boolean> allowed = new ArrayList<>();
        // Without the permission, the geolocation prompt starts a system prompt and answers only
        // after that prompt is answered. Here it gets false once both are denied.
        a.mainWebView.getChromeClient().onGeolocationPermissionsShowPrompt("https://shop.example",
                (origin, allow, retain) -> allowed.add(allow));
        assertEquals(List.of(), allowed);
        answerPermissionPrompt(-1, -1);
        assertEquals(List.of(false), allowed);
    }

    // ---- J17 ----

    @Test
    public void otherScreensAndApps() throws Exception {
        // The one-argument form opens the basic in-app browser. Passing true for both flags adds a
        // top bar and a bottom tab bar.
        bridge.openNewWebview("https://shop.example/a");
        assertWebview(next(), "https://shop.example/a", AppUtils.BrowserType.InAppBrowserBasic);
        bridge.openNewWebview("https://shop.example/b", true, true);
        assertWebview(next(), "https://shop.example/b", AppUtils.BrowserType.InAppBrowserWithTopbarAndBottomTabbar);

        // startLiveCommerce trims the URL, then broadcasts the closepip action before starting the
        // live web view screen.
        bridge.startLiveCommerce(" https://live.example/ch/1 ");
        List<Intent> broadcasts = shadowOf(a.getApplication()).getBroadcastIntents();
        assertEquals("kr.co.zenlato.android.closepip", broadcasts.get(broadcasts.size() - 1).getAction());
        Intent live = next();
        assertEquals(LGLiveWebviewActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("https://live.example/ch/1", live.getStringExtra("url"));

        // No custom-tab browser is installed: the page opens it as a window.
        bridge.openCustomTabPage("https://partner.example/page");
        idle();
        // The URL is placed into window.open as a quoted string with its slashes escaped.
        assertEquals("javascript:window.open(\"https:\\/\\/partner.example\\/page\")", lastJs());

        // openLinkOut, startOutLink and launchApp each start an intent whose data is the given
        // URL. launchApp returns true once it has started one.
        bridge.openLinkOut("https://out.example/1");
        assertEquals("https://out.example/1", next().getDataString());
        bridge.startOutLink("https://out.example/2");
        assertEquals("https://out.example/2", next().getDataString());
        assertTrue(fromPage(() -> bridge.launchApp("otherapp://open?x=1")));
        assertEquals("otherapp://open?x=1", next().getDataString());

        bridge.openPlayStore();
        assertEquals("market://details?id=kr.co.zenlato.android", next().getDataString());
        bridge.openOneStore();
        assertEquals("https://onesto.re/0000755706", next().getDataString());

        // assertNull confirms that a failed review flow starts nothing.
        bridge.openInAppReview(); // without the Play Store the review flow fails quietly
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());

        bridge.openOss();
        assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity", next().getComponent().getClassName());

        // openAR builds URL_ROOT plus /ar with the sku as its query. openChatbot passes pageTitle
        // and initialKeyword as query parameters and opens the ChatBot screen type.
        bridge.openAR("SKU-1");
        assertWebview(next(), App.URL_ROOT + "/ar?sku=SKU-1", AppUtils.BrowserType.InAppBrowserWithTobbar);
        bridge.openChatbot("home", "tv");
        assertWebview(next(), App.URL_ROOT + "/chatbot?pageTitle=home&initialKeyword=tv", AppUtils.BrowserType.ChatBot);

        // While not logged in, openPushBox shows a script alert in the page instead of opening
        // anything. After login it starts the message activity.
        bridge.openPushBox();
        assertEquals("javascript:alert('로그인 후 이용할 수 있습니다.')", lastJs());
        AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
        bridge.openPushBox();
        assertEquals("kr.co.zenlato.android.messagebox.MessageActivity", next().getComponent().getClassName());

        // With back handling enabled again, backKeyPress evaluates GNB_OPEN_STATE_SCRIPT in the
        // page after the looper runs.
        bridge.setDisableBackBtn(true);
        assertTrue(App.isDisableBackBtn);
        bridge.setDisableBackBtn(false);
        bridge.backKeyPress();
        idle();
        assertEquals(MainActivity.GNB_OPEN_STATE_SCRIPT, lastJs());

        ((CustomWebView.JsBridge) shadowOf(a.mainWebView).getJavascriptInterface("sauceflex")).sauceflexMoveExit();
        assertEquals(App.URL_LIVECOMMERCE, shadowOf(a.mainWebView).getLastLoadedUrl());

        bridge.startNaverLive("100", "user");
        // startNaverLive only shows a notice dialog with this fixed message.
        assertEquals("네이버쇼핑라이브는 베타 종료로 서비스 할 수 없습니다.", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
    }

    // ---- J9 ----

    private static WebChromeClient.FileChooserParams chooserParams(boolean capture, int mode) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    private void installApp(String action, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        // The handler is registered for an intent with the bare action only, so only lookups
        // matching that action alone resolve to it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /** The page's callback: the values it was answered with. */
    private final List<Uri[]> answers = new ArrayList<>();

    private void showChooser(boolean capture, int mode) {
        // A camera feature and a camera app are always present, so the outcome depends only on the
        // capture flag and the camera permission. answers::add records every answer the app gives,
        // including null.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        installApp(MediaStore.ACTION_IMAGE_CAPTURE, "com.example.camera");
        a.mainWebView.getChromeClient().onShowFileChooser(a.mainWebView, answers::add, chooserParams(capture, mode));
    }

    @Test
    public void fileChooserPhotoFromTheCamera() {
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        showChooser(true, WebChromeClient.FileChooserParams.MODE_OPEN);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission result is delivered straight to onRequestPermissionsResult rather than
        // through the prompt, with the grant made first so that any recheck passes.
        a.onRequestPermissionsResult(4356, new String[]{Manifest.permission.CAMERA}, new int[]{0});

        ShadowActivity.IntentForResult chooser = nextForResult();
        assertEquals(36864, chooser.requestCode);
        // The camera intent is offered among the chooser's initial intents. Its output URI comes
        // from the app's FileProvider authority.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("kr.co.zenlato.android.fileprovider", photo.getAuthority());

        // A camera that writes to EXTRA_OUTPUT returns no data, so the app answers with the URI it
        // prepared.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{photo}, answers.get(0));
    }

    @Test
    public void fileChooserGalleryPickAndCancel() {
        installApp(MediaStore.ACTION_PICK_IMAGES, "com.example.gallery");
        // Open-multiple mode must set EXTRA_ALLOW_MULTIPLE on the photo-picker intent.
        showChooser(false, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        ShadowActivity.IntentForResult gallery = nextForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, gallery.intent.getAction());
        assertTrue(gallery.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri one = Uri.parse("content://media/external/images/media/1");
        Uri two = Uri.parse("content://media/external/images/media/2");
        // Both picks travel in ClipData, and the answer lists them in the same order.
        ClipData picked = ClipData.newRawUri("", one);
        picked.addItem(new ClipData.Item(two));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, result);
        // This answer arrives asynchronously, so the test waits up to 2000 ms for it.
        AppRun.waitFor(() -> !answers.isEmpty(), 2000);
        assertArrayEquals(new Uri[]{one, two}, answers.get(0));

        showChooser(false, WebChromeClient.FileChooserParams.MODE_OPEN);
        // A cancelled pick answers the callback with null, which makes the second recorded answer
        // null.
        shadowOf(a).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void fileChooserCameraRefused() {
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        showChooser(true, WebChromeClient.FileChooserParams.MODE_OPEN);
        // When the camera is refused, no chooser is started. The callback is answered with null at
        // once and a dialog explains why.
        a.onRequestPermissionsResult(4356, new String[]{Manifest.permission.CAMERA}, new int[]{-1});

        assertNull(nextForResult());
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        assertEquals("카메라 권한이 필요합니다.", messageOf(ShadowAlertDialog.getLatestAlertDialog()));
    }

    // ---- J10 ----

    @Test
    public void httpDownloadGoesToTheDownloadManager() {
        String url = "https://shop.example/files/123";
        // The cookie for the URL must be sent as a lowercase "cookie" header alongside the
        // listener's User-Agent.
        CookieManager.getInstance().setCookie(url, "SID=abc");
        DownloadListener listener = shadowOf(a.mainWebView).getDownloadListener();
        listener.onDownloadStart(url, "UA-Test", "attachment; filename=\"%EC%A0%95%EB%B3%B4.pdf\"", "application/pdf", 10);

        assertEquals(1, downloads().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOfRequest(downloads().getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getRequestHeaders().toString(), request.getRequestHeaders().contains(android.util.Pair.create("cookie", "SID=abc")));
        assertTrue(request.getRequestHeaders().contains(android.util.Pair.create("User-Agent", "UA-Test")));
        // The percent-encoded UTF-8 name in Content-Disposition is decoded and used both as the
        // title and as the file name in Downloads.
        assertEquals("정보.pdf", request.getTitle().toString());
        assertEquals(new File(downloadsDir(), "정보.pdf").getPath(), request.getDestination().getPath());

        // a name with a percent sign that escapes nothing keeps it
        listener.onDownloadStart(url, "UA-Test", "attachment; filename=\"50%_off.pdf\"", "application/pdf", 10);
        // The second request sits at index 1 because the first one stays queued.
        assertEquals("50%_off.pdf", shadowOfRequest(downloads().getRequest(1)).getTitle().toString());
    }

    @Test
    public void blobDownloadIsSavedFromTheBase64ThePageHandsOver() throws Exception {
        String url = "blob:https://shop.example/5f1c";
        // The download manager cannot fetch a blob URL, so nothing is enqueued. Instead the page
        // is first asked for the file name.
        shadowOf(a.mainWebView).getDownloadListener().onDownloadStart(url, "UA-Test", "", "application/pdf", 10);
        assertEquals(0, downloads().getRequestCount());
        assertEquals("javascript:getAOSPdfFileName();", lastJs());

        // The name comes back as a JSON string, as evaluateJavascript delivers it. It triggers a
        // script that fetches the blob with XHR, reads it as a data URL and passes it, with the
        // MIME type and the name, to FileDownloader.getBase64FromBlobData.
        shadowOf(a.mainWebView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"invoice.pdf\"");
        String script = lastJs();
        assertTrue(script, script.contains("xhr.open('GET', \"blob:https:\\/\\/shop.example\\/5f1c\""));
        assertTrue(script, script.contains("FileDownloader.getBase64FromBlobData(reader.result, \"application\\/pdf\", \"invoice.pdf\")"));

        BlobDownloader downloader = (BlobDownloader) shadowOf(a.mainWebView).getJavascriptInterface("FileDownloader");
        byte[] pdf = "%PDF-1.4 test".getBytes(StandardCharsets.US_ASCII);
        // The test plays the page's part here. The method decodes the base64 after the data-URL
        // prefix, writes the bytes to Downloads under the given name and returns the absolute
        // path.
        String path = downloader.getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString(pdf, Base64.NO_WRAP),
                "application/pdf", "invoice.pdf");
        assertEquals(new File(downloadsDir(), "invoice.pdf").getAbsolutePath(), path);
        assertArrayEquals(pdf, Files.readAllBytes(new File(path).toPath()));
    }

    // ---- J11 ----

    private static byte[] whitePng(int size) throws Exception {
        // An all-white square, so any watermark shows up as non-white pixels.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** When set, the test plays the download service: each enqueued file is written and marked done. */
    private byte[] downloadContent;
    /**
     * The number of requests already served. Each request is written once, even though
     * serveDownloads runs many times while the page call waits.
     */
    private long served;

    private void serveDownloads() throws Exception {
        while (served < downloads().getRequestCount()) {
            ShadowDownloadManager.ShadowRequest request = shadowOfRequest(downloads().getRequest(served++));
            // The file is written, with its folders created, before the status becomes successful,
            // so the app never sees a finished download with no file.
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(downloadContent);
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    private <T> T fromPage(Callable<T> call) throws Exception {
        // The step runs while the page call is pending. It serves queued downloads only when a
        // test has set downloadContent.
        return AppRun.fromPage(call, () -> {
            if (downloadContent != null) serveDownloads();
            return null;
        });
    }

    private void fromPage(Runnable call) throws Exception {
        // Executors.callable wraps the Runnable so that it returns null.
        fromPage(Executors.callable(call));
    }

    @Test
    public void batchDownloadsThatAreRemovedOrStayPausedEndTheWait() throws Exception {
        DownloadManager manager = a.getSystemService(DownloadManager.class);
        // the user removes the download
        String removed = AppRun.fromPage(() -> bridge.downloadImageFiles("[\"https://img.example/a.png\"]"),
                () -> downloads().getRequestCount() > 0 ? manager.remove(0) : 0);
        assertEquals("{\"totalCount\":1,\"successCount\":0}", removed);
        // the download waits for a network that does not come: given up and removed
        String paused = AppRun.fromPage(() -> bridge.downloadImageFilesWithWatermark("[\"https://img.example/b.png\"]"), () -> {
            DownloadManager.Request request = downloads().getRequest(1);
            if (request != null) shadowOfRequest(request).setStatus(DownloadManager.STATUS_PAUSED);
            return null;
        });
        assertEquals("{\"totalCount\":1,\"successCount\":0}", paused);
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void imageBatchDownloadsPlainAndWatermarked() throws Exception {
        downloadContent = whitePng(200);
        // Every request is served the 200-pixel white PNG. Both images succeed and both are handed
        // to the media scanner.
        String plain = fromPage(() -> bridge.downloadImageFiles("[\"https://img.example/a.png\",\"https://img.example/b.png\"]"));
        JSONObject result = new JSONObject(plain);
        assertEquals(2, result.getInt("totalCount"));
        assertEquals(2, result.getInt("successCount"));
        assertEquals(2, ShadowMediaScannerConnection.getSavedPaths().size());
        assertEquals("https://img.example/a.png", shadowOfRequest(downloads().getRequest(0)).getUri().toString());

        String marked = fromPage(() -> bridge.downloadImageFilesWithWatermark("[\"https://img.example/c.png\"]"));
        assertEquals("{\"totalCount\":1,\"successCount\":1}", marked);
        // The watermarked batch's request is the third one, at index 2. The plain download is
        // deleted and only the copy with the _watermarked suffix is kept.
        File original = new File(shadowOfRequest(downloads().getRequest(2)).getDestination().getPath());
        assertFalse(original.exists());
        File stamped = new File(original.getPath().replace(".png", "_watermarked.png"));
        Bitmap saved = BitmapFactory.decodeFile(stamped.getPath());
        assertEquals(200, saved.getWidth());
        // The copy keeps its 200-pixel size. A pixel near the top left stays white, while one
        // toward the lower right is marked.
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
        assertTrue(saved.getPixel(150, 150) != Color.WHITE);
    }
}
