/*
 * Holds the app's configuration and shared screen state in static fields. The static initialiser
 * fills every URL from the shop and account roots before any instance exists. onCreate builds the
 * Volley queue and starts account setup. The security methods hand out the secure string and the
 * version check URL. setRoots is the only place that derives URLs from the roots, so a later call
 * rewrites all of them at once.
 */
package kr.co.zenlato.android;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belnovex.android.GCMConstants;

import java.util.ArrayList;

import account.AccountManagerHelper;
import logging.Logger;

/**
 * The application: the shop's URL settings, the state the screens share, and the request queue.
 * The shop, account and push server roots default to the production hosts; the system properties
 * "zenlato.shop.root", "zenlato.account.root" and "zenlato.push.root" point them elsewhere (runs
 * and tests use the stub servers on this machine).
 */
public class App extends Application implements AppSecurityInterface {

    /**
     * setRoots sets URL_ROOT and URL_HOME to the same shop root. They differ only if some code
     * assigns one of them directly.
     */
    public static String URL_ROOT;
    public static String URL_HOME;
    public static String URL_ROOT_ACCOUNT;
    public static String URL_LIVING_ROOT;
    public static String URL_LIVECOMMERCE;
    public static String URL_ROOT_STG = "https://wwwstg.shop.example";
    public static String URL_ROOT_DEV = "https://wwwdev50.shop.example";
    public static String URL_ROOT_ACCOUNT_STG = "https://accountstg.shop.example";
    public static String URL_ROOT_ACCOUNT_DEV = "https://accountdev.shop.example";

    public static String URL_LOGIN_SUCCESS;
    public static String URL_LOGIN_SUCCESS_NEW;
    public static String URL_LOGIN_SUCCESS_ACCOUNT_NEW;
    public static String URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH;
    public static String URL_LOGOUT_SUCCESS;
    public static String URL_LOGOUT_SUCCESS_NEW;
    public static String URL_LOGOUT_SUCCESS_ACCOUNT_NEW;
    public static String URL_LOGIN_PAGE;
    public static String URL_LOGIN_PAGE_BEST;

    public static String URL_QR_BEST_MAIN;
    public static String URL_QR_BEST_WISH;
    public static String URL_QR_BEST_RECOMMEND;
    public static String URL_QR_BEST_MAP;
    public static String URL_QR_BEST_EVENT;

    public static String URL_API_CHK_SDK_NEW;
    public static String URL_API_SITE_INOUT_NEW;
    public static String URL_API_VERSION_CHECK;
    public static String URL_API_QUERY_MEMBER;
    public static String URL_API_PUSHALARM_NEW;
    public static String URL_API_EMP_MKT_AGREE_NEW;
    public static String URL_API_EMP_LBS_AGREE_NEW;

    /** Pages on which an arriving push shows no notification. */
    public static String NO_PUSH_URL = "/mobile-app/push-off";

    public static String X_LG_CLIENT_SECRET = "zenlato-app-client";
    public static String APPKEY_FOR_PUSH = "zenlato-push-app";

    public static ArrayList<String> INSIDE_URL = new ArrayList<>();
    public static ArrayList<String> OUTSIDE_URL = new ArrayList<>();
    /** Pages shown without the bottom menu: full URLs, or paths under URL_ROOT. */
    public static ArrayList<String> NONE_MENU_SITES = new ArrayList<>();

    public static TestConfig.ServerType SERVER_ENV = TestConfig.ServerType.DTO;
    public static TestConfig.SoftInputMode KEYPAD_OPTION = TestConfig.SoftInputMode.adjustResize;
    /** The developer menu and test logging are offered only in builds that are not for production. */
    public static boolean IS_TEST = !"PROD".equals(BuildConfig.SERVER_ENVIRONMENT);

    /**
     * The fields below are mutable state that the screens write and read. They live as long as the
     * process, not as long as one activity.
     */
    public static String storeId;
    public static String point;
    public static String shopName;
    public static String storeMapYn;
    public static String currentUrl;
    public static boolean shouldCallback = false;
    /**
     * Set by MainActivity.loadUrlOptionalClear before a load.
     */
    public static boolean isClearHistory = false;
    public static boolean isDisableBackBtn = false;
    public static boolean isNewWebviewDisableBackBtn = false;
    public static boolean mNeedCheckMarketingPushForAndroid13 = false;
    public static String LOGIN_CALLBACK_URL_WEBVIEW_MODE;
    public static String LOGIN_CLOSE_TYPE_WEBVIEW_MODE;

