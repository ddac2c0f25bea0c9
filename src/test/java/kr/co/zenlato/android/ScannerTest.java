/*
 * Drives the main screen's JavaScript bridge scanner calls under Robolectric and follows each
 * started scan into a QRActivity built from that same intent. A decode or button press is
 * simulated there, and the finished activity's result is handed back to the activity that asked
 * for it. Each test then checks the JavaScript its web view evaluated. setUp starts the app to the
 * main screen and clears App's store fields and the login status, so each test starts from a known
 * state. The helpers are meant to be used in order: camera, the bridge call, scanRequest, open,
 * decode or a click, then deliver.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import account.AppUtils;
import kr.co.zenlato.android.barcode.QRActivity;
import kr.co.zenlato.android.web.LGWebviewActivity;

/** J20: the page's scanner calls, QRActivity in its modes, and the result back to the page. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Owns the app process for one test; tearDown closes it so nothing carries into the next test.
     */
    private AppRun run;
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        a = run.startToMainScreen();
        // These static fields live as long as the JVM, so nulling them keeps store values from an
        // earlier test out of this one.
        App.storeMapYn = App.point = App.shopName = App.storeId = null;
        AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * The shadow application decides what the camera permission check returns; with it denied, the
     * bridge asks for permission instead of starting a scan.
     */
    private void camera(boolean granted) {
        if (granted) {
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        } else {
            shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
    }

    /** The scan the page's call started (the latest activity started for a result). */
    private static ShadowActivity.IntentForResult scanRequest(Activity from) {
        // getNextStartedActivityForResult removes the entry it returns, so a second call without a
        // new start finds nothing and fails the assertNotNull.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("a scan is started", started);
        // Every scan mode here, from the main screen and from the in-app browser, is expected to
        // use this same request code and target class.
        assertEquals(49374, started.requestCode);
        assertEquals(QRActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private ShadowActivity.IntentForResult scanRequest() {
        return scanRequest(a);
    }

    private static QRActivity open(ShadowActivity.IntentForResult started) {
        // setup() runs create, start and resume, so the views and bindings the tests touch exist;
        // the same started intent can be opened again, as the store test does three times.
        return Robolectric.buildActivity(QRActivity.class, started.intent).setup().get();
    }

    /** Hands the activity's result back to the page's activity the way Android does. */
    private static void deliver(Activity to, ShadowActivity.IntentForResult started, QRActivity qr) {
        // A result only counts once the activity is finishing; checking this first catches a
        // decode or click that set a result but left the screen open.
        assertTrue(qr.isFinishing());
        // receiveResult calls the target's onActivityResult with the original intent, so the
        // request code recorded in started is the one matched there.
        shadowOf(to).receiveResult(started.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
    }

    private String deliver(ShadowActivity.IntentForResult started, QRActivity qr) {
        deliver(a, started, qr);
        // The last evaluated script is what the page's callback received.
        return shadowOf(a.mainWebView).getLastEvaluatedJavascript();
    }

    private static void decode(QRActivity qr, String code) {
        // The decoder's private callback is read by reflection and called directly, so no camera
        // frames are needed; the Result carries only the text and the QR_CODE format.
        BarcodeCallback callback = ReflectionHelpers.getField(qr.barcodeView.getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void decodedCodeReachesThePagesCallback() {
        camera(true);
        // Mode "2" is expected to start the scan with showButton 3; mode "1" from the in-app
        // browser gives 2, the receipt scanner 1, store mode 5 and the notice flow 6.
        a.mainWebView.jsBridge.openScanner("2", "onQrScanned");

        ShadowActivity.IntentForResult started = scanRequest();
        assertEquals(3, started.intent.getIntExtra("showButton", 0));
        QRActivity qr = open(started);
        assertEquals("QR코드 부착 위치", qr.directInputButton.getText().toString());
        decode(qr, "https://qr.example/p?id=7");

        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        // The decoded text reaches the page as one double-quoted string argument, with each slash
        // escaped as a backslash followed by a slash.
        assertEquals("javascript:onQrScanned(\"https:\\/\\/qr.example\\/p?id=7\");", deliver(started, qr));
    }

    @Test
    public void receiptDirectInputCallsReceiptCodeDirectInput() {
        camera(true);
        a.mainWebView.jsBridge.openBarcodeScannerForReceipt("onReceipt");

        ShadowActivity.IntentForResult started = scanRequest();
        assertEquals(1, started.intent.getIntExtra("showButton", 0));
        QRActivity qr = open(started);
        assertEquals(View.VISIBLE, qr.directInputLayout.getVisibility());
        // The direct-input button finishes with a DIRECT_INPUT extra of "1" instead of a code, and
        // the page then gets receiptCodeDirectInput() with no argument rather than the onReceipt
        // callback it named.
        qr.findViewById(R.id.btn_barcode_direct_input).performClick();

        assertEquals("1", shadowOf(qr).getResultIntent().getStringExtra("DIRECT_INPUT"));
        assertEquals("javascript:receiptCodeDirectInput();", deliver(started, qr));
    }

    @Test
    public void deniedCameraShowsQrTxt2AndStartsNoScan() {
        camera(false);
        a.mainWebView.jsBridge.openScanner("3", "onScanned");
        // The system permission prompt shows up as an activity started for a result; taking it off
        // the queue here is what lets the later assertNull prove no scan started.
        assertEquals("the system prompt", 4355, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED; the denial is fed straight to the activity as if
        // the user had refused.
        a.onRequestPermissionsResult(4355, new String[]{Manifest.permission.CAMERA}, new int[]{-1});

        assertNull("no scan is started", shadowOf(a).getNextStartedActivityForResult());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.qr_txt2), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void noticeDialogComesBeforeTheFirstScan() {
        camera(false);
        // Before asking for the camera this scanner shows a notice dialog; only its OK button
        // leads to the permission request.
        a.mainWebView.jsBridge.openSmComQrScanner("onSmCom");

        assertNull("no system prompt before the notice", shadowOf(a).getLastRequestedPermission());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.tv_ok).performClick();
        assertEquals(4355, shadowOf(a).getLastRequestedPermission().requestCode);

        camera(true);
        // The grant is set both in the shadow and in the result (0 is PERMISSION_GRANTED), and
        // after that the scan starts in mode 6 with the close layout bound.
        a.onRequestPermissionsResult(4355, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult started = scanRequest();
        assertEquals(6, started.intent.getIntExtra("showButton", 0));
        QRActivity qr = open(started);
        assertNotNull(qr.closeLayoutBinding);
        decode(qr, "SM-42");
        assertEquals("javascript:onSmCom(\"SM-42\");", deliver(started, qr));
    }

    @Test
    public void inAppBrowserScanReachesItsCallback() {
        camera(true);
        // The in-app browser gets its own bridge, registered under the name "android", and the
        // test calls it directly.
        LGWebviewActivity web = Robolectric.buildActivity(LGWebviewActivity.class,
                new Intent(a, LGWebviewActivity.class).putExtra("url", App.URL_ROOT + "/event/1")).setup().get();
        ((LGWebviewActivity.JsBridge) shadowOf(web.webView).getJavascriptInterface("android")).openScanner("1", "onBarcode");

        // The browser, not the main screen, started this scan, so the request is read from it, and
        // the result goes back to it and to its own web view.
        ShadowActivity.IntentForResult started = scanRequest(web);
        assertEquals(2, started.intent.getIntExtra("showButton", 0));
        QRActivity qr = open(started);
        assertEquals("바코드 부착 위치", qr.directInputButton.getText().toString());
        decode(qr, "8801234567890");
        deliver(web, started, qr);
        assertEquals("javascript:onBarcode(\"8801234567890\");", shadowOf(web.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void storeScreenShowsTheStoreAndItsButtonsOpenItsPages() {
        camera(true);
        AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
        // The arguments after the callback carry the value "Y", the point value "1200", the shop
        // name and the store id "77"; logged in, this opens the store screen in mode 5.
        a.mainWebView.jsBridge.openSmQrScanner("onSm", "Y", "1200", "Gangnam", "77");

        ShadowActivity.IntentForResult started = scanRequest();
        assertEquals(5, started.intent.getIntExtra("showButton", 0));
        QRActivity qr = open(started);
        assertEquals("Gangnam", qr.storeLayoutBinding.tvBarcodeLocation.getText().toString());
        // The point value is shown with a P suffix: "1200" becomes "1200P".
        assertEquals("1200P", qr.storeLayoutBinding.tvBarcodePoint.getText().toString());
        assertEquals(View.VISIBLE, qr.storeLayoutBinding.rlLocationLayout.getVisibility());
        assertEquals(View.GONE, qr.storeLayoutBinding.llNoLocationIconLayout.getVisibility());
        qr.storeLayoutBinding.llHomeIconLayout.performClick();
        assertTrue(qr.isFinishing());
        assertEquals(App.URL_QR_BEST_MAIN + "77?status=lg", shadowOf(a.mainWebView).getLastLoadedUrl());

        // The previous screen has finished, so a fresh QRActivity is built from the same intent
        // for each button.
        qr = open(started);
        qr.storeLayoutBinding.llWishList.performClick();
        assertEquals(App.URL_QR_BEST_WISH + "77", shadowOf(a.mainWebView).getLastLoadedUrl());

        // Logged out, tapping the point text sends the main web view to the login page for store
        // 77 instead of the store's pages.
        AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
        qr = open(started);
        qr.storeLayoutBinding.tvBarcodePoint.performClick();
        assertTrue(qr.isFinishing());
        assertEquals(App.URL_LOGIN_PAGE_BEST + "77", shadowOf(a.mainWebView).getLastLoadedUrl());
    }
}
