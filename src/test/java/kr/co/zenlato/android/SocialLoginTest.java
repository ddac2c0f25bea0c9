/*
 * Exercises the main screen's social-login bridge against the Google and Facebook sign-in screens.
 * Each sign-in test calls doSocialLogin, takes the started intent, feeds a crafted result back
 * through receiveResult and reads the last script the web view evaluated. Other tests check
 * AppsFlyer's deep link, event URL and customer user id, with its server flag on and off. The rest
 * check the Kakao ad tracker's start-up and helper singletons. setUp clears the AppsFlyer user id
 * and the Kakao initialized flag, because both live in process-wide singletons that would
 * otherwise carry state between tests.
 */
package kr.co.zenlato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerProperties;
import com.facebook.AccessToken;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.kakao.ad.app.AppContext;
import com.kakao.ad.app.NetworkUtil;
import com.kakao.ad.app.PreferenceStore;
import com.kakao.ad.app.SdkInitializer;
import com.kakao.ad.app.ThreadDispatcher;
import com.kakao.ad.log.Logger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import account.ThirdPartyManager;
import kotlin.Unit;

/** J18 social login, J30 AppsFlyer, J31 the Kakao ad tracker. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        AppsFlyerProperties.getInstance().remove(AppsFlyerProperties.APP_USER_ID);
        // The Kakao initialiser is a process singleton: start each test from a cold process.
        kakaoInitialized().set(false);
    }

    @After
    public void tearDown() {
        run.close();
    }

    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static AtomicBoolean kakaoInitialized() throws Exception {
        // get(null) works because initialized is a static field; the INSTANCE passed in only
        // selects the class to look in.
        return (AtomicBoolean) field(SdkInitializer.INSTANCE, "initialized").get(null);
    }

    private static String lastJs(MainActivity a) {
        return shadowOf(a.mainWebView).getLastEvaluatedJavascript();
    }

    private static IntentForResult nextForResult(MainActivity a) {
        // With a condition that is never true, waitFor serves as a fixed 200 ms pause before the
        // queue of started activities is read.
        AppRun.waitFor(() -> false, 200);
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("a sign-in screen is started", started);
        return started;
    }

    private static Intent googleResult(GoogleSignInAccount account, Status status) {
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", status);
    }

    // ---- J18 ----

    @Test
    public void googleSignInAccountReachesThePageCallback() {
        MainActivity a = run.startToMainScreen();
        a.mainWebView.jsBridge.doSocialLogin("1", "onGoogle");

        IntentForResult started = nextForResult(a);
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_GOOGLE_SIGN_IN, started.requestCode);
        // resolveActivity returns non-null only when the app's manifest declares the target
        // activity.
        assertNotNull("the app's manifest declares the sign-in screen", a.getPackageManager().resolveActivity(started.intent, 0));

        GoogleSignInAccount account = GoogleSignInAccount.zaa("1234", "id-token", "me@example.com",
                null, null, null, null, Long.MAX_VALUE / 2000, "obfuscated", Collections.emptySet());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, googleResult(account, Status.RESULT_SUCCESS));
        AppRun.waitFor(() -> false, 200);

        // Only the id, token and e-mail reach the page, as a JSON string in single quotes: "1234"
        // becomes serial and "id-token" becomes accessToken.
        assertEquals("javascript:onGoogle('{\"serial\":\"1234\",\"accessToken\":\"id-token\",\"email\":\"me@example.com\"}');", lastJs(a));
    }

    @Test
    public void facebookTokenReachesThePageCallback() {
        MainActivity a = run.startToMainScreen();
        a.mainWebView.jsBridge.doSocialLogin("2", "onFacebook");

        IntentForResult started = nextForResult(a);
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // The Facebook login request travels as a parcelable inside a bundle extra; its app id and
        // permissions are reused to build a token that matches it.
        LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        assertEquals(a.getString(R.string.facebook_app_id), request.getApplicationId());
        assertTrue(request.getPermissions().contains("email"));

        // The user id "5678" is what the page later receives as serial.
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "5678", request.getPermissions(), null, null, null, null, null, null);
        Intent data = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);

        // The e-mail comes from the Graph API, which this machine cannot reach: it stays empty.
        assertTrue(AppRun.waitFor(() -> String.valueOf(lastJs(a)).contains("onFacebook"), 15000));
        assertEquals("javascript:onFacebook('{\"serial\":\"5678\",\"accessToken\":\"fb-token\",\"email\":\"\"}');", lastJs(a));
    }

    @Test
    public void cancelledOrFailedSignInLeavesTheCallbackAlone() {
        MainActivity a = run.startToMainScreen();
        // The script evaluated before any sign-in is kept so the end can prove that none of the
        // four failed attempts called back.
        String before = lastJs(a);

        a.mainWebView.jsBridge.doSocialLogin("1", "onGoogle");
        IntentForResult google = nextForResult(a);
        // Four failures in turn: a Google cancel with a status, a Google cancel with no data, a
        // Facebook cancel with no data, and a Facebook error delivered with RESULT_OK.
        shadowOf(a).receiveResult(google.intent, Activity.RESULT_CANCELED,
                googleResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        a.mainWebView.jsBridge.doSocialLogin("1", "onGoogle");
        shadowOf(a).receiveResult(nextForResult(a).intent, Activity.RESULT_CANCELED, null);

        a.mainWebView.jsBridge.doSocialLogin("2", "onFacebook");
        shadowOf(a).receiveResult(nextForResult(a).intent, Activity.RESULT_CANCELED, null);
        a.mainWebView.jsBridge.doSocialLogin("2", "onFacebook");
        IntentForResult facebook = nextForResult(a);
        LoginClient.Request request = facebook.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        Intent error = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createErrorResult(request, "denied", "no"));
        shadowOf(a).receiveResult(facebook.intent, Activity.RESULT_OK, error);

        AppRun.waitFor(() -> false, 500);
        assertEquals(before, lastJs(a));
        // After failures the stored callback name is expected to be the empty string, and the main
        // screen stays open.
        assertEquals("", a.socialLoginCallback);
        assertFalse(a.isFinishing());
    }

    // ---- J30 ----

    private static Intent appsFlyerLink(String deepLinkValue) {
        // The target page travels encoded in the deep_link_value query parameter.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("zenlato://open?deep_link_value=" + Uri.encode(deepLinkValue)));
    }

    /**
     * The event value carries af_unify_id, which the app is expected to adopt as the AppsFlyer
     * user id.
     */
    private static final String AF_EVENT = "af-event://log?eventName=af_purchase&eventValue="
            + Uri.encode("{\"af_unify_id\":\"U-2\",\"af_revenue\":\"10\"}");

    @Test
    public void appsFlyerOpensItsDeepLinkAndTakesEventsAndTheUserId() throws Exception {
        String link = App.URL_ROOT + "/event/sale";
        MainActivity a = run.launch();
        // Opened from an AppsFlyer link: the intro hands the start intent to the library.
        a.setIntent(appsFlyerLink(link));
        // Polls for up to 20 s for the web view to load the deep link target after the intro.
        assertTrue(AppRun.waitFor(() -> link.equals(shadowOf(a.mainWebView).getLastLoadedUrl()), 20000));

        a.mainWebView.jsBridge.setCustomerUserId("U-1");
        assertEquals("U-1", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        assertTrue(AppRun.navigate(a, AF_EVENT));
        // The event's af_unify_id, "U-2", replaces the "U-1" set through the bridge.
        assertEquals("U-2", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        // the library reads the advertising id only when the app asks for its permission
        assertTrue(Arrays.asList(a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains("com.google.android.gms.permission.AD_ID"));
    }

    @Test
    public void appsFlyerOffLeavesLinksEventsAndTheUserIdAlone() {
        // Setting the fake shop's Appsflyer flag to "N" switches the library off, so the link is
        // ignored and the home page loads instead.
        run.shop.flags.put("Appsflyer", "N");
        MainActivity a = run.launch();
        a.setIntent(appsFlyerLink(App.URL_ROOT + "/event/sale"));
        assertTrue(AppRun.waitFor(() -> !a.isIntroVisible(), 20000));
        // The extra second after the intro ends gives a late deep-link load time to show before
        // the URL is checked.
        AppRun.waitFor(() -> false, 1000);
        assertEquals(App.URL_HOME, shadowOf(a.mainWebView).getLastLoadedUrl());

        a.mainWebView.jsBridge.setCustomerUserId("U-1");
        assertTrue("the app still consumes the event URL", AppRun.navigate(a, AF_EVENT));
        // The id stays null because setUp removed it and neither the bridge call nor the event set
        // it with the flag off.
        assertNull(AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    // ---- J31 ----

    @Test
    public void kakaoTrackerStartsWithTheApp() throws Exception {
        MainActivity a = run.startToMainScreen();
        // With default flags the tracker is enabled, initialized, and bound to the application
        // context.
        assertTrue(ThirdPartyManager.INSTANCE.getUseKakaoAdTracker());
        assertTrue(kakaoInitialized().get());
        assertEquals(a.getApplicationContext(), AppContext.INSTANCE.getContext());
        assertNotNull(AppContext.INSTANCE.getAppLifecycleObserver());
    }

    @Test
    public void kakaoTrackerStaysOffWhenTheServerSaysSo() throws Exception {
        // Setting the fake shop's KakaoAdTracker flag to "N" must keep the SDK from initializing
        // at all.
        run.shop.flags.put("KakaoAdTracker", "N");
        run.startToMainScreen();
        assertFalse(ThirdPartyManager.INSTANCE.getUseKakaoAdTracker());
        assertFalse(kakaoInitialized().get());
    }

    @Test
    public void kakaoHelpersWorkOnTheInitialisedContext() {
        // ACCESS_NETWORK_STATE is a normal permission: Android grants it at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        MainActivity a = run.startToMainScreen();
        assertEquals(a.getPackageName(), AppContext.INSTANCE.getPackageName());
        assertEquals(BuildConfig.VERSION_NAME, AppContext.INSTANCE.getVersionName());
        assertEquals(a.getString(R.string.facebook_app_id), AppContext.INSTANCE.getMetaData().getString("com.facebook.sdk.ApplicationId"));

        NetworkInfo network = ((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The helper reports the same network type as ConnectivityManager, and reports Wi-Fi only
        // when that type is TYPE_WIFI.
        assertEquals(Integer.valueOf(network.getType()), NetworkUtil.INSTANCE.getActiveNetworkType());
        assertEquals(network.getType() == ConnectivityManager.TYPE_WIFI, NetworkUtil.INSTANCE.isWifiConnected());
        // Without a phone-state permission the network operator comes back null.
        assertNull("no phone-state permission", NetworkUtil.INSTANCE.getNetworkOperator());

        PreferenceStore.INSTANCE.putString("k", "v");
        PreferenceStore.INSTANCE.putLong("n", 7L);
        assertEquals("v", PreferenceStore.INSTANCE.getString("k", null));
        assertEquals(7L, PreferenceStore.INSTANCE.getLong("n", 0L));
        // After writing null for "k", reading it returns the default "d".
        PreferenceStore.INSTANCE.putString("k", null);
        assertEquals("d", PreferenceStore.INSTANCE.getString("k", "d"));

        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // Called from the main thread, this runs the block at once, so ranOn is set before the
        // next line.
        ThreadDispatcher.INSTANCE.runOnMainThread(() -> { ranOn.set(Thread.currentThread()); return Unit.INSTANCE; });
        assertEquals(Thread.currentThread(), ranOn.get());
        ThreadDispatcher.INSTANCE.runOffMainThread(() -> { ranOn.set(Thread.currentThread()); return Unit.INSTANCE; });
        // The off-main block runs on another thread, so the test polls for up to 5 s for ranOn to
        // change.
        assertTrue(AppRun.waitFor(() -> ranOn.get() != Thread.currentThread(), 5000));

        Logger.INSTANCE.logError("tracker failed", null);
        // Reads the newest log entry under the KakaoAdTracker tag, which must be the error just
        // logged.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("KakaoAdTracker").get(ShadowLog.getLogsForTag("KakaoAdTracker").size() - 1);
        assertEquals(Log.ERROR, last.type);
        assertEquals("tracker failed", last.msg);
    }
}