    /**
     * Created in onCreate, so it stays null until the Application has been created.
     */
    public static RequestQueue requestQueue;

    /**
     * Stays empty until doPriorSecurityCheck runs. AppSecurityInterface requires a non-empty
     * value, so that check must run before getSecureString is read.
     */
    private String secureString = "";

    static {
        // Runs when the class is first loaded. The URLs therefore exist before onCreate, and also
        // in code that never creates the Application.
        setRoots(System.getProperty("zenlato.shop.root", "https://www.shop.example"),
                System.getProperty("zenlato.account.root", "https://account.shop.example"));
        // When the property is unset, the push base URL keeps the value it already had.
        GCMConstants.baseUrl = System.getProperty("zenlato.push.root", GCMConstants.baseUrl);
    }

    /** Sets the shop and account roots and every URL built on them. */
    public static void setRoots(String shopRoot, String accountRoot) {
        // Example with shop root R: URL_API_VERSION_CHECK becomes
        // R/mobile-app/api/version/android/, whose trailing slash lets the version name be
        // appended. URL_LIVING_ROOT becomes R/living, under which MainActivity's Living tabs add
        // their own paths.
        URL_ROOT = shopRoot;
        URL_HOME = shopRoot;
        URL_ROOT_ACCOUNT = accountRoot;
        URL_LIVING_ROOT = shopRoot + "/living";
        URL_LIVECOMMERCE = shopRoot + "/live-commerce";

        URL_LOGIN_SUCCESS = shopRoot + "/login/success";
        URL_LOGIN_SUCCESS_NEW = shopRoot + "/mobile-app/login/success";
        URL_LOGIN_SUCCESS_ACCOUNT_NEW = accountRoot + "/login/success";
        URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH = accountRoot + "/login/callback/nthLogin";
        URL_LOGOUT_SUCCESS = shopRoot + "/logout/success";
        URL_LOGOUT_SUCCESS_NEW = shopRoot + "/mobile-app/logout/success";
        URL_LOGOUT_SUCCESS_ACCOUNT_NEW = accountRoot + "/logout/success";
        URL_LOGIN_PAGE = shopRoot + "/login";
        URL_LOGIN_PAGE_BEST = shopRoot + "/login?returnUrl=/bestshop/homepage-";

        URL_QR_BEST_MAIN = shopRoot + "/bestshop/homepage-";
        URL_QR_BEST_WISH = shopRoot + "/bestshop/wish-";
        URL_QR_BEST_RECOMMEND = shopRoot + "/bestshop/recommend-";
        URL_QR_BEST_MAP = shopRoot + "/bestshop/map-";
        URL_QR_BEST_EVENT = shopRoot + "/bestshop/event-";

        URL_API_CHK_SDK_NEW = shopRoot + "/mobile-app/api/sdk-use";
        URL_API_SITE_INOUT_NEW = shopRoot + "/mobile-app/api/site-inout";
        URL_API_VERSION_CHECK = shopRoot + "/mobile-app/api/version/android/";
        URL_API_QUERY_MEMBER = shopRoot + "/mobile-app/api/member";
        URL_API_PUSHALARM_NEW = shopRoot + "/mobile-app/api/push-alarm";
        URL_API_EMP_MKT_AGREE_NEW = shopRoot + "/mobile-app/api/terms/mkt";
        URL_API_EMP_LBS_AGREE_NEW = shopRoot + "/mobile-app/api/terms/lbs";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One queue for the whole process, built from the application context.
        requestQueue = Volley.newRequestQueue(this);
        AccountManagerHelper.INSTANCE.init(this);
    }

    /**
     * Prepares what a passed security check hands over: the client secret as the secure string and
     * the version check URL of the current server settings.
     */
    public void doPriorSecurityCheck() {
        // Only from here is the secure string non-empty. Until this has run once, getSecureString
        // returns "".
        secureString = X_LG_CLIENT_SECRET;
        Logger.debug("###ab1233 doPriorSecurityCheck " + URL_API_VERSION_CHECK);
    }

    @Override
    public String getSecureString() {
        return secureString;
    }

    @Override
    public String getVersionCheckUrl() {
        // Read from the static field at call time, so a later setRoots changes what this returns.
        return URL_API_VERSION_CHECK;
    }
}
