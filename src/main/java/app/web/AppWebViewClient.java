/*
 * Drives the app's WebView navigation and the consent popups that hang off it.
 * shouldInterceptRequest and handleUrlOverride feed every URL to checkLoginLogout, which infers
 * login and logout from the pages the site loads, then registers the user with the third-party SDK
 * and starts the marketing terms check. handleUrlOverride also routes non-web schemes to other
 * apps, while it, onPageStarted and doUpdateVisitedHistory keep the bottom tab bar and menu in
 * step with the page. The consent chain runs requestMktUseTerms, then checkMarketingPushPopup,
 * then one of the show*Popup dialogs, and each ends in activity.doActionAfterIntro;
 * popupInProgress, needCheckMarketingPush and lbsPopupReady keep dialogs from stacking or
 * repeating. Answer timestamps in PreferenceStore mark a question as settled, and a zero timestamp
 * means it must still be asked.
 */
package app.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.DeviceInfo;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.TestConfig;
import kr.co.zenlato.android.web.CustomWebView;
import kr.co.zenlato.android.web.LGLiveWebviewActivity;

import androidx.core.app.NotificationManagerCompat;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AppUtils;
import account.PermissionHelper;
import account.PopupListener;
import account.PreferenceStore;
import account.TermsManager;
import account.ThirdPartyManager;
import account.UrlOpener;

import logging.Logger;

/**
 * Non-static flags belong to this client instance, while loginHandled and loginActionRunning are
 * static, so every instance sees the same login progress.
 */
public class AppWebViewClient extends WebViewClient {
    /**
     * Set when a login is detected, and cleared on logout or after the login action has run.
     * checkLoginLogout reads it from both WebView's request thread and the UI thread, which is why
     * that method is synchronized.
     */
    public static boolean loginHandled;
    /**
     * Re-entry guard for the login action block in checkLoginLogout. It is set on entry and
     * cleared before that block ends, including on the early return for a user who just logged
     * out.
     */
    public static boolean loginActionRunning;
    public MainActivity activity;
    /**
     * Stamped in onPageStarted and read in onPageFinished, where load time is logged in test
     * builds only.
     */
    public Date pageLoadStartTime;
    /**
     * Set when a new-style login success URL arrives while not yet logged in. It makes the next
     * login action show the auto-login confirmation, and only a tap on that dialog clears it.
     */
    public boolean autoLoginPending = false;
    /**
     * Counts reloads after network errors on shop pages. onReceivedError reloads while it is 0, 1
     * or 2, shows the error view once it exceeds 2, and then resets it to 0.
     */
    public int errorRetryCount = 0;
    /**
     * Session token captured when integrateLogin arrives while already logged in. A later login
     * with the same id is skipped, and the field is emptied when a different id logs in.
     */
    public String logoutUserId = "";
    /**
     * One-shot gate for the marketing terms check on reaching home. It is cleared before the
     * request, and checkMarketingPushPopup sets it again whenever it could not finish its
     * decision.
     */
    public boolean needCheckMarketingPush = true;
    /**
     * Allows doUpdateVisitedHistory to start checkLbsPopup. The LBS callback clears it and
     * restores it only when the agreement value is neither Y nor N.
     */
    public boolean lbsPopupReady = true;
    /**
     * Whether the last http history entry was a home URL; the popup paths require it before
     * showing a dialog.
     */
    public boolean inHome = false;
    /**
     * True while a consent dialog is open, so that no second dialog or check starts; each dialog's
     * buttons clear it.
     */
    public boolean popupInProgress = false;
    /**
     * When true, handleUrlOverride and onPageStarted skip their bottom-tab and menu updates.
     */
    public boolean inAppBrowser = false;
    public boolean autoLoginPopupShown = false;
    public boolean pushNoticeShowing = false;
    /**
     * Pattern used by formatPushAdTime: four-digit year, two-digit month, day and 24-hour hour,
     * each followed by its Korean unit.
     */
    public static final String DATE_FORMAT = "yyyy년 MM월 dd일 HH시";

