/*
 * Hosts the main web view and drives start-up and navigation around it. Links from intents and
 * AppsFlyer are parked in pendingLink while the intro overlay is visible. startAfterIntro opens
 * them once the intro fades and then starts the consent popup chain. The tab bar, the back key and
 * the menu tab ask the page about its GNB menu through one script, and NavigationResultCallback
 * acts on the answer using an action number. Sign-in, message box and web view activities report
 * back through onActivityResult. The live instance is published in a static field for other
 * classes.
 */
package kr.co.zenlato.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.belnovex.android.NetworkUtility;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.kakao.ad.app.SdkInitializer;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import account.AppUtils;
import account.LocationTracker;
import account.PermissionHelper;
import account.PopupListener;
import account.PreferenceStore;
import account.ThirdPartyManager;
import app.binding.ActivityMainBinding;
import app.binding.DevDialogLayoutBinding;
import kp.MenuList;
import kr.co.zenlato.android.barcode.QRActivity;
import kr.co.zenlato.android.messagebox.MessageActivity;
import kr.co.zenlato.android.web.CustomWebView;
import kr.co.zenlato.android.web.LGWebviewActivity;
import logging.Logger;

/**
 * The launcher screen: the intro overlay, the main web view with its popups and error view, the
 * bottom tab bar in three groups, and the developer menu.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Selects which of the three tab bars is visible. updateBottomTabSelection picks the group
     * from the prefix of the menu type's name.
     */
    public enum BottomTabGroup {
        Biz,
        Living,
        Default
    }

    /**
     * Chooses the title and description that showErrorView displays.
     */
    public enum NetworkErrorType {
        Server_Normal,
        Network_Normal
    }

    /**
     * Request codes for startActivityForResult. Each has its own case in onActivityResult, and
     * every other code goes to the active web view.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 9002;
    public static final int REQUEST_MESSAGE_BOX = 36960;
    public static final int REQUEST_OSS_LICENSES = 36928;

    /** Script whose boolean result tells whether the page's GNB menu is open. */
    public static final String GNB_OPEN_STATE_SCRIPT = "(function() { var b = document.querySelector('.mobile-nav-button'); return b != null && (b.classList.contains('active') || b.classList.contains('open')); })();";

    /**
     * Set in onCreate. onDestroy clears it only if it still points to that activity, so a newer
     * activity created first is not wiped by the older one's destroy.
     */
    public static MainActivity instance;
    public static ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Static, so it outlives any one activity. onDestroy stops it and sets it to null.
     */
    public static LocationTracker locationTracker;

    public static boolean isMenuVisible = true;
    public static boolean isMenuDismissed = false;
    public static boolean isBottomMenuShown = true;
    public static boolean isTabEnabled = true;
    /**
     * Follows onResume and onPause, so code outside the activity can tell whether the screen is in
     * front.
     */
    public static boolean isActivityResumed = false;
    public static boolean isShowingNoticeDialog = false;
    public static boolean needsReloadMainWebView = false;
    public static boolean needsReloadOnError = false;
    /**
     * True while pendingLink waits for the intro to end. startAfterIntro resets it when it opens
     * the link.
     */
    public static boolean isDeeplinkPending = false;
    /** The EMP marketing consent answer ("Y"/"N") of the consent popups. */
    public static String empMarketingAgree = "";
    /** The LBS consent answer ("Y"/"N") of the consent popups. */
    public static String empLbsAgree = "";
    /** The marketing-use consent answer ("Y"/"N") of the consent popups. */
    public static String empMarketingUseAgree = "";

    public ActivityMainBinding binding;
    public CustomWebView mainWebView;
    public ImageView bottomTabRecentIcon;
    public ProgressBar testProgressBar;
    public boolean isPageLoaded = false;
    public boolean isNetworkAvailable = true;
    /** The page's JS function that receives the next scan result. */
    public String qrCallback;
    /**
     * Name of the page's JavaScript function that receives the next social login result. It is
     * emptied after each result, cancel or failure.
     */
    public String socialLoginCallback = "";
    /** A link that arrived with the start intent (push, deep link), opened after the intro. */
    public String pendingLink;

    /**
     * Starts at the Default group with the Home tab selected, until a tab is tapped or a page
     * selects one.
     */
    private BottomTabGroup bottomTabGroup = BottomTabGroup.Default;
    private AppUtils.MenuType selectedMenu = AppUtils.MenuType.Home;
    /**
     * The last tab that is not a menu tab, restored when the GNB menu closes.
     */
    private AppUtils.MenuType menuBeforeGnb = AppUtils.MenuType.Home;
    private GoogleSignInClient googleSignInClient;
    private CallbackManager callbackManager;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Guards initLibrariesAndDeepLink, so the SDKs start only once per activity.
     */
    private boolean librariesStarted = false;

    /** Keeps isNetworkAvailable current, so the error view tells a lost network from a server fault. */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            // ConnectivityManager calls these methods on its own thread, not the main thread.
            isNetworkAvailable = true;
        }

        @Override
        public void onLost(@NonNull Network network) {
            isNetworkAvailable = false;
        }
    };

    /**
     * Receives only the app's own broadcasts, because it is registered as not exported. setUrl
     * loads its url in the main view. setUrl1 reloads the main view when needRefreshAllWebView is
     * set.
     */
    private final BroadcastReceiver urlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("###ab1233 onReceive URLReceiver " + intent.getAction());
            String url = intent.getStringExtra("url");
            if ("kr.co.zenlato.android.setUrl".equals(intent.getAction())) {
                // An empty url, or a request for a new window, does nothing here.
                if (!TextUtils.isEmpty(url) && !intent.getBooleanExtra("newWindow", false)) {
                    loadUrlDirect(url);
                }
            } else if ("kr.co.zenlato.android.setUrl1".equals(intent.getAction())) {
                if (intent.getBooleanExtra("needRefreshAllWebView", false) && mainWebView != null) {
                    mainWebView.reload();
                }
            }
        }
    };

    /**
     * Accepts a null activity and then returns null, for callers holding a static instance that
     * may be cleared.
     */
    public static CustomWebView getMainWebView(MainActivity activity) {
        return activity == null ? null : activity.mainWebView;
    }

    /**
     * Unlike getMainWebView, this needs a non-null activity.
     */
    public static BottomTabGroup getBottomTabGroupOf(MainActivity activity) {
        return activity.bottomTabGroup;
    }

    /** The developer dialog: every TestConfig.TestMenuItem title, a pick runs MenuClickListener. */
    public static void showDevDialogFrom(MainActivity activity) {
        Dialog dialog = new Dialog(activity);
        DevDialogLayoutBinding dialogBinding = DevDialogLayoutBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(dialogBinding.getRoot());
        dialogBinding.dialogRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        dialogBinding.dialogRecyclerView.setAdapter(new MenuList(TestConfig.TestMenuItem.Companion.getTitles(), new MenuClickListener(activity, dialog)));
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        mainWebView = binding.customWebView;
        bottomTabRecentIcon = binding.ivBottomTabRecent;
        testProgressBar = binding.testProgress;
        // Seeds the flag from the current network. The callback registered next keeps it current
        // until onDestroy unregisters it.
        isNetworkAvailable = checkNetwork();
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);

        // Wires every tab click and highlights the Home tab as the first selection.
        setupBottomTabs();
        binding.btnRetry.setOnClickListener(v -> {
            needsReloadOnError = false;
            hideErrorView();
            getDefaultWebView().reload();
        });
        binding.btnErrorClose.setOnClickListener(v -> hideErrorView());
        binding.testGo.setOnClickListener(new TestUrlClickListener(this));
        binding.tabLayout.setOnLongClickListener(new DebugLongClickListener(this));
        binding.testLayout.setOnLongClickListener(new DebugLongClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("kr.co.zenlato.android.setUrl");
        filter.addAction("kr.co.zenlato.android.setUrl1");
        // Not exported, so only the app can send these actions. onDestroy unregisters the
        // receiver.
        ContextCompat.registerReceiver(this, urlReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The ID token requested here is what sendSocialLogin later passes as accessToken for a
        // Google sign-in.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, options);

        // A link in the start intent waits for the intro, and startAfterIntro opens it.
        pendingLink = linkOf(getIntent());
        isDeeplinkPending = pendingLink != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, which startAfterIntro and the AppsFlyer
        // deep-link call read later.
        setIntent(intent);
        String link = linkOf(intent);
        if (link == null) return;
        // While the intro is visible, the newest link replaces any link already waiting. After the
        // intro, the link opens at once.
        if (isIntroVisible()) {
            pendingLink = link;
            isDeeplinkPending = true;
        } else {
            openLink(intent, link);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityResumed = true;
        if (mainWebView != null) {
            mainWebView.resumeAndCheckPush(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityResumed = false;
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate registered. The location tracker is static, so it is stopped here
        // too.
        unregisterReceiver(urlReceiver);
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        stopLocationTracker();
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission answer is forwarded, so the PermissionHelper listener waiting under the
        // code hears it.
        PermissionHelper.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results come through here. callbackManager exists only once
        // startFacebookLogin has run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
                try {
                    // getResult throws ApiException when sign-in fails or is cancelled. The catch
                    // then clears the callback name, so a later result cannot reach an old
                    // callback.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    sendSocialLogin(account.getId(), account.getIdToken(), account.getEmail());
                } catch (ApiException e) {
                    Logger.debug("###ab1233 Google sign in failed " + e);
                    socialLoginCallback = "";
                }
                return;
            case REQUEST_MESSAGE_BOX:
                // A message box row can return a link. "AR" opens the product's AR page. A
                // relative link is made absolute under URL_ROOT: "event/1" and "/event/1" both
                // become URL_ROOT/event/1.
                if (resultCode == RESULT_OK && data != null) {
                    String link = data.getStringExtra("link");
                    if (!TextUtils.isEmpty(link)) {
                        if ("AR".equals(link)) {
                            openArProduct(data.getStringExtra("product"));
                            return;
                        }
                        if (!link.startsWith("http")) {
                            link = App.URL_ROOT + (!link.startsWith("/") ? "/" : "") + link;
                        }
                        loadUrlDirect(link);
                        return;
                    }
                }
                // With no link (back, cancel, or an empty link), the page's
                // android.getUncheckedPushCount is called. The script's result is ignored.
                getDefaultWebView().evaluateJavascript("javascript:android.getUncheckedPushCount('LGEAPPalarmCount');", value -> {
                });
                return;
            default:
                // Any other code goes to the top popup web view, or to the main one when no popup
                // is open.
                getActiveWebView().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A page can turn the back key off completely through this static flag.
        if (App.isDisableBackBtn) {
            return;
        }
        RelativeLayout layoutPopup = binding.layoutPopup;
        int popupCount = layoutPopup.getChildCount();
        // The top popup is handled first. It steps back in its own history, or is closed through
        // the chrome client when it has none.
        if (popupCount > 0) {
            WebView popup = (WebView) layoutPopup.getChildAt(popupCount - 1);
            if (popup.canGoBack()) {
                popup.goBack();
            } else {
                mainWebView.chromeClient.onCloseWindow(popup);
            }
            return;
        }
        // The action number tells NavigationResultCallback the situation: 1 means the main view
        // has history, 4 means no history and not on home, 0 means no history and on home. The
        // menu tab passes 3 and a page load passes 5. The callback then combines the number with
        // the page's GNB state.
        int action;
        if (mainWebView.canGoBack()) {
            action = 1;
        } else if (!AppUtils.isHomeUrl(String.valueOf(mainWebView.getUrl()))) {
            action = 4;
        } else {
            action = 0;
        }
        mainWebView.evaluateJavascript(GNB_OPEN_STATE_SCRIPT, new NavigationResultCallback(this, action, mainWebView));
    }

    /** The intro overlay is shown until its fade has ended (alpha 0, before IntroView hides itself). */
    public boolean isIntroVisible() {
        return binding != null && binding.vIntro.getVisibility() == View.VISIBLE && binding.vIntro.getAlpha() > 0f;
    }

    /** Called by the intro once the version check has passed: the package must be this app's own. */
    public void checkIntegrity() {
        // Compares the running package name with the build's application id. A mismatch closes
        // every activity of the task.
        boolean intact = BuildConfig.APPLICATION_ID.equals(getPackageName());
        Logger.debug("###ab1233 checkIntegrity " + intact);
        if (!intact) {
            finishAffinity();
        }
    }

    /** Starts the libraries the server allows and takes the deep link of the start intent. */
    public void initLibrariesAndDeepLink() {
        // Only the first call per activity starts the SDKs; later calls return at once.
        if (librariesStarted) return;
        librariesStarted = true;
        ThirdPartyManager manager = ThirdPartyManager.INSTANCE;
        if (manager.getUseAppsflyer()) {
            manager.appsFlyerSubscribeForDeepLink(deepLinkResult -> {
                if (deepLinkResult.getStatus() == DeepLinkResult.Status.FOUND && deepLinkResult.getDeepLink() != null) {
                    String link = deepLinkResult.getDeepLink().getDeepLinkValue();
                    // AppsFlyer answers on its own thread; the web view takes calls on the main one
                    if (!TextUtils.isEmpty(link)) runOnUiThread(() -> {
                        if (isIntroVisible()) {
                            pendingLink = link;
                            isDeeplinkPending = true;
                        } else {
                            openLink(null, link);
                        }
                    });
                }
            });
            // The listener interface requires the conversion callbacks, but none of them does
            // anything here.
            manager.appsFlyerInitAndStart(this, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                }

                @Override
                public void onConversionDataFail(String s) {
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                }

                @Override
                public void onAttributionFailure(String s) {
                }
            });
            // Hands AppsFlyer the current intent. Because onNewIntent calls setIntent, this is the
            // latest intent the activity received.
            manager.appsFlyerPerformOnDeeplinking(getIntent(), this);
        }
        if (manager.getUseKakaoAdTracker()) {
            SdkInitializer.INSTANCE.initialize(this);
        }
        if (manager.getUseBelnoVex()) {
            manager.belnoVexSetDevice(this, null);
        }
    }

    /** After the intro's fade: the home page (or the link the app was started with), then the popups. */
    public void startAfterIntro() {
        needsReloadOnError = false;
        // The waiting link replaces the home page. It is opened with getIntent, so push extras in
        // that intent are still checked.
        if (isDeeplinkPending && pendingLink != null) {
            isDeeplinkPending = false;
            openLink(getIntent(), pendingLink);
            pendingLink = null;
        } else {
            loadUrlDirect(App.URL_HOME);
        }
        // The popup chain starts right after the first load is requested. Its end is only logged.
        doActionAfterIntro(new PopupListener() {
            @Override
            public void onPopupComplete() {
                Logger.debug("###ab1233 doActionAfterIntro complete");
            }
        });
    }

    /**
     * Runs the first popup that waited for the intro (AppUtils.getFirstActivePopup); when none
     * waits, the listener hears that the chain is complete.
     */
    public void doActionAfterIntro(PopupListener listener) {
        // Each popup that is found goes to setPopupShown with false before it is handled. Types
        // without their own case are skipped by calling this method again, which asks
        // getFirstActivePopup once more.
        AppUtils.PopupType popup = AppUtils.getFirstActivePopup();
        Logger.debug("###ab1233 doActionAfterIntro " + popup);
        if (popup != AppUtils.PopupType.NONE) {
            AppUtils.setPopupShown(popup, false);
        }
        switch (popup) {
            case EMP_MARKETINGPOPUP:
                getDefaultWebView().getWebViewClient().showEmpMarketingPushPopup(listener);
                break;
            case MARKETINGPOPUP:
                getDefaultWebView().getWebViewClient().showMarketingPushPopup(listener);
                break;
            case NONE:
                if (listener != null) {
                    listener.onPopupComplete();
                }
                break;
            default:
                doActionAfterIntro(listener);
                break;
        }
    }

    /**
     * Priority order: a weblink extra, then type "AR", then a data URI whose scheme starts with
     * http. Anything else, such as a custom scheme, gives null, and nothing waits.
     */
    private String linkOf(Intent intent) {
        if (intent == null) return null;
        String weblink = intent.getStringExtra("weblink");
        if (!TextUtils.isEmpty(weblink)) return weblink;
        if ("AR".equals(intent.getStringExtra("type"))) return "AR";
        Uri data = intent.getData();
        if (data != null && data.getScheme() != null && data.getScheme().startsWith("http")) {
            return data.toString();
        }
        return null;
    }

    /**
     * An intent that carries a weblink extra is first passed to ThirdPartyManager's push check.
     */
    private void openLink(Intent intent, String link) {
        if (intent != null && intent.getExtras() != null && intent.hasExtra("weblink")) {
            ThirdPartyManager.INSTANCE.belnoVexCheckPush(this, intent);
        }
        // AR is decided by the link or by the intent's type. The sku comes only from the intent,
        // so with no intent it is null and openArProduct returns without opening anything.
        if ("AR".equals(link) || (intent != null && "AR".equals(intent.getStringExtra("type")))) {
            openArProduct(intent == null ? null : intent.getStringExtra("product"));
            return;
        }
        // Same relative-link rule as the message box result: a missing leading slash is added
        // before URL_ROOT.
        if (!link.startsWith("http")) {
            link = App.URL_ROOT + (!link.startsWith("/") ? "/" : "") + link;
        }
        loadUrlDirect(link);
    }

    public CustomWebView getDefaultWebView() {
        return mainWebView;
    }

    /** The top popup web view when one is open, else the main one. */
    public CustomWebView getActiveWebView() {
        // Only a CustomWebView on top counts. When the top child is any other view, the main view
        // is used.
        int count = binding.layoutPopup.getChildCount();
        if (count > 0 && binding.layoutPopup.getChildAt(count - 1) instanceof CustomWebView) {
            return (CustomWebView) binding.layoutPopup.getChildAt(count - 1);
        }
        return mainWebView;
    }

    /**
     * Counts every child of the popup layout, whatever its type.
     */
    public boolean hasPopupWebView() {
        return binding.layoutPopup.getChildCount() > 0;
    }

    /** Loads the URL in the main view, on the main thread (the page's calls come on their own). */
    public void loadUrlDirect(String url) {
        Logger.debug("###ab1233 loadUrlDirect " + url);
        // runOnUiThread runs the load at once on the main thread and posts it from any other
        // thread, so calls from the JavaScript bridge reach the web view on its own thread.
        runOnUiThread(() -> mainWebView.loadUrl(url));
    }

    /** Loads the URL in the main view; with clear, the history is cleared once the page has loaded. */
    public void loadUrlOptionalClear(String url, boolean clear) {
        // The flag is static. It stays as set here until the next call to this method or other
        // code resets it.
        App.isClearHistory = clear;
        loadUrlDirect(url);
    }

    /** Loads the URL in the active web view (the top popup, else the main view). */
    public void loadUrlInActiveWebView(String url) {
        // Unlike loadUrlDirect, this runs on the calling thread.
        getActiveWebView().loadUrl(url);
    }

    public void clearWebViewCache() {
        mainWebView.clearCache(true);
        mainWebView.clearHistory();
    }

    public void showErrorView(WebView view, NetworkErrorType errorType) {
        // Network_Normal shows the network texts, and any other type shows the service texts. The
        // view argument does not affect the texts.
        binding.tvErrorTitle.setText(errorType == NetworkErrorType.Network_Normal ? "네트워크 연결 오류" : "서비스 접속 오류");
        binding.tvErrorDesc.setText(errorType == NetworkErrorType.Network_Normal
                ? "네트워크 연결 상태를 확인한 후 다시 시도해 주세요."
                : "일시적으로 서비스에 접속할 수 없습니다. 잠시 후 다시 시도해 주세요.");
        binding.layoutError.setVisibility(View.VISIBLE);
    }

    public void hideErrorView() {
        binding.layoutError.setVisibility(View.GONE);
    }

    private boolean checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A one-time check at start-up; after it, networkCallback keeps isNetworkAvailable
        // current. No ConnectivityManager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        // Created on first use and reused after that.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return firebaseAnalytics;
    }

    public BottomTabGroup getBottomTabGroup() {
        return bottomTabGroup;
    }

    /**
     * Each group's tabs load a fixed path under URL_ROOT or URL_LIVING_ROOT. Menu tabs toggle the
     * GNB instead of loading a page. Chat tabs open the chatbot in a separate activity. The Living
     * group's corporate home tab selects Home, which switches back to the Default bar.
     */
    private void setupBottomTabs() {
        binding.layoutTbHome.setOnClickListener(v -> onTabClick(AppUtils.MenuType.Home, App.URL_HOME));
        binding.layoutTbMenu.setOnClickListener(v -> toggleGnbMenu());
        binding.layoutTbCollection.setOnClickListener(v -> onTabClick(AppUtils.MenuType.Product, App.URL_ROOT + "/my-page/manage-products"));
        binding.layoutTbRec.setOnClickListener(v -> onTabClick(AppUtils.MenuType.Recent, App.URL_ROOT + "/recently-viewed-products"));
        binding.layoutTbMy.setOnClickListener(v -> onTabClick(AppUtils.MenuType.My, App.URL_ROOT + "/my-page"));
        binding.layoutTbChat.setOnClickListener(v -> moveToChatbot("home", ""));

        binding.layoutTbBizHome.setOnClickListener(v -> onTabClick(AppUtils.MenuType.BizHome, App.URL_ROOT + "/business"));
        binding.layoutTbBizMenu.setOnClickListener(v -> toggleGnbMenu());
        binding.layoutTbBizPrice.setOnClickListener(v -> onTabClick(AppUtils.MenuType.BizPrice, App.URL_ROOT + "/business/my-page/estimateRequest"));
        binding.layoutTbBizMy.setOnClickListener(v -> onTabClick(AppUtils.MenuType.BizMy, App.URL_ROOT + "/business/my-page"));

        binding.layoutLivingHome.setOnClickListener(v -> onTabClick(AppUtils.MenuType.LivingHome, App.URL_LIVING_ROOT + "/home"));
        binding.layoutLivingBrand.setOnClickListener(v -> onTabClick(AppUtils.MenuType.LivingBrand, App.URL_LIVING_ROOT + "/brand"));
        binding.layoutLivingForyou.setOnClickListener(v -> onTabClick(AppUtils.MenuType.LivingForyou, App.URL_LIVING_ROOT + "/for-you"));
        binding.layoutLivingMenu.setOnClickListener(v -> toggleGnbMenu());
        binding.layoutLivingChat.setOnClickListener(v -> moveToChatbot("living", ""));
        binding.layoutLivingCorpHome.setOnClickListener(v -> onTabClick(AppUtils.MenuType.Home, App.URL_HOME));
        updateBottomTabSelection(selectedMenu);
    }

    private void onTabClick(AppUtils.MenuType menuType, String url) {
        // The tab is highlighted before the load starts, so the bar switches group at once.
        updateBottomTabSelection(menuType);
        loadUrlDirect(url);
    }

    /** The menu tab: asks the page whether its GNB menu is open, then opens or closes it. */
    private void toggleGnbMenu() {
        // Action 3 makes NavigationResultCallback act on the menu state that the page reports.
        mainWebView.evaluateJavascript(GNB_OPEN_STATE_SCRIPT, new NavigationResultCallback(this, 3, mainWebView));
    }

    /** After a page has loaded: an open GNB menu selects the menu tab. */
    public void checkGnbMenuOpen() {
        // Action 5 is the page-load case of the same callback.
        mainWebView.evaluateJavascript(GNB_OPEN_STATE_SCRIPT, new NavigationResultCallback(this, 5, mainWebView));
    }

    public void switchBottomTabbar(BottomTabGroup group) {
        bottomTabGroup = group;
        // Exactly one of the three bars is visible at a time.
        binding.layoutTbParentDefault.setVisibility(group == BottomTabGroup.Default ? View.VISIBLE : View.GONE);
        binding.layoutTbParentBiz.setVisibility(group == BottomTabGroup.Biz ? View.VISIBLE : View.GONE);
        binding.layoutTbParentLiving.setVisibility(group == BottomTabGroup.Living ? View.VISIBLE : View.GONE);
    }

    /** Highlights the tab of the menu type (switching to its group); None types clear the highlight. */
    public void updateBottomTabSelection(AppUtils.MenuType menuType) {
        Logger.debug("###ab1233 updateBottomTabSelection " + menuType);
        // Menu tabs are never remembered, so restoreBottomTabFromMenu returns to the tab that was
        // selected before the menu opened. Example: My, then Menu, leaves menuBeforeGnb at My.
        if (menuType != AppUtils.MenuType.Menu && menuType != AppUtils.MenuType.BizMenu && menuType != AppUtils.MenuType.LivingMenu) {
            menuBeforeGnb = menuType;
        }
        selectedMenu = menuType;
        String name = menuType.name();
        // The group follows the enum name's prefix. BizHome shows the Biz bar, LivingBrand shows
        // the Living bar, and Home or Menu show the Default bar. None leaves the visible bar as it
        // is, and the steps below clear every highlight.
        if (name.startsWith("Biz")) {
            switchBottomTabbar(BottomTabGroup.Biz);
        } else if (name.startsWith("Living")) {
            switchBottomTabbar(BottomTabGroup.Living);
        } else if (menuType != AppUtils.MenuType.None) {
            switchBottomTabbar(BottomTabGroup.Default);
        }
        // Every tab is set on each call, so at most one is highlighted. No tab is highlighted for
        // None or for a type without a tab of its own.
        select(binding.layoutTbHome, menuType == AppUtils.MenuType.Home);
        select(binding.layoutTbMenu, menuType == AppUtils.MenuType.Menu);
        select(binding.layoutTbCollection, menuType == AppUtils.MenuType.Product);
        select(binding.layoutTbRec, menuType == AppUtils.MenuType.Recent);
        select(binding.layoutTbMy, menuType == AppUtils.MenuType.My);
        select(binding.layoutTbBizHome, menuType == AppUtils.MenuType.BizHome);
        select(binding.layoutTbBizMenu, menuType == AppUtils.MenuType.BizMenu);
        select(binding.layoutTbBizPrice, menuType == AppUtils.MenuType.BizPrice);
        select(binding.layoutTbBizMy, menuType == AppUtils.MenuType.BizMy);
        select(binding.layoutLivingHome, menuType == AppUtils.MenuType.LivingHome);
        select(binding.layoutLivingBrand, menuType == AppUtils.MenuType.LivingBrand);
        select(binding.layoutLivingForyou, menuType == AppUtils.MenuType.LivingForyou);
        select(binding.layoutLivingMenu, menuType == AppUtils.MenuType.LivingMenu);
    }

    /** A tab and its icon and label show the selected state (the selector drawables and colours). */
    private static void select(ViewGroup tab, boolean selected) {
        tab.setSelected(selected);
        for (int i = 0; i < tab.getChildCount(); i++) {
            tab.getChildAt(i).setSelected(selected);
        }
    }

    /** The GNB menu closed: the tab that was selected before it opened is selected again. */
    public void restoreBottomTabFromMenu() {
        updateBottomTabSelection(menuBeforeGnb);
    }

    public void focusMenuLayout() {
        binding.layoutMenu.requestFocus();
    }

    /** The unread push count on the menu tab; hidden when zero or logged out. */
    public void refreshPushBadge() {
        // When logged out, or when the push list is turned off, the badge is hidden without any
        // request.
        if (!AppUtils.isLoggedIn() || !ThirdPartyManager.INSTANCE.getUseBelnoVexList()) {
            binding.pushTbNum.setVisibility(View.GONE);
            return;
        }
        ThirdPartyManager.INSTANCE.belnoVexGetPushList(this, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String gateway, String code, JSONObject info) {
                int count;
                try {
                    // Counting happens only when the server's total is positive. A missing total
                    // or bad JSON counts as 0.
                    count = info.getInt("total") > 0 ? CustomWebView.countUncheckedPushes(MainActivity.this, info) : 0;
                } catch (JSONException e) {
                    count = 0;
                }
                final int unread = count;
                // The listener may run off the main thread, so the views are changed through
                // runOnUiThread.
                runOnUiThread(() -> {
                    // Example: 150 unread shows "99+", and 0 hides the badge.
                    binding.pushTbNum.setText(unread > 99 ? "99+" : String.valueOf(unread));
                    binding.pushTbNum.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                });
            }

            @Override
            public void onError(String gateway, String code) {
                runOnUiThread(() -> binding.pushTbNum.setVisibility(View.GONE));
            }
        });
    }

    public int getStatusBarHeight(String unit) {
        // Looks up the platform's own dimension resource. When it is not found, the height is 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int px = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        if ("dp".equalsIgnoreCase(unit)) {
            // Example: 72 px at density 3.0 gives 24 dp. Any other unit returns pixels.
            return Math.round(px / getResources().getDisplayMetrics().density);
        }
        return px;
    }

    /** Moves the content down by the given number of pixels (under a transparent status bar); the page calls it off the main thread. */
    public void setTopMargin(int margin) {
        runOnUiThread(() -> {
            // Setting the params again makes the next layout pass apply the new margin.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.layoutParent.getLayoutParams();
            params.topMargin = margin;
            binding.layoutParent.setLayoutParams(params);
        });
    }

    /** Dark status bar icons on a light page (true) or light icons (false). */
    public void setDarkMode(boolean dark) {
        runOnUiThread(() -> new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(dark));
    }

    public void startLocationTracker() {
        // Starts only when location permission (4354) is already held, and never shows a prompt. A
        // tracker that is already running is kept.
        if (locationTracker == null && !PermissionHelper.getInstance(this).isPermissionRequired(4354)) {
            locationTracker = new LocationTracker(this);
        }
    }

    public void stopLocationTracker() {
        if (locationTracker != null) {
            locationTracker.stopLocationUpdates();
            locationTracker = null;
        }
    }

    /** "lat,lng" while location is on and tracked, else "". */
    public String getLocationString() {
        // The location switch defaults to on. Before the first fix, the tracker's fields are 0, so
        // this returns "0.0,0.0".
        boolean active = PreferenceStore.getInstance(this).getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true);
        if (active && locationTracker != null) {
            return locationTracker.getLatitude() + "," + locationTracker.getLongitude();
        }
        return "";
    }

    /**
     * Starts the barcode scanner for the page (as the web activities' startBarcodeScanner does);
     * openField shows the receipt screen's direct-input button. The result goes to the callback.
     */
    public void requestQrScan(String callback, boolean openField) {
        qrCallback = callback;
        // 4355 is the camera code. The scanner starts only when the result is non-empty and
        // nothing was denied. An interrupted prompt gives an empty result and counts as refused.
        PermissionHelper.getInstance(this).requestPermissions(4355, (requestCode, permissions, grantResults) -> {
            if (grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED)) {
                IntentIntegrator request = new IntentIntegrator(this);
                request.setCaptureActivity(QRActivity.class);
                if (openField) {
                    request.addExtra("showButton", 1);
                }
                request.setOrientationLocked(false);
                request.setPrompt("");
                request.initiateScan();
            } else {
                AppUtils.showAlert(this, "", getString(R.string.qr_txt2), true);
            }
        });
    }

    public void openMessageBox() {
        startActivityForResult(new Intent(this, MessageActivity.class), REQUEST_MESSAGE_BOX);
    }

    /** The location terms page in the in-app browser. */
    public void openTermsInWebview() {
        Intent intent = new Intent(this, LGWebviewActivity.class);
        intent.putExtra("url", App.URL_ROOT_ACCOUNT + "/terms/emp/detailView?tmsId=LBS_LGCOM_KR&tmsDvdCd=OPT");
        intent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
        startActivity(intent);
    }

    public void openOpenSourceLicenses() {
        OssLicensesMenuActivity.setActivityTitle("오픈소스 리스트");
        startActivityForResult(new Intent(this, OssLicensesMenuActivity.class), REQUEST_OSS_LICENSES);
    }

    public void openArProduct(String sku) {
        openArProduct(this, sku);
    }

    /** The AR view of a product is a page of the shop, opened in the in-app browser when AR is on. */
    public static void openArProduct(Activity activity, String sku) {
        // Nothing opens when AR is off or the sku is null or empty. The sku is URL-encoded, so "A
        // B" becomes A%20B.
        if (!ThirdPartyManager.INSTANCE.getUseAR() || TextUtils.isEmpty(sku)) return;
        Intent intent = new Intent(activity, LGWebviewActivity.class);
        intent.putExtra("url", App.URL_ROOT + "/ar?sku=" + Uri.encode(sku));
        intent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
        activity.startActivity(intent);
    }

    public void moveToChatbot(String pageTitle, String initialKeyword) {
        Intent intent = new Intent(this, LGWebviewActivity.class);
        // Both values are encoded. A null keyword becomes an empty parameter.
        intent.putExtra("url", App.URL_ROOT + "/chatbot?pageTitle=" + Uri.encode(pageTitle)
                + "&initialKeyword=" + Uri.encode(initialKeyword == null ? "" : initialKeyword));
        intent.putExtra("screenType", AppUtils.BrowserType.ChatBot.getValue());
        startActivity(intent);
    }

    /** Google sign-in; the account reaches the page's callback as {serial, accessToken, email}. */
    public void startGoogleLogin(String callback) {
        socialLoginCallback = callback;
        // Signing out first makes Google show the account chooser each time instead of reusing the
        // last account.
        googleSignInClient.signOut();
        startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    /** Facebook login; the token and e-mail reach the page's callback as {serial, accessToken, email}. */
    public void startFacebookLogin(String callback) {
        socialLoginCallback = callback;
        // A fresh manager is created for each login. onActivityResult feeds it, which lets the
        // login result reach the callback registered here.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is sent only after the Graph me request returns. A null response
                // object sends an empty email.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) ->
                        sendSocialLogin(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(),
                                object == null ? "" : object.optString("email")));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel and error clear the callback name, so the page's function is never called
                // for this attempt.
                socialLoginCallback = "";
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                Logger.debug("###ab1233 Facebook login failed " + error);
                socialLoginCallback = "";
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void sendSocialLogin(String serial, String accessToken, String email) {
        // Null values become "", so the page always receives all three keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serial", serial == null ? "" : serial);
            jsonObject.put("accessToken", accessToken == null ? "" : accessToken);
            jsonObject.put("email", email == null ? "" : email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Calls the name stored by startGoogleLogin or startFacebookLogin, then clears it, so one
        // sign-in answers exactly one callback.
        mainWebView.callJsFunction(socialLoginCallback, jsonObject.toString());
        socialLoginCallback = "";
    }
}
