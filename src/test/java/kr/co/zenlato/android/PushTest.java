/*
 * Robolectric tests that start the app against a push server stub and a shop file server, both
 * owned by an AppRun, and check what the push SDK, the page bridge, notifications and the message
 * box do. setUp builds a fresh AppRun and resets static settings, and tearDown closes it.
 * startRegistered seeds a stored token and waits until the stub and the app both know the device.
 * givePush posts a push to the stub's admin endpoint, and message turns its answer into the FCM
 * message a device would get. Heard records listener callbacks so a test can wait for them. Reads
 * and writes of the stub's maps lock on run.push.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.GCMConstants;
import com.belnovex.android.GCMDeviceRegistration;
import com.belnovex.android.NetworkUtility;
import com.belnovex.android.SPUtility;
import com.belnovex.android.dataset.DeviceInfo;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import account.AppUtils;
import account.PreferenceStore;
import account.ThirdPartyManager;
import app.messagebox.MessageDetailFragment;
import app.messagebox.PushMessage;
import kr.co.zenlato.android.messagebox.MessageActivity;
import kr.co.zenlato.android.fcm.IntentService;
import kr.co.zenlato.android.web.CustomWebView;
import stub.PushServer;

/** J28, J29, J15, J27, J26: the push SDK against the push server stub, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The app and its stub servers for one test; the cold-start test replaces it, so tearDown
     * always closes whichever one is current.
     */
    private AppRun run;
    private Context app;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        app = ApplicationProvider.getApplicationContext();
        // These settings are static, so each is reset here to give every test the same starting
        // state whatever an earlier test left behind.
        ThirdPartyManager.INSTANCE.resetSettings();
        AppUtils.setLoginStatus(AppUtils.LoginStatus.NotDetermined);
        AppUtils.setSessionToken("");
        // pushReadsReturnWhenTheServerIsSilentOrDown lowers this to 1000, so it is put back for
        // every test.
        NetworkUtility.timeoutMillis = 10000;
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** What a listener of the SDK heard: the code of onComplete, or of onError. */
    static final class Heard implements NetworkUtility.ObjectListener {
        volatile String code;
        volatile boolean error;
        volatile JSONObject json;

        @Override
        public void onComplete(String code, String msg, JSONObject json) {
            // json is written before code, so once await sees a non-null code the volatile write
            // order guarantees json is already visible.
            this.json = json;
            this.code = code;
        }

        @Override
        public void onError(String code, String msg) {
            // error is set before code for the same reason: a reader that sees code also sees
            // error.
            error = true;
            this.code = code;
        }

        /**
         * Polls for up to 15 seconds and fails the test if no callback arrived. A callback that
         * passes a null code also ends in this failure.
         */
        Heard await() {
            assertTrue("the listener was called", AppRun.waitFor(() -> code != null, 15000));
            return this;
        }
    }

    /**
     * Finds the stub's device by token with a linear scan, or returns null when none has it. It
     * holds the lock the tests take on run.push whenever they read or change the stub.
     */
    private PushServer.Device device(String token) {
        synchronized (run.push) {
            for (PushServer.Device d : run.push.devices.values()) {
                if (d.token.equals(token)) return d;
            }
            return null;
        }
    }

    /** The app started with the SDK's stored token (what onNewToken leaves), once the server has the device. */
    private MainActivity startRegistered() {
        // Robolectric has no Firebase, so no token is ever fetched; the token is stored directly,
        // as onNewToken would leave it.
        SPUtility.getInstance(app).putString(BelnoVexManager.PUSH_TOKEN, "token-1");
        MainActivity a = run.startToMainScreen();
        // Both conditions are waited for, because later SDK calls need the device index the app
        // stores from the registration's answer, not just the server's record.
        assertTrue(AppRun.waitFor(() -> device("token-1") != null && GCMConstants.getDeviceIDX(app) != null, 10000));
        return a;
    }

    private IntentService service() {
        // A new service per call, created so that its onCreate has run before onMessageReceived or
        // onNewToken.
        return Robolectric.buildService(IntentService.class).create().get();
    }

    /**
     * The default preferences, where the tests read the ENABLE and TOKEN entries.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Gives the push server a push (as its admin would); the answer holds msgTag and the FCM data. */
    private JSONObject givePush(String fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(run.push.url() + "/admin/push").openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the JSON body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(fields.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a push the stub rejects fails the test here
        // instead of being parsed.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // ---- J29 the SDK through ThirdPartyManager ----

    @Test
    public void sdkCallsReachTheServerAndAnswerTheCaller() throws Exception {
        MainActivity a = startRegistered();
        ThirdPartyManager tpm = ThirdPartyManager.INSTANCE;
        PushServer.Device d = device("token-1");

        Heard info = new Heard();
        // A fresh registration reports push active ("A") and ad push off ("D") in the device info.
        tpm.belnoVexGetDeviceInfo(a, info);
        assertEquals("A", info.await().json.getString(DeviceInfo.ACTIVITY));
        assertEquals("D", info.json.getString(DeviceInfo.AD_ACTIVITY));

        Heard ad = new Heard();
        // Turning ad push on shows up on the stub's device record as adActivity "A".
        tpm.belnoVexSetAdvertisePushEnable(a, true, ad);
        assertEquals("200", ad.await().code);
        assertEquals("A", d.adActivity);

        Heard off = new Heard();
        tpm.belnoVexSetPushAlive(a, false, off);
        assertEquals("200", off.await().code);
        assertEquals("D", d.activity);
        // The default passed is true, so this passes only if turning push off actually wrote false
        // under ENABLE.
        assertFalse(prefs().getBoolean("ENABLE", true));

        Heard on = new Heard();
        // Push is turned back on, and only the callback is awaited, before the identity calls.
        tpm.belnoVexSetPushAlive(a, true, on);
        on.await();
        Heard id = new Heard();
        tpm.belnoVexSetIdentity(a, "member-1", id);
        assertEquals("200", id.await().code);
        assertEquals("member-1", d.identity);
        Heard removed = new Heard();
        // An empty identity clears the one set above; the stub's record ends up with "".
        tpm.belnoVexSetIdentity(a, "", removed);
        assertEquals("200", removed.await().code);
        assertEquals("", d.identity);

        // Exactly one push exists, so the list total is 1 and its entry is still unopened ("N").
        String msgTag = givePush("{\"title\":\"Sale\",\"content\":\"Today\",\"link\":\"/event/1\"}").getString("msgTag");
        Heard list = new Heard();
        tpm.belnoVexGetPushList(a, list);
        assertEquals(1, list.await().json.getInt("total"));
        JSONObject entry = list.json.getJSONArray("pushList").getJSONObject(0);
        assertEquals("Sale", entry.getString("title"));
        assertEquals("N", entry.getString("opened"));

        Heard checked = new Heard();
        // The PushMessage built from the list entry carries the msgTag, which the stub adds to the
        // device's opened set.
        tpm.belnoVexCheckPush(a, new PushMessage(entry), checked);
        assertEquals("200", checked.await().code);
        assertTrue(d.opened.contains(msgTag));
    }

    @Test
    public void disabledLibraryAnswersOnError() {
        MainActivity a = run.startToMainScreen();
        // With both flags off, every call below must answer onError before it returns: the loop
        // checks error without await.
        ThirdPartyManager.INSTANCE.setUseBelnoVex(false);
        ThirdPartyManager.INSTANCE.setUseBelnoVexList(false);
        Heard[] heard = new Heard[6];
        for (int i = 0; i < heard.length; i++) heard[i] = new Heard();
        ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(a, heard[0]);
        ThirdPartyManager.INSTANCE.belnoVexGetPushList(a, heard[1]);
        ThirdPartyManager.INSTANCE.belnoVexSetPushAlive(a, true, heard[2]);
        ThirdPartyManager.INSTANCE.belnoVexSetAdvertisePushEnable(a, true, heard[3]);
        ThirdPartyManager.INSTANCE.belnoVexSetIdentity(a, "member-1", heard[4]);
        ThirdPartyManager.INSTANCE.belnoVexSetDevice(a, heard[5]);
        for (Heard h : heard) {
            assertTrue(h.error);
        }
        synchronized (run.push) {
            // No request at all reached the stub, so the disabled path answers locally.
            assertTrue(run.push.requests.isEmpty());
        }
    }

    // ---- J15 the page's push calls ----

    private void resume(MainActivity a) {
        // Pausing then resuming runs onResume, which is where the page gets its state script
        // evaluated.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    @Test
    public void pageReadsAndSetsPushAndAdPush() throws Exception {
        MainActivity a = startRegistered();
        CustomWebView.JsBridge page = a.mainWebView.jsBridge;
        PushServer.Device d = device("token-1");

        // Freshly registered: push reads "Y" and ad push reads "N".
        assertEquals("Y", AppRun.fromPage(page::getPushActive));
        page.setPushActive("N");
        // The set is asynchronous, so the test waits for the stub's record before reading back the
        // new value.
        assertTrue(AppRun.waitFor(() -> "D".equals(d.activity), 10000));
        assertEquals("N", AppRun.fromPage(page::getPushActive));

        assertEquals("N", AppRun.fromPage(page::getAdPushActive));
        page.setAdPushActive("Y");
        assertTrue(AppRun.waitFor(() -> "A".equals(d.adActivity), 10000));
        assertEquals("Y", AppRun.fromPage(page::getAdPushActive));
        // Turning ad push on also stores a time under this key; any positive value passes.
        assertTrue(PreferenceStore.getInstance(a).getLong("KEY_LOCAL_PUSH_AD_TIME_2021NEW") > 0);

        // Declining marketing through agreeEmpMkt turns ad push off on the server too, and stores
        // its own time.
        page.agreeEmpMkt("N");
        assertTrue(AppRun.waitFor(() -> "D".equals(d.adActivity), 10000));
        assertTrue(PreferenceStore.getInstance(a).getLong("KEY_LOCAL_EMP_MKT_AGREE_TIME") > 0);
        assertEquals("N", AppRun.fromPage(page::getAdPushActive));
    }

    @Test
    public void pushReadsReturnWhenTheServerIsSilentOrDown() throws Exception {
        MainActivity a = startRegistered();
        CustomWebView.JsBridge page = a.mainWebView.jsBridge;
        assertEquals("Y", AppRun.fromPage(page::getPushActive));
        String server = GCMConstants.baseUrl;
        NetworkUtility.timeoutMillis = 1000;
        // Port 0 picks a free port. The socket is never accepted from, so connections complete
        // through the backlog but get no answer, and each read waits out the 1000 ms timeout.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            GCMConstants.baseUrl = "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort();
            long start = System.currentTimeMillis();
            // With the server silent, the reads still return the last known values, "Y" and "N".
            assertEquals("Y", AppRun.fromPage(page::getPushActive));
            assertEquals("N", AppRun.fromPage(page::getAdPushActive));
            // Both reads together must finish well inside 8 seconds, which bounds how long a
            // silent server may block the page.
            assertTrue(System.currentTimeMillis() - start < 8000);
        }
        // The stub is stopped and its URL restored, so this last read meets a refused connection
        // rather than a silent one, and still returns "Y".
        run.push.stop();
        GCMConstants.baseUrl = server;
        assertEquals("Y", AppRun.fromPage(page::getPushActive));
    }

    @Test
    public void osNotificationStateAndSettings() {
        MainActivity a = run.startToMainScreen();
        CustomWebView.JsBridge page = a.mainWebView.jsBridge;
        // The shadow turns app notifications off, so both the OS push flag and the device push
        // state read as off.
        shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("N", page.getOSPush());
        assertEquals("off", page.getDevicePushState());
        resume(a);
        // On resume the page is asked to refresh through getPushState().
        assertEquals("javascript:getPushState()", shadowOf(a.mainWebView).getLastEvaluatedJavascript());

        shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        assertEquals("Y", page.getOSPush());
        assertEquals("on", page.getDevicePushState());

        page.openNotificationSetting();
        Intent settings = shadowOf(a).getNextStartedActivity();
        // openNotificationSetting opens the app's notification settings, naming the package in the
        // extra.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        page.openOSSetting();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // openOSSetting opens the app details screen, naming the package as a package: URI.
        assertEquals("package:" + a.getPackageName(), details.getDataString());
        resume(a);
        // After openOSSetting, the next resume evaluates a setAndLocState( call instead of
        // getPushState().
        assertTrue(shadowOf(a.mainWebView).getLastEvaluatedJavascript().startsWith("javascript:setAndLocState("));
    }

    @Test
    public void uncheckedPushCountCountsUnopenedAfterTheReadTime() throws Exception {
        MainActivity a = startRegistered();
        CustomWebView.JsBridge page = a.mainWebView.jsBridge;
        // Two pushes, of which only the second is marked opened below, so one stays unopened.
        givePush("{\"title\":\"One\"}");
        JSONObject second = givePush("{\"title\":\"Two\"}");
        Heard checked = new Heard();
        // The stub's answer keeps the msgTag inside its data object, under the key "data.msgTag".
        BelnoVexManager.getInstance(a).checkPush(second.getJSONObject("data").getString("data.msgTag"), "DEFT", "", checked);
        checked.await();

        // With a read time earlier than both pushes, only the unopened one is counted: 1.
        PreferenceStore.getInstance(a).put("KEY_LOCAL_PUSH_READ_TIME", "20000101000000");
        page.getUncheckedPushCount("setCount");
        assertTrue(AppRun.waitFor(() -> "javascript:setCount(1);".equals(shadowOf(a.mainWebView).getLastEvaluatedJavascript()), 10000));

        // With a read time later than both pushes, nothing is counted: 0. The callback name passed
        // is the function the page gets called with.
        PreferenceStore.getInstance(a).put("KEY_LOCAL_PUSH_READ_TIME", "99991231235959");
        page.getUncheckedPushCount("setCount2");
        assertTrue(AppRun.waitFor(() -> "javascript:setCount2(0);".equals(shadowOf(a.mainWebView).getLastEvaluatedJavascript()), 10000));
    }

    @Test
    public void requestPermissionAsksOnlyWhenItMay() {
        MainActivity a = startRegistered();
        CustomWebView.JsBridge page = a.mainWebView.jsBridge;
        PushServer.Device d = device("token-1");
        // With argument 1 the call returns false.
        assertFalse(page.requestPermission(1));

        // Denied with no rationale to show, the permission counts as denied for good, so nothing
        // is requested.
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse("denied for good: not asked", page.requestPermission(0));
        assertNull(shadowOf(a).getLastRequestedPermission());

        // Once a rationale may be shown, the permission is requested again, with request code
        // 4359.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        assertTrue(page.requestPermission(0));
        assertEquals(4359, shadowOf(a).getLastRequestedPermission().requestCode);

        // The stub's record is changed under its lock so that the granted case below has push to
        // turn back on.
        synchronized (run.push) {
            d.activity = "D";
        }
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Already granted, the call returns true and turns push on at the server again.
        assertTrue(page.requestPermission(0));
        assertTrue(AppRun.waitFor(() -> "A".equals(d.activity), 10000));
    }

    // ---- J27 push messages ----

    /** Logs in the way the page does: the account cookie, then the login success page. */
    private void login(MainActivity a) {
        // The account cookie must be set before checkLoginLogout sees the login success URL, since
        // the test expects that URL to leave the app logged in.
        CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=member-1");
        a.mainWebView.getWebViewClient().checkLoginLogout(App.URL_LOGIN_SUCCESS);
        assertTrue(AppUtils.isLoggedIn());
    }

    /** The FCM message the push server's answer says the devices get. */
    private static RemoteMessage message(JSONObject given) throws Exception {
        // Copies every field of the answer's data object into the FCM data map as a string.
        // getString would throw on a missing key, but keys come from the object itself.
        Map<String, String> data = new HashMap<>();
        JSONObject fields = given.getJSONObject("data");
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, fields.getString(key));
        }
        return new RemoteMessage.Builder("zenlato@fcm").setData(data).build();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushNotificationTapOpensItsLink() throws Exception {
        MainActivity a = startRegistered();
        login(a);
        JSONObject given = givePush("{\"title\":\"Sale\",\"content\":\"Today only\",\"link\":\"/event/1\"}");
        service().onMessageReceived(message(given));

        // With the badge left visible, the notification goes to the "channel_badge_on" channel.
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("channel_badge_on", n.getChannelId());
        assertEquals("Sale", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Sending the PendingIntent makes Robolectric record the started activity on the
        // application.
        n.contentIntent.send();
        Intent tap = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // The tap intent is handed to the running activity, as Android does when it is already on
        // top. The relative link "/event/1" is loaded under URL_ROOT.
        a.onNewIntent(tap);
        assertEquals(App.URL_ROOT + "/event/1", shadowOf(a.mainWebView).getLastLoadedUrl());
        // Opening from the notification is reported to the stub as the message's msgTag.
        assertTrue(AppRun.waitFor(() -> device("token-1").opened.contains(given.optString("msgTag")), 10000));
    }

    @Test
    public void badgeOffUninstallAndNoPushPagesAndAColdStart() throws Exception {
        MainActivity a = startRegistered();
        login(a);
        // Hiding the badge moves the next notification to the "channel_badge_off" channel.
        a.mainWebView.jsBridge.setVisibilityBadge("N");
        assertEquals("N", a.mainWebView.jsBridge.getVisibilityBadge());
        JSONObject given = givePush("{\"title\":\"Quiet\",\"link\":\"https://www.shop.example/quiet\"}");
        service().onMessageReceived(message(given));
        assertEquals("channel_badge_off", notifications().getAllNotifications().get(0).getChannelId());

        // An uninstall-tracking message posts no notification.
        service().onMessageReceived(new RemoteMessage.Builder("zenlato@fcm").addData("af-uinstall-tracking", "true").build());
        // Visiting the no-push page suppresses the same push given again, so only the first
        // notification remains.
        a.mainWebView.getWebViewClient().doUpdateVisitedHistory(a.mainWebView, App.URL_ROOT + App.NO_PUSH_URL, false);
        service().onMessageReceived(message(given));
        assertEquals(1, notifications().size());

        // the tap when the app is not running: the start intent carries the link
        Intent tap = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        run.close();
        run = new AppRun();
        MainActivity cold = run.launch(tap);
        // The link loads only after the intro screen is gone; an absolute link is loaded as given.
        assertTrue(AppRun.waitFor(() -> !cold.isIntroVisible(), 20000));
        assertEquals("https://www.shop.example/quiet", shadowOf(cold.mainWebView).getLastLoadedUrl());
    }

    // ---- J26 the message box ----

    private static byte[] png() throws Exception {
        // A 4 by 3 PNG that the shop server hands out as the message image.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** openPushBox as the page calls it, then the started MessageActivity once its list has n rows. */
    private MessageActivity openBox(MainActivity a, int n) {
        // openPushBox starts MessageActivity for a result; the box is built from that same intent
        // so it gets its extras.
        a.mainWebView.jsBridge.openPushBox();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_MESSAGE_BOX, started.requestCode);
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class, started.intent).setup().get();
        // The list fills asynchronously from the server, so the test waits for exactly n rows.
        assertTrue(AppRun.waitFor(() -> box.listFragment.getListAdapter().getCount() == n, 10000));
        return box;
    }

    private static boolean isNewIcon(MessageActivity box, int row) {
        ListView list = box.listFragment.getListView();
        ImageView icon = list.getAdapter().getView(row, null, list).findViewById(R.id.iv_alarm);
        // A row is new when its icon has the same constant state as the new-alarm drawable.
        return icon.getDrawable().getConstantState().equals(box.getDrawable(R.drawable.icon_alarm_new).getConstantState());
    }

    /** Taps the row and answers with the detail once the server marked the message opened. */
    private MessageDetailFragment detail(MessageActivity box, int row, String msgTag) {
        ListView list = box.listFragment.getListView();
        // Tapping a row opens its detail and reports the message opened to the server.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The wait's result is ignored and checked again by the next line, so a timeout fails with
        // an assertion.
        AppRun.waitFor(() -> device("token-1").opened.contains(msgTag), 10000);
        assertTrue(device("token-1").opened.contains(msgTag));
        // The detail fragment is the one in the activity's content container.
        return (MessageDetailFragment) box.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The box's result, as Android hands it to the opener. */
    private void returnResult(MainActivity a, MessageActivity box) {
        // Following a link must finish the box before its result is handed back.
        assertTrue(box.isFinishing());
        // Hands the box's result code and intent to MainActivity through the shadow, as if the box
        // had returned.
        shadowOf(a).receiveResult(new Intent(a, MessageActivity.class), shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
    }

    @Test
    public void messageBoxListsPushesAndOpensTheChosenLink() throws Exception {
        MainActivity a = startRegistered();
        login(a);
        run.shop.files.put("/img/sale.png", png());
        givePush("{\"title\":\"Old\",\"content\":\"Seen\"}");
        JSONObject sale = givePush("{\"title\":\"Sale\",\"content\":\"Today only\",\"link\":\"/event/1\",\"imgUrl\":\"" + run.shop.url() + "/img/sale.png\"}");
        // Newest first, so row 0 is "Sale" and is still shown as new.
        MessageActivity box = openBox(a, 2);
        assertTrue(isNewIcon(box, 0));

        View page = detail(box, 0, sale.getString("msgTag")).getView();
        assertEquals("Sale", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Today only", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        ImageView image = page.findViewById(R.id.iv_image);
        // The image loads asynchronously from the shop server.
        assertTrue(AppRun.waitFor(() -> image.getDrawable() != null, 10000));
        // The second link row stays hidden when the push has no sub link.
        assertEquals(View.GONE, page.findViewById(R.id.layout_link2).getVisibility());

        page.findViewById(R.id.layout_link).performClick();
        returnResult(a, box);
        // Following the main link closes the box and loads the link under URL_ROOT.
        assertEquals(App.URL_ROOT + "/event/1", shadowOf(a.mainWebView).getLastLoadedUrl());

        // followed: everything up to the newest message counts as read
        MessageActivity again = openBox(a, 2);
        // After the main link was followed, neither row shows the new icon in a reopened box.
        assertFalse(isNewIcon(again, 0));
        assertFalse(isNewIcon(again, 1));
    }

    @Test
    public void messageBoxSubLinkAndArRows() throws Exception {
        MainActivity a = startRegistered();
        login(a);
        JSONObject ar = givePush("{\"title\":\"AR\",\"type\":\"AR\",\"product\":\"SKU-1\"}");
        // Given last, this push is row 0; the AR push is row 1.
        JSONObject sub = givePush("{\"title\":\"Two links\",\"link\":\"/main\",\"subbutton\":\"More\",\"sublink\":\"https://www.shop.example/more\"}");
        MessageActivity box = openBox(a, 2);
        View page = detail(box, 0, sub.getString("msgTag")).getView();
        assertEquals("More", ((TextView) page.findViewById(R.id.tv_button2)).getText().toString());
        page.findViewById(R.id.layout_link2).performClick();
        returnResult(a, box);
        assertEquals("https://www.shop.example/more", shadowOf(a.mainWebView).getLastLoadedUrl());
        // Following the sub link leaves the stored read time empty.
        assertEquals("", PreferenceStore.getInstance(a).getString("KEY_LOCAL_PUSH_READ_TIME"));

        MessageActivity arBox = openBox(a, 2);
        View arPage = detail(arBox, 1, ar.getString("msgTag")).getView();
        // An AR row hides the main link row and acts through its third link row instead.
        assertEquals(View.GONE, arPage.findViewById(R.id.layout_link).getVisibility());
        arPage.findViewById(R.id.layout_link3).performClick();
        returnResult(a, arBox);
        Intent arView = shadowOf(a).getNextStartedActivity();
        // The AR link starts another activity, with the URL built from the product SKU in its
        // "url" extra.
        assertEquals(App.URL_ROOT + "/ar?sku=SKU-1", arView.getStringExtra("url"));
    }

    // ---- J28 device registration ----

    @Test
    public void startRegistersTheDevice() {
        startRegistered();
        PushServer.Device d = device("token-1");
        // The registration sends the push app key and the build's version name; the stub's index
        // is what the app stores.
        assertEquals(App.APPKEY_FOR_PUSH, d.appid);
        assertEquals(BuildConfig.VERSION_NAME, d.appver);
        assertEquals(d.idx, GCMConstants.getDeviceIDX(app));
        // the install report follows the registration's answer on the SDK's own thread
        assertTrue(run.push.requests.toString(), AppRun.waitFor(() -> {
            // The request list is read under the stub's lock.
            synchronized (run.push) {
                return run.push.requests.toString().contains("/rest/v3/setInstallApp.jsp");
            }
        }, 10000));
    }

    @Test
    public void registrationPathsAndErrorCodes() {
        // no token under Robolectric (no Firebase): the start leaves the device unregistered
        run.startToMainScreen();
        // With no stored token, the start registers nothing.
        assertTrue(run.push.devices.isEmpty());

        // a new token, the way Android hands it: a new device
        service().onNewToken("token-1");
        assertTrue(AppRun.waitFor(() -> device("token-1") != null, 10000));
        String idx = device("token-1").idx;

        // unchanged: 504 to the listener and a connection reported
        Heard same = new Heard();
        ThirdPartyManager.INSTANCE.belnoVexSetDevice(app, same);
        // Registering again with an unchanged token answers onError with "504", and the stub
        // counts one connection.
        assertEquals("504", same.await().code);
        assertTrue(same.error);
        assertTrue(AppRun.waitFor(() -> device("token-1").connections == 1, 10000));

        // changed token: the same device gets it
        SPUtility.getInstance(app).putString(BelnoVexManager.PUSH_TOKEN, "token-2");
        Heard changed = new Heard();
        ThirdPartyManager.INSTANCE.belnoVexSetDevice(app, changed);
        assertEquals("200", changed.await().code);
        // A changed token moves onto the same device index; the stub still has one device and
        // TOKEN holds the new token.
        assertEquals(idx, device("token-2").idx);
        assertEquals(1, run.push.devices.size());
        assertEquals("token-2", prefs().getString("TOKEN", null));

        // the server forgot the device: registered anew
        synchronized (run.push) {
            // Once the stub forgets the device, the next call registers a new one under the latest
            // token.
            run.push.devices.clear();
        }
        SPUtility.getInstance(app).putString(BelnoVexManager.PUSH_TOKEN, "token-3");
        Heard again = new Heard();
        ThirdPartyManager.INSTANCE.belnoVexSetDevice(app, again);
        assertEquals("200", again.await().code);
        assertNotNull(device("token-3"));

        // missing key, secret, token
        GCMDeviceRegistration registration = new GCMDeviceRegistration(app);
        Heard noKey = new Heard();
        // These checks answer before register returns, since the codes are asserted without await:
        // a null key gives "904", a blank secret "903", a null token "901".
        registration.register(null, "s", "t", "1", 1, "15", 0, noKey);
        Heard noSecret = new Heard();
        registration.register("k", " ", "t", "1", 1, "15", 0, noSecret);
        Heard noToken = new Heard();
        registration.register("k", "s", null, "1", 1, "15", 0, noToken);
        assertEquals("904", noKey.code);
        assertEquals("903", noSecret.code);
        assertEquals("901", noToken.code);
    }
}