    public AppWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on a WebView worker thread for every request, subresources included, so login and
     * logout redirects are caught even when they never pass through shouldOverrideUrlLoading. The
     * request itself is left to the default handling.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        checkLoginLogout(url);
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * This WebResourceRequest overload is called by WebView from API level 24 on. Returning true
     * consumes the navigation. JavaScript bridges are offered only for main-frame loads that
     * WebView will perform itself.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        final Uri url = request.getUrl();
        Logger.debug("###ab1233 shouldOverrideUrlLoading Uri=" + url.toString());
        boolean handled = handleUrlOverride(view, url);
        if (!handled && request.isForMainFrame() && view instanceof CustomWebView) {
            AppUtils.offerBridges(view, ((CustomWebView) view).bridges, url.toString(), null);
        }
        return handled;
    }


    /**
     * Fires on every history change, including single-page route changes that start no new page
     * load, so App.currentUrl and the home-dependent popups follow in-page navigation too.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        if (!TextUtils.isEmpty(url)) {
            Logger.debug("###ab1233 url change doUpdateVisitedHistory = " + url);
            App.currentUrl = url;

            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                inHome = AppUtils.isHomeUrl(url);
                // The first home visit runs the marketing check. The LBS check runs only on later
                // home visits, after needCheckMarketingPush has been cleared. A logged-out user
                // yields an empty id, which requestMktUseTerms ignores.
                if (inHome && needCheckMarketingPush) {
                    // With a dialog already open the gate stays armed, so the check is tried again
                    // on a later history change.
                    if(!popupInProgress) {
                        needCheckMarketingPush = false;
                        String unifyId = (AppUtils.getLoginStatus() == AppUtils.LoginStatus.Logout ? "" : AppUtils.getUnifyId());
                        requestMktUseTerms(unifyId);
                    }
                } else if (inHome && lbsPopupReady && !popupInProgress && !TextUtils.isEmpty(AppUtils.getUnifyId())) {
                    checkLbsPopup(() -> Logger.debug("###ab1233 checkLbsPopup complete"));
                }
            }

            // Inside the living section the tab is picked by substring checks in priority order.
            // For example, a URL containing both /m/home and /brand selects LivingHome, and any
            // other living URL selects LivingNone.
            String appLivingRoot = App.URL_LIVING_ROOT;
            Logger.debug("###ab1233 mIsInHome = " + inHome + ":" + appLivingRoot);
            if (url.contains(appLivingRoot)) {
                if (url.contains("/m/home")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingHome);
                } else if (url.contains(appLivingRoot + "/home")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingHome);
                } else if (url.contains("/brand")) {
                    Logger.debug("###ab1233 /brand = " + url);
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingBrand);
                } else if (url.contains("/for-you")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingForyou);
                } else {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingNone);
                }
            }
        }

    }

    /**
     * isAllow is true only when every requested permission was granted. In that case a
     * confirmation dialog comes before a direct ACTION_CALL. Otherwise ACTION_DIAL opens the
     * dialer with the number filled in, which needs no call permission. A null uri does nothing.
     */
    public final void startPhoneIntent(boolean isAllow, final Uri uri) {
        if (uri != null) {
            if (isAllow) {
                // The dialog shows the bare number: "TEL:123" lowercases to "tel:123" and becomes
                // "123".
                String strPhoneNum = uri.toString().toLowerCase().replace("tel:", "");
                AppUtils.showDialog(activity, "전화걸기", strPhoneNum, "전화걸기", "취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failure to start the call is caught and dropped; by then the dialog
                        // has already closed.
                        Intent phoneIntent = new Intent(Intent.ACTION_CALL, uri);
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(phoneIntent);
                        } catch (Exception e) {
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, true);

            } else {
                // The same intent is used when the device has no telephony radio or a permission
                // was refused, so the user still reaches the dialer.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, uri);
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(phoneIntent);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Asks TermsManager for the LBS terms, then decides from the static MainActivity.empLbsAgree
     * rather than from the callback's result string. Y completes the listener at once. N either
     * settles a previously answered case from stored values or shows the LBS dialog. Any other
     * value rearms lbsPopupReady, so a later home visit tries again.
     */
    public void checkLbsPopup(PopupListener popupListener) {
        String unifyId = AppUtils.getUnifyId();
        TermsManager.getInstance(activity).requestGetTerms(TestConfig.ConsentType.LBS, false, unifyId, new TermsManager.TermsCallback() {
            @Override
            public void onResult(String result) {
                // Cleared first, so that doUpdateVisitedHistory does not launch another check
                // while this outcome is being handled.
                lbsPopupReady = false;
                Logger.info("###ab1233 checkLBSPopup onResult sEmpLBSAgreeStr = " + MainActivity.empLbsAgree);
                if (MainActivity.empLbsAgree.equals("Y")) {
                    popupListener.onPopupComplete();
                } else if (MainActivity.empLbsAgree.equals("N")) {
                    // A nonzero agree time means the user answered the LBS dialog before. No
                    // dialog is shown: the local location flag is set to false and the listener
                    // completes.
                    long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_EMP_LBS_AGREE_TIME");
                    if (savedTime > 0) {
                        String mEmpLBSAgreeStr = PreferenceStore.getInstance(activity).getString("KEY_LOCAL_EMP_LBS_AGREE_VALUE", "");
                        boolean isLBSActive = PreferenceStore.getInstance(activity).getBoolean("KEY_LOCAL_LOCATION_ACTIVE");
                        if (mEmpLBSAgreeStr.equals("Y") || isLBSActive == true)
                            PreferenceStore.getInstance(activity).put("KEY_LOCAL_LOCATION_ACTIVE", false);
                        popupListener.onPopupComplete();
                        return;
                    }

                    Logger.debug("###ab1233 mIsInHome2 = " + inHome + " mIsInPopupProgress = " + popupInProgress);
                    // Outside home, or with a dialog already open, nothing is shown and the
                    // listener is not called on this path. The N value is still stored below.
                    if (inHome && !TextUtils.isEmpty(unifyId) && !popupInProgress) {
                        Logger.debug("###ab1233 showEmpMarketingPushPopup");
                        checkAndShowLbsPopup(popupListener);
                    }
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_LBS_AGREE_VALUE", MainActivity.empLbsAgree);
                } else {
                    lbsPopupReady = true;
                }
            }
        });
    }

    /**
     * Infers session changes from URLs. A login-success prefix while not logged in, or any
     * integrateLogin URL, marks a login; a logout-success prefix marks a logout. Separately, a
     * known unifyId with no stored session token also counts as a login. When a login is pending
     * and no action is running, the block below stores the id as the session token, registers it
     * with the third-party SDK and may show the auto-login notice.
     */
    public synchronized void checkLoginLogout(String url) {
        boolean isLogin = false;

        if (((url.startsWith(App.URL_LOGIN_SUCCESS) || url.startsWith(App.URL_LOGIN_SUCCESS_NEW) || url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW) || url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH))
                && AppUtils.getLoginStatus() != AppUtils.LoginStatus.Login) || url.contains("/sso/api/integrateLogin")) {
            // An OAuth success URL counts only when its state parameter carries the LGN:: prefix;
            // other OAuth returns leave the login state untouched.
            if (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH)) {
                if (!url.trim().contains("state=LGN::")) {
                    return;
                }
            }

            Logger.debug("###ab1233 checkLoginLogout url=" + url);
            Logger.debug("###ab1233 checkLoginLogout doe=" + url.startsWith(App.URL_LOGIN_SUCCESS) + ":" + App.URL_LOGIN_SUCCESS_NEW + ":" + App.URL_LOGIN_SUCCESS_ACCOUNT_NEW + ":" + AppUtils.getLoginStatus() + ":" + AppUtils.LoginStatus.Login + ":/sso/api/integrateLogin");
            Logger.debug("###ab1233 로그인 url = " + url);
            // Only the new-style success URLs arm the auto-login dialog; the legacy
            // URL_LOGIN_SUCCESS prefix logs in without it.
            if (url.startsWith(App.URL_LOGIN_SUCCESS_NEW) || url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW) || url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH)) {
                if (AppUtils.getLoginStatus() != AppUtils.LoginStatus.Login)
                    autoLoginPending = true;
            }
            // integrateLogin while already logged in is treated as a switch of user. The old token
            // is kept in logoutUserId and then cleared, TermsManager is told of the logout, and
            // login is set again below.
            if (AppUtils.getLoginStatus() == AppUtils.LoginStatus.Login && url.contains("/sso/api/integrateLogin")) {
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
                if (!TextUtils.isEmpty(AppUtils.getSessionToken())) {
                    logoutUserId = AppUtils.getSessionToken();
                    TermsManager.getInstance(activity).updateLoginStatus(activity, AppUtils.getLoginStatus());
                    AppUtils.setSessionToken("");
                }
            }
            loginHandled = true;
            AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
            isLogin = true;
        } else if (url.startsWith(App.URL_LOGOUT_SUCCESS) || url.startsWith(App.URL_LOGOUT_SUCCESS_NEW) || url.startsWith(App.URL_LOGOUT_SUCCESS_ACCOUNT_NEW)) {
            Logger.debug("###ab1233 로그아웃");
            if (LGLiveWebviewActivity.instance != null)
                LGLiveWebviewActivity.instance.finish();

            loginHandled = false;
            AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
            if (!TextUtils.isEmpty(AppUtils.getSessionToken())) {
                TermsManager.getInstance(activity).updateLoginStatus(activity, AppUtils.getLoginStatus());
                AppUtils.setSessionToken("");
            }
        }

        // Read after the status updates above, so a logout seen on this URL yields an empty id.
        String unifyId = (AppUtils.getLoginStatus() == AppUtils.LoginStatus.Logout ? "" : AppUtils.getUnifyId());

        // Catches logins that no URL revealed: if a unifyId is already available but no session
        // token has been stored, the user is treated as logged in.
        if (!loginHandled && TextUtils.isEmpty(AppUtils.getSessionToken())) {
            if (TextUtils.isEmpty(unifyId)) {
                // skip
            } else {
                Logger.debug("###ab1233 로그인 완료");
                loginHandled = true;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
                isLogin = true;
            }
        }

        // With no stored session token, any pending login proceeds; with one, only a login
        // detected on this very call proceeds. For example, with token "u1" stored, loginHandled
        // still true and an unrelated URL, isLogin is false, so the action does not run again.
        boolean bLogin = (TextUtils.isEmpty(AppUtils.getSessionToken()) ? true : isLogin);
        if (loginHandled && bLogin && !loginActionRunning) {
            loginActionRunning = true;

            Logger.debug("###ab1233 shouldLoginAction unifyId = " + unifyId);

            // The action needs an empty session token and a known id. If either is missing,
            // loginHandled stays set and only the running guard is released.
            if (TextUtils.isEmpty(AppUtils.getSessionToken()) && !TextUtils.isEmpty(unifyId)) {
                // Equal ids mean integrateLogin just signed this user out and the same id is still
                // reported, so the login does not run again. logoutUserId keeps its value, which
                // keeps blocking repeats.
                if (!TextUtils.isEmpty(logoutUserId) && unifyId.equals(logoutUserId)) {
                    Logger.info("###ab1233 mLogoutUserId equals unifyId");
                    loginActionRunning = false;
                    return;
                }

                logoutUserId = "";
                Logger.debug("###ab1233 로그인처리 url = " + url);
                // Storing the id as the session token makes later calls skip this block, because
                // bLogin then depends on a fresh detection.
                AppUtils.setSessionToken(unifyId);

                Logger.debug("###ab1233 login unifyId=" + unifyId);
                Logger.debug("###ab1233 requestEMP_MarketingAgree2");
                // The marketing terms request waits for the third-party identity call. On error it
                // still goes ahead only for the codes 503 and 504; any other error skips it.
                ThirdPartyManager.INSTANCE.belnoVexSetIdentity(activity, unifyId, new NetworkUtility.ObjectListener() {
                    @Override
                    public void onComplete(String responseCode, String message, JSONObject object) {
                        Logger.info("###ab1233 request setIdentity onComplete");
                        requestMktUseTerms(unifyId);
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        Logger.info("###ab1233 request setIdentity onError " + errorCode + " " + message);
                        if (!TextUtils.isEmpty(errorCode) && (errorCode.equals("503") || errorCode.equals("504"))) {
                            requestMktUseTerms(unifyId);
                        }
                    }
                });

                // TermsManager learns the new status as soon as the identity request is sent,
                // without waiting for its answer.
                TermsManager.getInstance(activity).updateLoginStatus(activity, AppUtils.getLoginStatus());
                // Flushes cookies so the login session persists even if the process ends before
                // WebView syncs them on its own.
                CookieManager.getInstance().flush();

                // 자동로그인여부
                String autologin = AppUtils.getAutoLoginCookie();

                // An empty auto-login cookie counts as Y. The dialog is posted to the UI thread
                // because this method may be running on the request thread.
                if (autoLoginPending) {
                    if (TextUtils.isEmpty(autologin) || autologin.equalsIgnoreCase("Y")) {
                        Logger.debug("###ab1233 자동로그인 처리");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                autoLoginPopupShown = true;
                                AppUtils.showConfirmDialogWithListener(activity, null, "자동로그인 처리되었습니다.\n" + "* 설정에서 ON/OFF 가능", true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Logger.debug("###ab1233 자동로그인 처리 클릭");
                                        autoLoginPopupShown = false;
                                        autoLoginPending = false;
                                    }
                                });
                            }
                        });
                    }
                } else {
                    Logger.debug("###ab1233 자동로그인");
                }
                // Clearing loginHandled ends the pending login, so the next URL starts fresh.
                loginHandled = false;
            }
            loginActionRunning = false;
        }
    }

    /**
     * Decides marketing push consent from MainActivity.empMarketingAgree, device state and stored
     * timestamps. On Y it stamps the agree time, then stops if the push choice is already
     * recorded; otherwise it auto-enables push when the device info marks ad activity as A and
     * notifications are on, or else shows the push dialog on home. On N it settles an earlier
     * answer or shows the integrated marketing dialog. Any other value rearms
     * needCheckMarketingPush for a later home visit.
     */
    public void checkMarketingPushPopup() {
        Logger.info("###ab1233 checkMarketingPushPopup GetDeviceInfo " + MainActivity.empMarketingAgree);

        final String unifyId = AppUtils.getUnifyId();
        // Notification permission is read once here and captured by the callbacks below; they do
        // not check it again.
        final boolean notiPermission = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (MainActivity.empMarketingAgree.equals("Y")) {
            needCheckMarketingPush = false;
            PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_AGREE_TIME", new Date().getTime());
            long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_PUSH_AD_TIME_2021NEW");
            // A nonzero push-ad time means the push question was answered or decided automatically
            // before, so it is not asked again.
            if (savedTime > 0) {
                Logger.debug("###ab1233 푸시마수동 약관 동의 또는 미동의한 적 있음");
                activity.doActionAfterIntro(new PopupListener() {
                    @Override
                    public void onPopupComplete() {

                    }
                });
                return;
            }
            // From here on savedTime is 0, because the nonzero case returned above; the callbacks
            // capture that value.
            ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(activity, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String responseCode, String message, JSONObject object) {
                    Logger.info("###ab12334 belnoVexGetDeviceInfo onComplete");
                    // Only the value A, in any letter case, marks ad push as active. A missing
                    // field reads as empty and counts as inactive.
                    boolean bADPushActive = "A".equalsIgnoreCase(object.optString(DeviceInfo.AD_ACTIVITY));
                    Logger.info("###ab12334 bADPushActive = " + bADPushActive);
                    // Automatic consent. Stamping the push-ad time here sends later calls to the
                    // early return above.
                    if (savedTime == 0 && bADPushActive && notiPermission) {
                        Logger.debug("###ab12334 푸시마수동 자동동의");
                        AppUtils.updateLocalPushAd(activity, true);
                        PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                        PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_ACTIVE", true);
                        activity.doActionAfterIntro(new PopupListener() {
                            @Override
                            public void onPopupComplete() {

                            }
                        });
                        return;
                    }
                    // Because savedTime is 0 on this path, the condition comes down to being on
                    // home with a known id.
                    if (inHome && (!bADPushActive || savedTime == 0) && !TextUtils.isEmpty(unifyId)) {
                        if (!popupInProgress && notiPermission) {
                            showMarketingPushPopup(new PopupListener() {
                                @Override
                                public void onPopupComplete() {
                                    Logger.debug("###ab12334 showMarketingPushPopup onPopupComplete");
                                    activity.doActionAfterIntro(new PopupListener() {
                                        @Override
                                        public void onPopupComplete() {

                                        }
                                    });
                                }
                            });
                            return;
                        }
                    }
                    // On home, even without notification permission or with a dialog open, the
                    // intro continuation still runs. Off home, the check is rearmed below.
                    if (inHome && !popupInProgress) {
                        activity.doActionAfterIntro(new PopupListener() {
                            @Override
                            public void onPopupComplete() {

                            }
                        });
                        return;
                    }
                    Logger.info("###ab1233 mNeedCheckMarketingPush in future");
                    needCheckMarketingPush = true;
                }

                @Override
                public void onError(String responseCode, String message) {
                    activity.doActionAfterIntro(new PopupListener() {
                        @Override
                        public void onPopupComplete() {

                        }
                    });
                }
            });
            // Runs right after the device-info request is sent, not after it answers, so the
            // stored Y is in place before any callback runs.
            PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_AGREE_VALUE", MainActivity.empMarketingAgree);
        } else if (MainActivity.empMarketingAgree.equals("N")) {
            needCheckMarketingPush = false;

            // A nonzero agree time means the integrated marketing dialog was answered before.
            long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_EMP_MKT_AGREE_TIME");
            if (savedTime > 0) {
                Logger.debug("###ab1233 통합마수동 약관 동의 또는 미동의한 적 있음");

                String mEmpMarketingAgreeStr = PreferenceStore.getInstance(activity).getString("KEY_LOCAL_EMP_MKT_AGREE_VALUE", "");
                boolean isADPushActive = PreferenceStore.getInstance(activity).getBoolean("KEY_LOCAL_PUSH_AD_ACTIVE");

                // If push ads were on locally, the server's N turns them off and stamps the
                // push-ad time again.
                if (mEmpMarketingAgreeStr.equals("Y") || isADPushActive == true) {
                    AppUtils.updateLocalPushAd(activity, false);
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                }
                activity.doActionAfterIntro(new PopupListener() {
                    @Override
                    public void onPopupComplete() {

                    }
                });

                return;
            }

            Logger.debug("###ab1233 mIsInHome1 = " + inHome + " mIsInPopupProgress = " + popupInProgress);
            // With no id, a dialog open or notifications off, the method ends here and
            // needCheckMarketingPush stays false.
            if (!TextUtils.isEmpty(unifyId) && !popupInProgress) {
                if(notiPermission) {
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_AGREE_VALUE", MainActivity.empMarketingAgree);
                    // Off home the server value is stored, but the dialog waits for a later check
                    // through the rearmed gate.
                    if (inHome && !popupInProgress) {
                        Logger.debug("###ab1233 showEmpMarketingPushPopup");
                        showEmpMarketingPushPopup(new PopupListener() {
                            @Override
                            public void onPopupComplete() {
                                Logger.debug("###ab1233 showEmpMarketingPushPopup onPopupComplete");
                                activity.doActionAfterIntro(new PopupListener() {
                                    @Override
                                    public void onPopupComplete() {

                                    }
                                });
                            }
                        });
                    } else {
                        Logger.info("###ab1233 mNeedCheckMarketingPush in future");
                        needCheckMarketingPush = true;
                    }
                }
            }
        } else {
            needCheckMarketingPush = true;
        }
    }

    /**
     * A zero or missing timestamp formats as the epoch instant. The result uses the device's
     * default time zone and locale.
     */
    public final String formatPushAdTime() {
        long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_PUSH_AD_TIME_2021NEW");
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(new Date(savedTime));
    }

    /**
     * Returns true when the app has dealt with the URL and WebView must not load it, and false to
     * let WebView load it. Before the scheme dispatch it always updates the menu, hides the
     * tooltip and runs the login check. For http(s) outside the living section, and when not in
     * the in-app browser, it also updates the bottom tab. Branches are tried in order, so the auth
     * and login-URL checks take priority over the plain http(s) fall-through.
     */
    public final boolean handleUrlOverride(WebView view, Uri uri) {
        Logger.debug("###ab1233 url change handleUri=" + uri.toString());

        // Within the living section the menu shows only on home URLs; other URLs leave the menu as
        // it was.
        if (uri.toString().contains(App.URL_LIVING_ROOT)) {
            if (AppUtils.isHomeUrl(uri.toString())) {
                MainActivity.isMenuVisible = true;
                MainActivity.isMenuDismissed = false;
                activity.findViewById(R.id.layoutMenu).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.viewMenuDummy).setVisibility(View.VISIBLE);
            } else {
                MainActivity.isMenuVisible = false;
                MainActivity.isMenuDismissed = false;
                activity.findViewById(R.id.layoutMenu).setVisibility(View.GONE);
                activity.findViewById(R.id.viewMenuDummy).setVisibility(View.GONE);
            }
        }
        activity.findViewById(R.id.tabToolTip).setVisibility(View.GONE);

        checkLoginLogout(uri.toString());
        String path = uri.getPath();
        String query = uri.getQuery();

        if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            if(!inAppBrowser) {
                if (!uri.toString().contains(App.URL_LIVING_ROOT)) {
                    selectBottomTabByPath(path, query, false, uri.toString());
                }
            }
        }

        if (uri.toString().startsWith("af-event://")) {
            try {
                String[] arrayEvent = uri.toString().split("\\?");
                if (arrayEvent.length > 1) {
                    String eventQuery = arrayEvent[1];
                    String eventName = null;
                    HashMap<String, Object> eventValue = new HashMap<>();

                    for (String param : eventQuery.split("&")) {
                        String[] pair = param.split("=");
                        String key = pair[0];
                        if (pair.length > 1) {
                            if ("eventName".equals(key)) {
                                eventName = pair[1];
                            } else if ("eventValue".equals(key)) {
                                JSONObject jsonObject = null;
                                try {
                                    String decodeValue = URLDecoder.decode(pair[1], StandardCharsets.UTF_8.name());
                                    jsonObject = new JSONObject(decodeValue);
                                    JSONArray jsonArray = jsonObject.names();
                                    if (jsonArray == null) {
                                        continue;
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Any key containing af_unify_id also sets the attribution
                                        // customer user id from its value, and the pair is still
                                        // added to the map.
                                        if (jsonArray.getString(i).indexOf("af_unify_id") > -1) {
                                            String afUnifyId = jsonObject.getString(jsonArray.getString(i));
                                            ThirdPartyManager.INSTANCE.appsFlyerSetCustomerUserId(afUnifyId);
                                        }
                                        eventValue.put(jsonArray.getString(i), jsonObject.getString(jsonArray.getString(i)));
                                    }
                                } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    Logger.debug("###ab1233 af-event eventName = " + eventName + " eventValue = " + eventValue);
                    // Logged whenever the URL has a query, even when no eventName pair was
                    // present.
                    ThirdPartyManager.INSTANCE.appsFlyerLogEvent(activity, eventName, eventValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (uri.toString().contains("/realms/SHOP-MP/protocol/shop-openid-connect/auth") && uri.toString().contains("svc_code=SVC612")) {
            Logger.info("###ab1233 로그인 URL2 " + activity.getActiveWebView());
            if (LGLiveWebviewActivity.instance != null) {
                LGLiveWebviewActivity.instance.finish();
            }

            UrlOpener.INSTANCE.openCustomTabs(activity, uri.toString(), activity.getActiveWebView(), true);
            return true;
        } else if (uri.toString().startsWith(UrlOpener.INSTANCE.getLoginUrl(activity))) {
            String redirect = null;
            try {
                redirect = App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?" + UrlOpener.INSTANCE.encodeQuery(uri.getQuery());
            } catch (NullPointerException exception) {
                if (view.canGoBack()) {
                    view.post(() -> view.goBack());
                }
                return true;
            }

            view.loadUrl(UrlOpener.INSTANCE.setQueryParam(redirect,"app_redirect_uri", UrlOpener.INSTANCE.getLoginUrl(activity)));
            return true;
        } else if (uri.toString().startsWith("tel:")) {
            // Devices without a telephony radio go straight to the dialer intent, with no
            // permission request. Other devices request permissions under a fixed request code
            // first.
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = telephonyManager.getPhoneType();

            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                startPhoneIntent(false, uri);
            } else {
                PermissionHelper.getInstance(activity).requestPermissions(4358, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
                        // allGranted stays false when the result array is empty, so an empty
                        // result opens the dialer instead of placing a call.
                        boolean allGranted = false;

                        if (grantResults.length > 0) {
                            allGranted = true;
                            for (int i = 0; i < grantResults.length; i++) {
                                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                                    allGranted = false;
                                }
                            }
                        }
                        startPhoneIntent(allGranted, uri);
                    }
                });
            }
            return true;
        } else if (uri.toString().startsWith("mailto:")) {
            try {
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            } catch (Exception e) {
            }
            return true;
        } else if (uri.toString().toLowerCase().startsWith("intent:")) {
            Intent i = null;
            Logger.debug("###ab1233 " + uri + " is intent");

            try {
                i = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setComponent(null);
                i.setSelector(null);
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=" + i.getPackage()));

                String url = i.getStringExtra("browser_fallback_url");
                // URLUtil.isNetworkUrl accepts only http and https, so any other fallback value is
                // passed over and the store is tried instead.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                    Logger.debug("###ab1233 FALLBACK: " + url);
                    return true;
                }

                try {
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e1) {
                    AppUtils.showShortToast(activity, "연결할 앱이 없습니다.");
                }
            } catch (Exception e) {
            }
            return true;
        } else if (uri.toString().toLowerCase().startsWith("market://")) {
            try {
                Intent i = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                if (i != null) {
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setComponent(null);
                    i.setSelector(null);
                    activity.startActivity(i);
                }
            } catch (Exception e) {
            }
            return true;
        } else if (uri.toString().toLowerCase().startsWith("http://") || uri.toString().toLowerCase().startsWith("https://") || uri.toString().toLowerCase().startsWith("javascript:")) {
            return false;
        } else {
            Intent i = null;
            try {
                i = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(i);
                return true;
            } catch (ActivityNotFoundException e) {
                if (i == null) {
                    return false;
                }
                String pkgName = i.getPackage();
                if (pkgName != null) {
                    Uri marketUri = Uri.parse("market://details?id=" + pkgName);
                    i = new Intent(Intent.ACTION_VIEW, marketUri);
                    activity.startActivity(i);
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Entry point of the marketing consent chain, called on the first home visit and after a
     * login. It refreshes the tracking state, then stops if notifications are blocked, so no
     * marketing dialog appears without notification permission. Otherwise it fetches the
     * marketing-use terms and acts on the first comma-separated field of the result.
     */
    public void requestMktUseTerms(String unifyId) {
        Logger.info("###ab1233 requestMKTUseTerms " + unifyId);
        if(TextUtils.isEmpty(unifyId))
            return;

        AppUtils.updateTrackingState(activity);

        boolean notiPermission = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if(!notiPermission) {
            Logger.info("###ab1233 알림 차단 상태");
            return;
        }
        // Cleared only once notifications are allowed; a blocked state leaves it unchanged.
        App.mNeedCheckMarketingPushForAndroid13 = false;
        TermsManager.getInstance(activity).requestGetTerms(TestConfig.ConsentType.MKT_USE, false, unifyId, new TermsManager.TermsCallback() {
            @Override
            public void onResult(String result) {
                Logger.info("###ab1233 requestMKTUseTerms onResult = " + result);
                // The -1 limit keeps empty fields: "Y," gives ["Y",""], and "" gives [""], whose
                // empty first field is only logged.
                String[] arrayResult = result.split(",", -1);
                if (arrayResult != null && arrayResult.length > 0) {
                    String mktUseTermAgmnYn = arrayResult[0];
                    String mktTermAgmnYn = arrayResult.length > 1 ? arrayResult[1] : "";

                    // Y means marketing use is agreed, so the push decision runs next. Any other
                    // non-empty value shows the marketing-use dialog first.
                    if (!TextUtils.isEmpty(mktUseTermAgmnYn) && mktUseTermAgmnYn.equals("Y")) {
                        if(activity.getDefaultWebView() != null) {
                            checkMarketingPushPopup();
                        } else {
                            Logger.debug("###ab1233 getWebView is null");
                        }
                    } else if (TextUtils.isEmpty(mktUseTermAgmnYn)) {
                        Logger.info("###ab1233 mktUseTermAgmnYn is empty");
                    } else {
                        showEmpMarketingUsePopup(new PopupListener() {
                            @Override
                            public void onPopupComplete() {
                                Logger.debug("###ab1233 showEmpMarketingUseAgreePopup onPopupComplete");
                                activity.doActionAfterIntro(new PopupListener() {
                                    @Override
                                    public void onPopupComplete() {

                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Maps a URL path to a bottom-tab selection with substring checks in a fixed order, so earlier
     * checks win. isPageStart is true from onPageStarted and false from handleUrlOverride. An
     * unmatched path resets the tab only on page start or when the bar is not showing the Biz
     * group, so taps inside the business section keep its tab. A null path does nothing.
     */
    public void selectBottomTabByPath(String path, String query, boolean isPageStart, String url) {
        Logger.debug("###ab1233 selectBottomTabByPath1 = " + path + " query = " + query);

        if (path == null || activity == null) {
            return;
        }
        if (url.contains(App.URL_LIVING_ROOT)) {
            // Living URLs use the living menu types, with the same rule for unmatched paths.
            if (path.isEmpty() || path.equals("/")) {
                activity.updateBottomTabSelection(AppUtils.MenuType.LivingHome);
            } else {
                if (path.contains("/m/home")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingHome);
                    return;
                } else if (path.contains(App.URL_LIVING_ROOT + "/home")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingHome);
                    return;
                } else if (path.contains("/brand")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingBrand);
                    return;
                } else if (path.contains("/for-you")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.LivingForyou);
                    return;
                } else {
                    if (isPageStart || activity.getBottomTabGroup() != MainActivity.BottomTabGroup.Biz) {
                        activity.updateBottomTabSelection(AppUtils.MenuType.LivingNone);
                    }
                }
            }
        } else {
            // Order examples: /business/my-page/estimateRequest/3 gives BizPrice; /shop/business
            // gives BizHome by its ending; /business/my-page/orders gives BizDefault, ahead of the
            // /my-page check; /my-page/orders gives My; an empty path or / gives Home.
            if (path.isEmpty() || path.equals("/")) {
                activity.updateBottomTabSelection(AppUtils.MenuType.Home);
            } else {
                if (path.contains("/m/home")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.Home);
                } else if (path.contains("/my-page/manage-products")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.Product);
                } else if (path.contains("/recently-viewed-products")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.Recent);
                } else if (path.contains("/business/my-page/estimateRequest")) { // 견적의뢰
                    activity.updateBottomTabSelection(AppUtils.MenuType.BizPrice);
                } else if (path.endsWith("/business")) { // 비즈니스 홈
                    activity.updateBottomTabSelection(AppUtils.MenuType.BizHome);
                } else if (path.startsWith("/business")) { // 비즈니스 홈 하위 폴더
                    activity.updateBottomTabSelection(AppUtils.MenuType.BizDefault);
                } else if (path.contains("/my-page")) {
                    activity.updateBottomTabSelection(AppUtils.MenuType.My);
                } else {
                    if (isPageStart || activity.getBottomTabGroup() != MainActivity.BottomTabGroup.Biz) {
                        activity.updateBottomTabSelection(AppUtils.MenuType.None);
                    }
                }
            }
        }
    }


    /**
     * Runs after each main-frame load and does the per-page housekeeping. It handles a pending
     * history clear, load timing in test builds, the cookie flush, push badge and menu refresh,
     * the scroll listener for the main WebView and a focus script on the options page. Last, it
     * clears the chrome-client flags that onPageStarted reset.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("###ab1233 onPageFinished = " + url);
        // App.isClearHistory is a one-shot request; whichever of onPageStarted or onPageFinished
        // sees it first consumes it.
        if(App.isClearHistory) {
            Logger.debug("###ab1233 clearHistory");
            App.isClearHistory = false;
            view.clearHistory();
        }
        super.onPageFinished(view, url);

        // Marks that at least one page finished loading, for the activity to read.
        activity.isPageLoaded = true;

        if(App.IS_TEST) {
            if (pageLoadStartTime != null) {
                Logger.debug("####ab1233 page loading time = " + (new Date().getTime() - pageLoadStartTime.getTime()));
            }
        }

        // Flushes cookies so login state written during the load survives if the process is
        // killed.
        CookieManager.getInstance().flush();

        activity.refreshPushBadge();

        activity.checkGnbMenuOpen();
        // Only the WebView tagged main gets the scroll listener, and the cast assumes that tag is
        // set only on CustomWebView instances.
        if (view.getTag() != null && "main".equals(view.getTag())) {
            CustomWebView myWebView = (CustomWebView) view;
            myWebView.setupScrollListener();
        }

        // The script runs only when the URL matches the options page exactly, so a query string or
        // trailing slash skips it.
        if ((App.URL_ROOT + "/mobile-app/option").equals(url)) {
            view.evaluateJavascript("javascript:LGEAPPloadAfterFocus();", value -> {

            });
        }

        if(view instanceof CustomWebView) {
            ((CustomWebView)view).clearChromeClientFlags();
        }
    }

    /**
     * Per-page setup. It offers bridges to custom WebViews, applies the one-shot history clear and
     * ejects external URLs opened in popup WebViews. Outside the in-app browser it also sets the
     * bottom tab, the keypad mode and the menu visibility.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.debug("###ab1233 onPageStarted = " + url.toString());
        pageLoadStartTime = new Date();
        if (view instanceof CustomWebView) {
            AppUtils.offerBridges(view, ((CustomWebView) view).bridges, url, null);
        }

        if(App.isClearHistory) {
            Logger.debug("###ab1233 clearHistory");
            App.isClearHistory = false;

            view.clearHistory();
        }

        // A WebView tagged new# is a popup window. Its URL counts as inside when it starts with
        // URL_ROOT plus / and matches no OUTSIDE_URL prefix, or when it matches an INSIDE_URL
        // prefix. For example, URL_ROOT + "/event" with no match in either list stays, while
        // another site with no INSIDE_URL match opens in an external app and the popup view is
        // removed and destroyed.
        if (view.getTag() != null && "new#".equals(view.getTag())) {
            boolean isAppURL = url.startsWith(App.URL_ROOT + "/");
            boolean isOutsideUrl = false;

            for (String appURL : App.OUTSIDE_URL) {
                if (url.startsWith(appURL)) {
                    isOutsideUrl = true;
                    break;
                }
            }

            boolean isInsideUrl = false;
            for (String appURL : App.INSIDE_URL) {
                if (url.startsWith(appURL)) {
                    isInsideUrl = true;
                    break;
                }
            }

            if ((isAppURL && !isOutsideUrl) || isInsideUrl) {
                Logger.debug("###ab1233 새창 내부URL");
            } else {
                Logger.debug("###ab1233 새창 외부URL");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(i);

                RelativeLayout viewPopup = activity.findViewById(R.id.layoutPopup);
                viewPopup.removeView(view);
                view.destroy();

                // The popup container is hidden once its last WebView is gone.
                if (viewPopup.getChildCount() == 0) {
                    viewPopup.setVisibility(View.GONE);
                }
            }
        }

        // Entries starting with http are matched as whole URL prefixes; other entries are paths
        // that are joined to URL_ROOT before matching.
        boolean bNoneMenuSite = false;
        for (String site : App.NONE_MENU_SITES) {
            boolean isExist = true;
            if (site.startsWith("http")) {
                isExist = url.startsWith(site);
            } else {
                isExist = url.startsWith(App.URL_ROOT + site);
            }
            if (isExist) {
                bNoneMenuSite = true;
                break;
            }
        }

        boolean isHome = AppUtils.isHomeUrl(url);
        Logger.debug("###ab1233 isHome = " + isHome);

        // While a popup WebView is on screen, non-home pages leave the menu unchanged.
        boolean isInPopupProgress = activity.hasPopupWebView();
        if(inAppBrowser) {
            Logger.debug("###ab1233 인앱브라우저");
        } else {
            try {
                // java.net.URL rejects schemes it has no handler for, such as about:blank; the tab
                // is then left as it was.
                selectBottomTabByPath(new URL(url).getPath(), new URL(url).getQuery(), true, url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // The soft input mode is set back to adjustResize on page start only when another mode
            // is active, so most loads make no window update.
            if(App.KEYPAD_OPTION != TestConfig.SoftInputMode.adjustResize) {
                App.KEYPAD_OPTION = TestConfig.SoftInputMode.adjustResize;
                try {
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Home always shows the menu and clears any dismissal, even while a popup WebView is
            // open.
            if (isHome) {
                Logger.debug("###ab1233 HOME 하단탭바 노출");
                MainActivity.isMenuVisible = true;
                MainActivity.isMenuDismissed = false;

                activity.findViewById(R.id.layoutMenu).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.viewMenuDummy).setVisibility(View.VISIBLE);

                // Picks one of three tab icons, never the same one as last time. With 1 stored,
                // the loop draws again until it gets 0 or 2. The default of -1 lets the first pick
                // be any of the three.
                Random random = new Random();
                int oldImageNum = PreferenceStore.getInstance(activity).getInt("imgNum", -1);
                int newImageNum;
                do {
                    newImageNum = random.nextInt(3); // 0, 1, 2
                } while (newImageNum == oldImageNum);
                Logger.debug("###ab1233 HOME 리빙 아이콘 랜텀 변경:" + newImageNum);
                if (newImageNum == 0) {
                    activity.bottomTabRecentIcon.setBackgroundResource(R.drawable.tabbar_recently_off);
                } else if (newImageNum == 1) {
                    activity.bottomTabRecentIcon.setBackgroundResource(R.drawable.tabbar_recently_off_1);
                } else {
                    activity.bottomTabRecentIcon.setBackgroundResource(R.drawable.tabbar_recently_off_2);
                }

                PreferenceStore.getInstance(activity).put("imgNum", newImageNum);
            } else if (!isInPopupProgress && url.startsWith("http")) {
                Logger.debug("###ab1233 하단탭바 숨김 url = " + url);
                // Away from home, the menu stays only for URLs containing /m/home.
                if (url.contains("/m/home")) {
                    MainActivity.isMenuVisible = true;
                    MainActivity.isMenuDismissed = false;
                    activity.findViewById(R.id.layoutMenu).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.viewMenuDummy).setVisibility(View.VISIBLE);
                } else {
                    MainActivity.isMenuVisible = false;
                    MainActivity.isMenuDismissed = false;
                    activity.findViewById(R.id.layoutMenu).setVisibility(View.GONE);
                    activity.findViewById(R.id.viewMenuDummy).setVisibility(View.GONE);
                }
            } else {
                Logger.debug("###ab1233 팝업 페이지");
            }
        }

        // Back handling is enabled again on every page start.
        App.isDisableBackBtn = false;

        if(view instanceof CustomWebView) {
            ((CustomWebView) view).resetChromeClientFlags();
        }
    }

    /**
     * Splits errors into two kinds. For errors other than host lookup, connect and timeout, the
     * only action is a step back on ERR_CACHE_MISS, taken when no reload is pending and there is
     * history. For those three network errors on shop main-frame pages, each failure reloads the
     * page while errorRetryCount is 0, 1 or 2. Once the count exceeds 2, the next such error shows
     * the error view, sets needsReloadOnError and resets the count.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        super.onReceivedError(view, req, rerr);

        Logger.debug("###ab1233 onReceivedError stopLoading " + rerr.getErrorCode() + ":" + req.getUrl());
        int errorCode = rerr.getErrorCode();
        String errorDesc = rerr.getDescription().toString();
        String currentUrl = view.getUrl();
        currentUrl = (currentUrl == null ? "" : currentUrl);
        String url = req.getUrl().toString();
        url = (url == null ? "" : url);

        Logger.debug("###ab1233 onReceivedError url = " + req.getUrl() + " errorCode=" + errorCode + " errorDesc=" + errorDesc);
        if (errorCode != WebViewClient.ERROR_HOST_LOOKUP && errorCode != WebViewClient.ERROR_CONNECT && errorCode != WebViewClient.ERROR_TIMEOUT) {
            if (errorDesc.contains("ERR_CACHE_MISS") && !MainActivity.needsReloadOnError && view.canGoBack()) {
                view.goBack();
            }
        } else if (errorRetryCount > 2) {
            // Failed media files never bring up the error view, so one missing image cannot
            // replace the page.
            if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif") || url.endsWith(".jpeg") || url.endsWith(".mp4") || url.endsWith(".svg")) {
                return;
            }

            String host = req.getUrl().getHost();
            if (host != null && host.contains("shop.example") && currentUrl.contains("shop.example")) {
                // The error view appears only while the activity is resumed. When the network is
                // up, analytics records a server-side error; when it is down, the network error
                // view is used. needsReloadOnError is set in both cases, which also stops further
                // retries and the cache-miss back step.
                if (MainActivity.isActivityResumed) {
                    MainActivity.NetworkErrorType errorType = MainActivity.NetworkErrorType.Server_Normal;
                    if (activity.isNetworkAvailable) {
                        Bundle params = new Bundle();
                        // The site origin is removed so analytics gets only the path and query.
                        String strErrorUrl = url.replaceAll("https://www.shop.example", "");
                        params.putString("group_id", "onReceivedError");
                        params.putString("value", strErrorUrl);
                        params.putString("URL", strErrorUrl);
                        activity.getFirebaseAnalytics().logEvent("dev_custom", params);
                        activity.showErrorView(view, errorType);
                    } else {
                        errorType = MainActivity.NetworkErrorType.Network_Normal;
                        activity.showErrorView(view, errorType);
                    }
                }
                MainActivity.needsReloadOnError = true;
                errorRetryCount = 0;
            }
        } else if (req.isForMainFrame() && !MainActivity.needsReloadOnError && !currentUrl.contains("cre.ma") && url.contains("shop.example") && MainActivity.isActivityResumed) {
            view.loadUrl(view.getUrl());
            errorRetryCount++;
        }
    }

    /**
     * Only 503 responses from the shop host are reported, as a dev_custom analytics event with the
     * origin removed; the page itself is left as WebView shows it.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        Uri url = request.getUrl();
        Logger.info("###ab1233 http ERROR = " + errorResponse.getStatusCode() + " url=" + url);

        if(url != null && errorResponse.getStatusCode() == 503) {
            if(url.getHost().contains("shop.example")) {
                Bundle params = new Bundle();
                String strErrorUrl = url.toString().replaceAll("https://www.shop.example", "");
                params.putString("group_id", "HTTP ERROR");
                params.putString("value", strErrorUrl);
                params.putString("URL", strErrorUrl);
                try {
                    activity.getFirebaseAnalytics().logEvent("dev_custom", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Confirms a push choice with lines for sender, time and result. The time comes from
     * formatPushAdTime, so callers stamp KEY_LOCAL_PUSH_AD_TIME_2021NEW before calling, as
     * showMarketingPushPopup does. pushNoticeShowing stays true until the confirm button is
     * tapped. The dialog uses the activity parameter, while formatPushAdTime uses the field.
     */
    public final void showPushNoticeDialog(MainActivity activity, boolean isAgree) {
        String txtFormat = "1. 전송자 : 예시몰 앱\n" +
                "2. 수신 일시 : " + formatPushAdTime() + "\n" +
                "3. 처리 내용 : 알림 " + (isAgree ? "허용" : "거부") + " 처리 완료\n\n" +
                "앱 설정 메뉴에서 알림 설정 변경이 가능합니다.";
        pushNoticeShowing = true;
        AppUtils.showDialogOfType(AppUtils.DialogType.Title, activity, "마케팅 푸시 알림 서비스 안내", txtFormat, "확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pushNoticeShowing = false;
            }
        }, true);
    }

    /**
     * Shows the LBS consent dialog only when no LBS answer time is stored and the intro screen is
     * not visible; otherwise it returns without calling the listener. The terms string, id and
     * token are read now and captured by the dialog's handlers.
     */
    public void checkAndShowLbsPopup(PopupListener popupListener) {
        String sLBSTerms = PreferenceStore.getInstance(activity).getString("KEY_LOCAL_EMP_LBS_TERMS", "");
        Logger.info("###ab1233 checkAndShowEmpLBSPopup LBSTerms = " + sLBSTerms);

        String unifyId = AppUtils.getUnifyId();
        String token = AppUtils.getAccessToken();

        long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_EMP_LBS_AGREE_TIME");
        if (savedTime == 0 && !activity.isIntroVisible()) {
            //LBS (Location Based Service)
            popupInProgress = true;
            AppUtils.createDialog(AppUtils.DialogType.EmpLBSAgree, activity, "", "", "동의", "취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity != null) {
                        // Agreeing posts Y for the stored LBS terms. A result of 0 records the
                        // answer time and sets empLbsAgree, so a later checkLbsPopup completes at
                        // once.
                        TermsManager.getInstance(activity).postTermsAgreement(TestConfig.ConsentType.LBS, unifyId, sLBSTerms, "Y", token, new TermsManager.TermsCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    int nResult = Integer.valueOf(result);

                                    if (nResult == 0) {
                                        MainActivity.empLbsAgree = "Y";
                                        PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_LBS_AGREE_TIME", new Date().getTime());
                                        popupInProgress = false;
                                        activity.doActionAfterIntro(popupListener);
                                    } else {
                                        if (popupListener != null) {
                                            popupListener.onPopupComplete();
                                        }
                                    }
                                } catch (Exception e) {
                                    if (popupListener != null) {
                                        popupListener.onPopupComplete();
                                    }
                                }
                            }
                        });
                    }
                }
            }, new DialogInterface.OnClickListener() {
                // Cancelling records no answer time, so KEY_LOCAL_EMP_LBS_AGREE_TIME stays 0. The
                // third listener does the same.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, false);
        }
    }

    /**
     * Shows the integrated marketing consent dialog only while no answer time is stored. During
     * the intro it only flags the popup type through setPopupShown and returns. Agreeing posts Y;
     * on a result of 0, both the push-ad and marketing times are stamped and
     * checkMarketingPushPopup runs again. That run takes the Y branch and stops at the recorded
     * push-ad time.
     */
    public void showEmpMarketingPushPopup(PopupListener popupListener) {
        String sMKTTerms = PreferenceStore.getInstance(activity).getString("KEY_LOCAL_EMP_MKT_TERMS", "");
        String unifyId = AppUtils.getUnifyId();
        String token = AppUtils.getAccessToken();

        long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_EMP_MKT_AGREE_TIME");
        if (savedTime == 0) {
            if (activity.isIntroVisible()) {
                Logger.debug("###ab1233 isIntroShowing");
                AppUtils.setPopupShown(AppUtils.PopupType.EMP_MARKETINGPOPUP, true);
                return;
            }
            AppUtils.setPopupShown(AppUtils.PopupType.EMP_MARKETINGPOPUP, false);
            popupInProgress = true;
            AppUtils.createDialog(AppUtils.DialogType.EmpMarketingPush, activity, "", "", "수신동의", "취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity != null) {
                        TermsManager.getInstance(activity).postTermsAgreement(TestConfig.ConsentType.MKT, unifyId, sMKTTerms, "Y", token, new TermsManager.TermsCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    int nResult = Integer.valueOf(result);

                                    if (nResult == 0) {
                                        MainActivity.empMarketingAgree = "Y";

                                        AppUtils.updateLocalPushAd(activity, true);
                                        PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                                        PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_AGREE_TIME", new Date().getTime());
                                        popupInProgress = false;
                                        checkMarketingPushPopup();
                                    } else {
                                        if (popupListener != null) {
                                            popupListener.onPopupComplete();
                                        }
                                    }
                                } catch (Exception e) {
                                    if (popupListener != null) {
                                        popupListener.onPopupComplete();
                                    }
                                }
                            }
                        });
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining is recorded locally only. Both times are stamped so neither dialog
                    // is asked again, and push ads are turned off.
                    MainActivity.empMarketingAgree = "N";
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                    AppUtils.updateLocalPushAd(activity, false);
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_AGREE_TIME", new Date().getTime());
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, new DialogInterface.OnClickListener() {
                // The third listener leaves both times at 0, so a later check can show the dialog
                // again.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, false);
        }
    }

    /**
     * Follows the same pattern for the marketing-use terms, keyed by
     * KEY_LOCAL_EMP_MKT_USE_AGREE_TIME. Agreeing with a result of 0 records the time and runs
     * checkMarketingPushPopup again, which decides from empMarketingAgree, not from the use flag
     * set here. If a time is already stored, the listener completes at once.
     */
    public void showEmpMarketingUsePopup(PopupListener popupListener) {
        String sMKTUseTerms = PreferenceStore.getInstance(activity).getString("KEY_LOCAL_EMP_MKT_USE_TERMS", "");
        String unifyId = AppUtils.getUnifyId();
        String token = AppUtils.getAccessToken();

        long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_EMP_MKT_USE_AGREE_TIME");
        if (savedTime == 0) {
            if (activity.isIntroVisible()) {
                Logger.info("###ab1233 isIntroShowing");
                AppUtils.setPopupShown(AppUtils.PopupType.EMP_MARKETINGPOPUP, true);
                return;
            }
            AppUtils.setPopupShown(AppUtils.PopupType.EMP_MARKETINGPOPUP, false);
            popupInProgress = true;
            AppUtils.createDialog(AppUtils.DialogType.EmpMarketingUse, activity, "", "", "동의", "취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity != null) {
                        TermsManager.getInstance(activity).postTermsAgreement(TestConfig.ConsentType.MKT_USE, unifyId, sMKTUseTerms, "Y", token, new TermsManager.TermsCallback() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    int nResult = Integer.valueOf(result);

                                    if (nResult == 0) {
                                        MainActivity.empMarketingUseAgree = "Y";
                                        PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_USE_AGREE_TIME", new Date().getTime());
                                        popupInProgress = false;
                                        checkMarketingPushPopup();
                                    } else {
                                        if (popupListener != null) {
                                            popupListener.onPopupComplete();
                                        }
                                    }
                                } catch (Exception e) {
                                    if (popupListener != null) {
                                        popupListener.onPopupComplete();
                                    }
                                }
                            }
                        });
                    }

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining marketing use also sets the marketing agreement to N and turns
                    // push ads off. Stamping the push-ad time means the push question is not
                    // asked.
                    MainActivity.empMarketingAgree = "N";
                    MainActivity.empMarketingUseAgree = "N";
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                    AppUtils.updateLocalPushAd(activity, false);
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_EMP_MKT_USE_AGREE_TIME", new Date().getTime());
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, false);
        } else {
            Logger.debug("###ab1233 통합마활용 약관 동의 또는 미동의한 적 있음");
            if (popupListener != null) {
                popupListener.onPopupComplete();
            }
        }
    }

    /**
     * Shows the push-notification consent dialog only while no push-ad time is stored. Both
     * answers stamp the time before the notice dialog reads it, apply the choice through
     * updateLocalPushAd and hand off to doActionAfterIntro. The third listener records nothing, so
     * the question stays open. During the intro it only flags MARKETINGPOPUP and returns without
     * calling the listener.
     */
    public void showMarketingPushPopup(PopupListener popupListener) {
        long savedTime = PreferenceStore.getInstance(activity).getLong("KEY_LOCAL_PUSH_AD_TIME_2021NEW");
        if (savedTime == 0) {
            if (activity.isIntroVisible()) {
                Logger.info("###ab1233 isIntroShowing");
                AppUtils.setPopupShown(AppUtils.PopupType.MARKETINGPOPUP, true);
                return;
            }
            AppUtils.setPopupShown(AppUtils.PopupType.MARKETINGPOPUP, false);
            popupInProgress = true;
            // Cleared here, as in requestMktUseTerms, once the dialog is about to be shown.
            App.mNeedCheckMarketingPushForAndroid13 = false;
            AppUtils.createDialog(AppUtils.DialogType.MarketingPush, activity, "", "", "알림받기", "거부하기", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.updateLocalPushAd(activity, true);
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                    showPushNoticeDialog(activity, true);
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.updateLocalPushAd(activity, false);
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", new Date().getTime());
                    showPushNoticeDialog(activity, false);
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    popupInProgress = false;
                    activity.doActionAfterIntro(popupListener);
                }
            }, false);
        }
    }


}
