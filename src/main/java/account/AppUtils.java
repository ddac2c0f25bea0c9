/*
 * Static helpers for one Android app's screens, built around a few pieces of shared state.
 * createDialog builds most of the app's dialogs: it inflates a layout chosen by DialogType, wires
 * the close, confirm and cancel buttons, and maps the user's choice to the listener's which
 * argument; the show* methods are shortcuts into it. Static fields hold process-wide state: the
 * session token, the login status (sent to an RxJava subject when one is set), the popup flags
 * read in PopupType order, and the last toast and back-press time used for the double-press exit.
 * Other helpers read and write WebView cookies, manage Android accounts, limit JavaScript bridges
 * to trusted page origins, check for signs of root, and report window, screen and package details.
 */
package account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.zxing.integration.android.IntentIntegrator;

import com.android.volley.toolbox.StringRequest;
import com.belnovex.android.NetworkUtility;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lge.securitychecker.SecurityCheckerCallbackIF;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.TestConfig;
import kr.co.zenlato.android.barcode.QRActivity;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;


import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import app.web.AppWebViewClient;
import app.web.FullscreenChromeClient;

import com.android.volley.Request;

import androidx.annotation.Nullable;

public class AppUtils {
    /**
     * Set by showShortToast and showLongToast. handleBackPress cancels it on exit, which works
     * because its own first press has already set it.
     */
    public static Toast lastToast;
    /**
     * Null until it is assigned elsewhere. setLoginStatus sends each new status to it only when it
     * is set.
     */
    public static io.reactivex.rxjava3.subjects.Subject<LoginStatus> loginSubject;
    /**
     * Null until setLoginStatus is first called; isLoggedIn returns false for null.
     */
    public static LoginStatus loginStatus;
    /**
     * Read by updateTrackingState, where a null or empty token turns analytics collection off.
     */
    public static String sessionToken = null;
    // One flag per PopupType, in declaration order
    public static boolean[] popupFlags = new boolean[]{false, false, false, false, false, true};
    // True keeps the status bar's icons light (no SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) when
    // FullscreenChromeClient.setFullscreen shows or hides the bars
    public static Boolean darkStatusBar = Boolean.FALSE;
    // Locations checked for root binaries
    public static final String[] rootPaths = new String[]{"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/", "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/", "/system/usr/we-need-root/", "/system/xbin/", "/system/app/Superuser.apk", "/cache", "/data", "/dev"};

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press always shows the toast.
     */
    public static long lastBackPressTime = 0L;

    /**
     * Single-button dialog: the empty negativeText and null negative listener make createDialog
     * hide the cancel button.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        createDialog(DialogType.Normal, activity, title, message, positiveText, "", positiveListener, null, null, cancelable);
    }

    /**
     * Inflates a layout chosen by type, shows the dialog and returns it. If anything throws while
     * the dialog is being built, it returns null and nothing is shown. dialog_custom fills in
     * title and message; the other layouts ignore both. Every layout is searched for btnPositive
     * and btnNegative, so each one must contain them. closeView is set only for MarketingPush,
     * EmpMarketingPush, EmpMarketingUse and EmpLBSAgree.
     */
    public static AlertDialog createDialog(
            DialogType type,
            Context context,
            String title,
            String message,
            String positiveText,
            String negativeText,
            DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener,
            DialogInterface.OnClickListener dismissListener,
            boolean cancelable
    ) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
            View closeView = null;
            View dialogView;

            // Shows fixed notice text with the settings path underlined through HTML; the layout's
            // own close button is wired further down.
            if (type == DialogType.MarketingPush) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_marketing_push_notice, null);
                TextView textView = dialogView.findViewById(R.id.textViewTextWithUnderline);
                textView.setText(Html.fromHtml("마케팅 푸시 동의여부는 <u>설정 > 알림설정</u>에서 변경 가능합니다.", Html.FROM_HTML_MODE_LEGACY));
                closeView = dialogView.findViewById(R.id.btnClosePopup);
                builder.setView(dialogView);
            } else if (type == DialogType.DTI_DTO_QA) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_dti_dto, null);
                // Preselects the radio button for the current server environment, taken from
                // App.SERVER_ENV.
                TestConfig.ServerType env = App.SERVER_ENV;
                RadioButton dto = dialogView.findViewById(R.id.radio_env_dto);
                RadioButton dti = dialogView.findViewById(R.id.radio_env_dti);
                RadioButton qa = dialogView.findViewById(R.id.radio_env_qa);
                RadioGroup envGroup = dialogView.findViewById(R.id.radio_env_group);
                TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
                LinearLayout layoutCookieSelect = dialogView.findViewById(R.id.layoutCookieSelect);
                TextView tvCookieDesc = dialogView.findViewById(R.id.tvCookieDesc);
                SwitchCompat switchCookie = dialogView.findViewById(R.id.switchCookieOption1);
                // The cookie option row starts hidden and stays hidden, because the listener below
                // hides it for each of the three choices; the switch therefore keeps its default
                // state when confirm reads it.
                layoutCookieSelect.setVisibility(View.GONE);

                envGroup.setOnCheckedChangeListener((group, id) -> {
                    switch (id) {
                        case R.id.radio_env_dto:
                        case R.id.radio_env_qa:
                        case R.id.radio_env_dti:
                            layoutCookieSelect.setVisibility(View.GONE);
                            break;
                    }
                });

                switch (env) {
                    case DTO: dto.setChecked(true); break;
                    case DTI: dti.setChecked(true); break;
                    case QA: qa.setChecked(true); break;
                }

                // The environment name in the message is always the fixed text PROD, whichever
                // radio button is checked.
                tvMessage.setText(String.format("선택된 환경 기준으로 적용됩니다.(%s)", "PROD"));
                qa.setVisibility(View.VISIBLE);
                builder.setView(dialogView);
            } else if (type == DialogType.KeypadOption) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_keypad_option, null);
                // Preselects the current soft-input mode from App.KEYPAD_OPTION; confirm reads the
                // choice back from radio_option_group.
                TestConfig.SoftInputMode option = App.KEYPAD_OPTION;
                RadioButton pan = dialogView.findViewById(R.id.radio_adjustPan);
                RadioButton resize = dialogView.findViewById(R.id.radio_adjustResize);
                switch (option) {
                    case adjustResize: resize.setChecked(true); break;
                    case adjustPan: pan.setChecked(true); break;
                }
                builder.setView(dialogView);
            } else if (type == DialogType.LoginMode) {
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_login_mode, null);
                Switch switchView = dialogView.findViewById(R.id.switchWebViewLogin);
                // Shows the current value of TestConfig.webViewLogin; confirm writes the switch
                // state back to it before calling the listener.
                switchView.setChecked(TestConfig.webViewLogin);
                builder.setView(dialogView);
            } else if (type == DialogType.RequestHeader) {
                // Inflates the layout only; confirm passes 0 without reading any of its views.
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_request_header, null);
                builder.setView(dialogView);
            } else if (type == DialogType.EmpMarketingPush || type == DialogType.EmpMarketingUse) {
                // Both agreement types share this layout and differ only in which stored terms URL
                // they load.
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_emp_marketing_notice, null);
                ((TextView) dialogView.findViewById(R.id.tvTitle)).setText("선택 동의 약관");
                ((TextView) dialogView.findViewById(R.id.tvContent)).setVisibility(View.INVISIBLE);

                WebView webView = dialogView.findViewById(R.id.webview_popup);
                // Only a MainActivity context gets in-app browser clients and JavaScript with
                // pop-up windows; in any other context the web view keeps its defaults. The
                // WebViewClient is set only on Android O and later.
                if (context instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) context;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppWebViewClient client = new AppWebViewClient(mainActivity);
                        client.inAppBrowser = true;
                        webView.setWebViewClient(client);
                    }
                    FullscreenChromeClient fullscreenClient = new FullscreenChromeClient(mainActivity);
                    fullscreenClient.openInAppBrowser = true;
                    webView.setWebChromeClient(fullscreenClient);

                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setSupportMultipleWindows(true);
                    settings.setTextZoom(100);
                }

                webView.setVisibility(View.VISIBLE);
                // Reads the stored URL for the chosen terms from PreferenceStore.
                String url = type == DialogType.EmpMarketingPush
                        ? PreferenceStore.getInstance(context).getString("KEY_LOCAL_EMP_MKT_TERM_URL", "")
                        : PreferenceStore.getInstance(context).getString("KEY_LOCAL_EMP_MKT_USE_TERM_URL", "");

                // loadUrl below shows the page at once. When this GET succeeds, loadData replaces
                // it with a copy (base64, so '#' and '%' in it stay text) where 22px text becomes
                // 19px and every plain <p> gets 15px.
                // Errors are ignored, so the directly loaded page stays.
                Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            String modified = response.replace("font-size:22px", "font-size:19px").replace("<p>", "<p style=\"font-size:15px\">");
                            loadHtml(webView, modified);
                        },
                        error -> {
                        }
                );
                // Caching is off, so each dialog fetches the current terms page.
                stringRequest.setShouldCache(false);
                App.requestQueue.add(stringRequest);
                // Only a non-empty URL is loaded directly; the GET above is queued either way.
                if (url.length() > 0) {
                    webView.loadUrl(url);
                }

                closeView = dialogView.findViewById(R.id.btnClosePopup);
                builder.setView(dialogView);
            } else if (type == DialogType.EmpLBSAgree) {
                // Uses the same layout and the same double load as the marketing terms, but with
                // the location-terms URL.
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_emp_marketing_notice, null);
                ((TextView) dialogView.findViewById(R.id.tvTitle)).setText("(선택) 샘플컴퍼니 위치기반서비스 이용약관 동의");
                ((TextView) dialogView.findViewById(R.id.tvContent)).setVisibility(View.INVISIBLE);

                WebView webView = dialogView.findViewById(R.id.webview_popup);
                // Reuses the clients of the main activity's default web view instead of creating
                // in-app browser ones; the WebViewClient is again set only on Android O and later.
                if (context instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) context;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        webView.setWebViewClient(mainActivity.getDefaultWebView().getWebViewClient());
                    }
                    webView.setWebChromeClient(mainActivity.getDefaultWebView().getChromeClient());

                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setTextZoom(100);
                }

                webView.setVisibility(View.VISIBLE);
                String lbsUrl = PreferenceStore.getInstance(context).getString("KEY_LOCAL_EMP_LBS_TERM_URL", "");

                Request<String> lbsRequest = new StringRequest(Request.Method.GET, lbsUrl,
                        response -> {
                            // Same rewrite as the marketing terms, except plain paragraphs get
                            // 12px instead of 15px.
                            String modified = response.replace("font-size:22px", "font-size:19px").replace("<p>", "<p style=\"font-size:12px\">");
                            loadHtml(webView, modified);
                        },
                        error -> {
                        }
                );
                lbsRequest.setShouldCache(false);
                App.requestQueue.add(lbsRequest);
                if (lbsUrl.length() > 0) {
                    webView.loadUrl(lbsUrl);
                }

                closeView = dialogView.findViewById(R.id.btnClosePopup);
                builder.setView(dialogView);
            } else {
                // Default layout: the title and the message are each hidden when null or empty.
                dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
                TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
                tvTitle.setText(title);
                tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

                TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
                tvMessage.setText(message);
                tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

                // Title style: a 15dp bold title above a left-aligned 13dp message.
                if (type == DialogType.Title) {
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
                    tvMessage.setGravity(Gravity.LEFT);
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                }

                builder.setView(dialogView);
            }
            builder.setCancelable(cancelable);

            AlertDialog dialog = builder.create();
            // The close button dismisses the dialog, then calls dismissListener with
            // BUTTON_POSITIVE as which. Only layouts that set closeView have this button.
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            if (dismissListener != null) {
                                dismissListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    }
                });
            }

            // The confirm button always dismisses first and then reports to positiveListener, if
            // there is one.
            TextView confirmButton = dialogView.findViewById(R.id.btnPositive);
            confirmButton.setText(positiveText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveListener != null) {
                        // The "which" passed to positiveListener depends on type: 0/1/2 for
                        // DTO/DTI/QA, 0/1 for adjustPan/adjustResize, 0 for LoginMode and
                        // RequestHeader, BUTTON_POSITIVE otherwise.
                        if (type == DialogType.DTI_DTO_QA) {
                            // 0: DTO, 1: DTI, 2: QA
                            int which;
                            // Anything other than DTI or QA, including no checked button, counts
                            // as DTO.
                            switch (((RadioGroup) dialogView.findViewById(R.id.radio_env_group)).getCheckedRadioButtonId()) {
                                case R.id.radio_env_dti: which = 1; break;
                                case R.id.radio_env_qa: which = 2; break;
                                default: which = 0; break;
                            }
                            // A checked switch sets the cookie to OMS; an unchecked one writes it
                            // with a past expiry date, so it is removed.
                            boolean isObsMode = ((SwitchCompat) dialogView.findViewById(R.id.switchCookieOption1)).isChecked();
                            if (isObsMode) {
                                setCookie("", "LGECOKR_OBS_MODE", "OMS", false);
                            } else {
                                setCookie("", "LGECOKR_OBS_MODE", "OMS", true);
                            }
                            positiveListener.onClick(dialog, which);
                        } else if (type == DialogType.KeypadOption) {
                            // 0: adjustPan, 1: adjustResize
                            int which;
                            // Anything other than adjustResize, including no checked button,
                            // counts as adjustPan.
                            switch (((RadioGroup) dialogView.findViewById(R.id.radio_option_group)).getCheckedRadioButtonId()) {
                                case R.id.radio_adjustResize: which = 1; break;
                                default: which = 0; break;
                            }
                            positiveListener.onClick(dialog, which);
                        } else if (type == DialogType.LoginMode) {
                            boolean checked = ((Switch) dialogView.findViewById(R.id.switchWebViewLogin)).isChecked();
                            TestConfig.webViewLogin = checked;
                            positiveListener.onClick(dialog, 0);
                        } else if (type == DialogType.RequestHeader) {
                            positiveListener.onClick(dialog, 0);
                        } else {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                }
            });

            // Without a negative listener, the cancel button is hidden, negativeText is ignored,
            // and the confirm button takes the single-button background.
            TextView cancelButton = dialogView.findViewById(R.id.btnNegative);
            if (negativeListener != null) {
                cancelButton.setText(negativeText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, -1);
                        }
                    }
                });
            } else {
                cancelButton.setVisibility(View.GONE);
                confirmButton.setBackgroundResource(R.drawable.btn_dialog_confirm);
            }

            // The dialog is shown here, so callers receive one that is already on screen.
            dialog.show();
            return dialog;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Non-cancelable notice. Only its confirm button writes the preference flag; dismissListener
     * runs whenever the dialog is dismissed.
     */
    public static void showNoticePermissionDialog(final Activity activity, DialogInterface.OnDismissListener dismissListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_notice, null);
            builder.setView(dialogView);
            builder.setCancelable(false);

            final AlertDialog dialog = builder.create();
            TextView confirmButton = dialogView.findViewById(R.id.btnConfirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Marks the notice as seen. Because this is in the click handler, the flag is
                    // not set if the dialog is dismissed some other way.
                    PreferenceStore.getInstance(activity).put("KEY_LOCAL_VIEW_NOTICE_PERMISSION", true);
                }
            });
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showConfirmDialog, but the confirm label is fixed and the arguments come in a
     * different order.
     */
    public static void showConfirmDialogWithListener(Activity activity, String title, String message, boolean cancelable, DialogInterface.OnClickListener positiveListener) {
        createDialog(DialogType.Normal, activity, title, message, "확인", "", positiveListener, null, null, cancelable);
    }

    /**
     * Normal dialog that shows both buttons when negativeListener is non-null; returns null if
     * building the dialog failed.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String positiveText, String negativeText, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        return createDialog(DialogType.Normal, context, title, message, positiveText, negativeText, positiveListener, negativeListener, null, cancelable);
    }

    /**
     * Lets callers pick a DialogType with a single confirm button; title and message matter only
     * for types that use dialog_custom.
     */
    public static void showDialogOfType(DialogType type, Activity activity, String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, boolean cancelable) {
        createDialog(type, activity, title, message, positiveText, "", positiveListener, null, null, cancelable);
    }

    /**
     * Single-button Normal dialog whose confirm button only dismisses it.
     */
    public static void showAlert(Activity activity, String title, String message, boolean cancelable) {
        createDialog(DialogType.Normal, activity, title, message, "확인", "", null, null, null, cancelable);
    }

    public static void showLongToast(Context context, String message) {
        lastToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        lastToast.show();
    }

    public static void showShortToast(Context context, String message) {
        lastToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The permission result arrives asynchronously under request code 4355, which the callback
     * checks. Access counts as granted only if there is at least one result and none is
     * PERMISSION_DENIED.
     */
    public static void startQrScan(Activity activity, String value) {
        PermissionHelper.getInstance(activity).requestPermissions(4355, (requestCode, permissions, grantResults) -> {
            if (requestCode == 4355) {
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                    }
                }

                if (granted) {
                    IntentIntegrator request = new IntentIntegrator(activity);
                    request.setCaptureActivity(QRActivity.class);
                    // value chooses the showButton extra passed to QRActivity: 1 becomes 2, 2
                    // becomes 3, and 4, 5 and 6 map to themselves. Any other value adds no extra.
                    // value must not be null.
                    if (value.equals("1")) {
                        request.addExtra("showButton", 2);
                    } else if (value.equals("2")) {
                        request.addExtra("showButton", 3);
                    } else if (value.equals("4")) {
                        request.addExtra("showButton", 4);
                    } else if (value.equals("5")) {
                        request.addExtra("showButton", 5);
                    } else if (value.equals("6")) {
                        request.addExtra("showButton", 6);
                    }
                    // The scanner follows device rotation and shows no prompt text.
                    request.setOrientationLocked(false);
                    request.setPrompt("");
                    request.initiateScan();
                } else {
                    // On a denied or empty result, shows a cancelable alert with the qr_txt2
                    // string instead of starting a scan.
                    showAlert(activity, "", activity.getString(R.string.qr_txt2), true);
                }
            }
        });
    }

    /**
     * Exits on a second press within 2000 ms. Example: a press at 10,000 ms stores 10,000 and
     * shows the toast. A press at 11,500 ms is within 12,000, so every activity in the task
     * finishes and the toast is cancelled. A press at 12,500 ms would instead start a new window.
     */
    public static void handleBackPress(Activity activity) {
        if (System.currentTimeMillis() > lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis();
            showShortToast(activity, "한 번 더 누르시면 앱을 종료합니다.");
        } else if (System.currentTimeMillis() <= lastBackPressTime + 2000) {
            activity.finishAffinity();
            lastToast.cancel();
        }
    }

    /**
     * Only types 5 and 6 show the explanation dialog first, and only while the permission for
     * request code 4355 is still required; all other types go straight to the request.
     */
    public static void checkQrPermissionAndStart(Activity activity, String type) {
        if (!type.equals("5") && !type.equals("6")) {
            startQrScan(activity, type);
        } else if (!PermissionHelper.getInstance(activity).isPermissionRequired(4355)) {
            startQrScan(activity, type);
        } else {
            showQrPermissionDialog(activity, type);
        }
    }

    /**
     * Non-cancelable dialog: OK starts the permission request and the scan, while close only
     * dismisses it.
     */
    public static void showQrPermissionDialog(final Activity activity, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_qr_permission, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        ((TextView) dialogView.findViewById(R.id.tv_ok)).setOnClickListener(v -> {
            startQrScan(activity, type);
            dialog.dismiss();
        });
        ((TextView) dialogView.findViewById(R.id.tv_close)).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. The dialog cannot be cancelled;
     * its confirm button ends every activity in the task. The error code's value is inserted into
     * security_alert_msg.
     */
    public static void showSecurityAlert(final Activity activity, SecurityCheckerCallbackIF.VerifyErrorCode errorCode) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showDialog(activity, "알림", activity.getString(R.string.security_alert_msg, new Object[]{errorCode.getValue()}), "확인", null, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finishAffinity();
                    }
                }, null, false);
            }
        });
    }

    /**
     * Removal is asynchronous and the empty callback ignores the result, so cookies may still be
     * present right after this returns.
     */
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
            public void onReceiveValue(Boolean value) {
            }
        });
    }

    /**
     * Analytics is on only while the app's notifications are enabled and the session token is not
     * empty.
     */
    public static void updateTrackingState(Activity activity) {
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled() && !TextUtils.isEmpty(sessionToken);
        FirebaseAnalytics.getInstance(activity).setAnalyticsCollectionEnabled(enabled);
    }

    public static void setSessionToken(String token) {
        sessionToken = token;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * Returns null when App.URL_ROOT has no AUTO_LOGIN cookie, unlike getUnifyId and
     * getAccessToken, which return an empty string.
     */
    public static String getAutoLoginCookie() {
        return getCookieValue(App.URL_ROOT, "AUTO_LOGIN");
    }

    public static String getUnifyId() {
        String value = getCookieValue(App.URL_ROOT, "UNIFY_ID");
        return value != null? value: "";
    }

    public static String getAccessToken() {
        String value = getCookieValue(App.URL_ROOT, "ACCESS_TOKEN");
        return value != null? value: "";
    }

    /**
     * Splits the cookie header on "; " and compares the text before the first "=" of each pair
     * with key; the last matching pair wins. The value is the pair with key= removed, so an "="
     * inside a value stays. Example: "A=1; ID=x=y" with key ID gives x=y. Returns null when the
     * URL has no cookies or the key is absent.
     */
    public static String getCookieValue(String url, String key) {
        String result = null;
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (cookies != null) {
            String[] pairs = cookies.split("; ");
            for (String pair: pairs) {
                String tokenizer[] = pair.split("=");
                if (key.equals(tokenizer[0])) {
                    result = pair.replace(key +"=", "");
                }
            }
        }
        return result;
    }

    /**
     * Returns a result code as a string. The remove actions return 0 on success. -1 means no
     * account exists, the JSON failed, or a lookup returned null. -2 means creating the account
     * threw SecurityException. SET_PAIR returns an empty string on success, and GET_VALUE and
     * CHECK_ACCOUNT return the text they looked up.
     */
    public static String handleAccountAction(Activity activity, AccountAction accountAction, String userID, String jsonString) {
        String result = "";
        switch (accountAction) {
            case ACTION_GET_VALUE:
                result = AccountManagerHelper.INSTANCE.getAccountUserData(activity, userID);
                break;
            case ACTION_SET_PAIR:
                // All existing accounts are removed before the JSON is parsed, so a malformed
                // jsonString returns -1 with no account left.
                AccountManagerHelper.INSTANCE.removeAllAccounts(activity);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    Iterator<String> keys = jsonObject.keys();
                    try {
                        // The account is created only after parsing succeeds; the JSON keys are
                        // then copied one by one as user data on this account.
                        AccountManagerHelper.INSTANCE.createAccount(activity, userID);
                    } catch (SecurityException e) {
                        Logger.log("dev01 SecurityException " + e.getMessage());
                        return "-2";
                    }
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // A JSONException at this point still returns -1, but the account has
                        // already been created and may be only partly filled.
                        String value = jsonObject.getString(key);
                        AccountManagerHelper.INSTANCE.setAccountUserData(activity, userID, key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "-1";
                }
                break;
            case ACTION_REMOVE_VALUE:
                // Clears seven fields on the first account of this type instead of removing the
                // account.
                if (AccountManagerHelper.INSTANCE.getAccountManager().getAccountsByType("com.lge.auth").length > 0) {
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "sso_id", "");
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "lgecom_mbrno", "");
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "thinq_mbrno", "");
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "ci", "");
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "lgecom_svcuserid", "");
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "id_tp_code", "");
                    AccountManagerHelper.INSTANCE.setFirstAccountUserData(activity, "src_svc_code", "");
                    result = "0";
                } else {
                    result = "-1";
                }
                break;
            case ACTION_REMOVE_PAIR:
                if (AccountManagerHelper.INSTANCE.getAccountManager().getAccountsByType("com.lge.auth").length > 0) {
                    AccountManagerHelper.INSTANCE.removeAllAccounts(activity);
                    result = "0";
                } else {
                    result = "-1";
                }
                break;
            case ACTION_CHECK_ACCOUNT:
                result = AccountManagerHelper.INSTANCE.getFirstAccountName(activity);
                break;
        }
        // A null lookup from GET_VALUE or CHECK_ACCOUNT becomes -1.
        if (result == null) {
            return "-1";
        }
        return result;
    }

    public static void setCookie(String url, String key, String value, boolean isExpire) {
        Logger.e("###dev01 setCookie url = " + url + " key = " + key + " value = " + value + " isExpire = " + isExpire);
        if (!(key == null || key.length() == 0)) {
            String cookie = key + "=" + value;
            if (isExpire) {
                // A past expiry date makes the WebView drop the cookie
                cookie = cookie + ";expires=Mon, 17 Oct 2011 10:47:11 UTC;";
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie("." + url.replaceAll("https://", ""), cookie);
        }
    }

    /**
     * The local preference is updated only after the remote call completes; on error it keeps its
     * old value.
     */
    public static void updateLocalPushAd(final Activity activity, final boolean enabled) {
        ThirdPartyManager.INSTANCE.belnoVexSetAdvertisePushEnable(activity, enabled, new NetworkUtility.ObjectListener() {
            public void onComplete(String placeID, String result, JSONObject jsonResult) {
                PreferenceStore.getInstance(activity).put("KEY_LOCAL_PUSH_AD_ACTIVE", enabled);
            }

            public void onError(String placeID, String result) {
            }
        });
    }

    /**
     * Parses the same way as getCookieValue, with the fixed key DC_IDFA_ADID on App.URL_ROOT;
     * returns null when the cookie is absent.
     */
    public static String getAdvertisingId() {
        String result = null;
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(App.URL_ROOT);
        if (cookies != null) {
            String[] pairs = cookies.split("; ");
            for (String pair: pairs) {
                String tokenizer[] = pair.split("=");
                if ("DC_IDFA_ADID".equals(tokenizer[0])) {
                    result = pair.replace("DC_IDFA_ADID" +"=", "");
                }
            }
        }
        return result;
    }

    /**
     * Returns the first PopupType whose flag is set, scanning in declaration order. NONE's flag
     * starts true, so with the default flags the result is NONE; popupIndex stays -1 only if every
     * flag has been cleared. Example: flags false, false, true, false, false, true give
     * MARKETINGPOPUP.
     */
    public static PopupType getFirstActivePopup() {
        int popupIndex = -1;
        int i = 0;
        while (i < PopupType.values().length) {
            if (!popupFlags[i]) {
                i++;
            } else {
                popupIndex = i;
                break;
            }
        }
        if (popupIndex == -1) {
            return PopupType.NONE;
        }
        return PopupType.values()[popupIndex];
    }

    /**
     * Indexes by ordinal, so popupFlags must keep exactly one entry per PopupType.
     */
    public static void setPopupShown(PopupType type, boolean shown) {
        popupFlags[type.ordinal()] = shown;
    }

    /**
     * Replaces the array with the initial flags: NONE set and all the others clear.
     */
    public static void resetPopupFlags() {
        popupFlags = new boolean[]{false, false, false, false, false, true};
    }

    /**
     * Splits each string into runs of digits and compares them from the left, padding the shorter
     * one with zeros. At the first difference it returns whether oldVersion's part is larger than
     * newVersion's; it returns false when all parts match. Example: new 1.2.10 and old 1.3 give
     * parts 1,2,10 and 1,3; at index 1, 3 is greater than 2, so it returns true. New 1.4 and old
     * 1.3 give false.
     */
    public static boolean isVersionGreater(String newVersion, String oldVersion) {
        int count;
        // Each non-digit becomes ## so that split yields the numeric parts; 1.2.10 becomes
        // 1##2##10.
        String[] ver1 = newVersion.replaceAll("[^0-9]", "##").split("##");
        String[] ver2 = oldVersion.replaceAll("[^0-9]", "##").split("##");
        if (ver1.length > ver2.length) {
            count = ver1.length;
        } else {
            count = ver2.length;
        }
        for (int i = 0; i < count; i++) {
            int num2;
            // num1 comes from oldVersion and num2 from newVersion; a missing part counts as 0.
            int num1 = i < ver2.length ? Integer.parseInt(ver2[i]) : 0;
            if (i < ver1.length) {
                num2 = Integer.parseInt(ver1[i]);
            } else {
                num2 = 0;
            }
            if (num1 != num2) {
                return num1 > num2;
            }
        }
        return false;
    }

    /**
     * Android R and later report the initiating installer, while earlier versions report the
     * installer package name. A lookup failure or a null installer gives false.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        String installer = "";
        PackageManager packageManager = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                installer = packageManager.getInstallSourceInfo(context.getPackageName()).getInitiatingPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                installer = packageManager.getInstallerPackageName(context.getPackageName());
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        return installer != null && installer.startsWith("com.android.vending");
    }

    /**
     * Returns the version name from the package manager, or an empty string if the package lookup
     * fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(context.getClass().getSimpleName(), e.getMessage());
            return "";
        }
    }

    public static boolean isLoggedIn() {
        Logger.e("###dev01 isLoggedIn ");
        return loginStatus == LoginStatus.Login;
    }

    /**
     * Every call emits to the subject, even when the status has not changed.
     */
    public static void setLoginStatus(LoginStatus status) {
        Logger.e("###dev01 setLoginStatus jdoe" + status);
        loginStatus = status;
        if (loginSubject != null) {
            loginSubject.onNext(status);
        }
    }

    public static LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public static boolean isHomeUrl(String urlString) {
        if (urlString == null) {
            return true;
        }
        String path = Uri.parse(urlString).getPath();
        Logger.e("###dev01 isHome path = " + path);
        if (path == null) {
            return true;
        }
        boolean isHome = !urlString.contains(App.URL_LIVING_ROOT);
        // The non-short-circuit & and | evaluate every comparison; the result is the same as with
        // && and ||.
        return isHome & ((path.equalsIgnoreCase("") | path.equalsIgnoreCase("/")) | path.equalsIgnoreCase("/m/home"));
    }

    /** Shows an HTML text in a web view; sent as base64 UTF-8, so '#' and '%' in it stay text. */
    public static void loadHtml(WebView view, String html) {
        view.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
    }

    /**
     * Offers a web view's bridges (name to object, as added) only to a page the app trusts: one of
     * the shop's or the account site's origin, of an inside site, or of the origin of the page the
     * screen was opened with (openedUrl, may be null). A page of any other http(s) site gets none;
     * URLs of other schemes leave the bridges as they are.
     */
    public static void offerBridges(WebView view, Map<String, Object> bridges, String url, String openedUrl) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        // Origins compare scheme and authority, so a different port or subdomain counts as another
        // site; inside sites are matched by URL prefix instead.
        String origin = originOf(url);
        boolean trusted = origin.equals(originOf(App.URL_ROOT)) || origin.equals(originOf(App.URL_ROOT_ACCOUNT))
                || origin.equals(originOf(openedUrl)) || App.INSIDE_URL.stream().anyMatch(url::startsWith);
        // On a trusted page each bridge is added; on any other page each one is removed by name,
        // so moving to an untrusted page takes away bridges an earlier page received.
        for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
            if (trusted) {
                view.addJavascriptInterface(bridge.getValue(), bridge.getKey());
            } else {
                view.removeJavascriptInterface(bridge.getKey());
            }
        }
    }

    private static String originOf(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * Treats each rootPaths entry as a directory, joins it with filename, and returns true at the
     * first file that exists.
     */
    public static boolean existsInRootPaths(String filename) {
        for (String path : rootPaths) {
            if (new File(path, filename).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasBusybox() {
        return existsInRootPaths("busybox");
    }

    public static boolean hasSuBinary() {
        return existsInRootPaths("su");
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Checks in this order and stops at the first hit, so the su process starts only when the
     * cheaper checks all fail.
     */
    public static boolean isRooted() {
        return (isTestKeysBuild() || hasSuBinary() || hasBusybox() || canExecuteSu());
    }

    /**
     * A Build.TAGS value containing test-keys marks a build that was not signed with release keys.
     */
    public static boolean isTestKeysBuild() {
        String val = Build.TAGS;
        return val != null && val.contains("test-keys");
    }

    /**
     * Runs /system/xbin/which su and treats any line of output as su being present. If the process
     * cannot start, for example because which is missing, the result is false. The process is
     * destroyed on both paths.
     */
    public static boolean canExecuteSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            process.destroy();
            return line != null;
        } catch (Exception e) {
            if (process != null) {
                process.destroy();
            }
            return false;
        }
    }

    /**
     * Lays content out under the status bar and makes the bar transparent. FLAG_TRANSLUCENT_STATUS
     * is cleared first because a status bar color has no effect while that flag is set.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        activity.getWindow().setAttributes(winParams);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** The page's full-screen mode: the system bars are hidden while it is on. */
    public static void setFullscreen(Activity activity, boolean fullscreen) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        if (fullscreen) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource does not
     * exist.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Same lookup for navigation_bar_height; returns 0 when the resource does not exist.
     */
    public static int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The platform's config_showNavigationBar value wins when present. Otherwise a bar is assumed
     * unless the device has both hardware back and home keys.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasBar = true;
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return context.getResources().getBoolean(id);
        }
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        if (hasBackKey && hasHomeKey) {
            hasBar = false;
        }
        return hasBar;
    }

    /**
     * True for the large and xlarge screen size classes.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Pixels from the system Resources' display metrics, not tied to any activity's context.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Copies elements in iteration order; a null element throws when it is unboxed.
     */
    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        Iterator<Integer> iterator = list.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

    /**
     * Copies layout params, orientation, padding and gravity into a new empty layout; children and
     * other attributes are not copied.
     */
    @NonNull
    public static LinearLayout copyLayout(Context context, LinearLayout source) {
        LinearLayout copy = new LinearLayout(context);
        copy.setLayoutParams(source.getLayoutParams());
        copy.setOrientation(source.getOrientation());
        copy.setPadding(source.getPaddingLeft(), source.getPaddingTop(), source.getPaddingRight(), source.getPaddingBottom());
        copy.setGravity(source.getGravity());
        return copy;
    }

    /**
     * Truncates toward zero: 10dp at density 2.75 is 27.5, returned as 27.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Hashes the bytes of str in the platform default charset. An empty string is returned only if
     * SHA-256 is unavailable.
     */
    public static String sha256Base64(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(str.getBytes());
            String hashVal = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            // A 32-byte SHA-256 digest encodes to 44 Base64 characters ending in one "=", followed
            // by the newline that Base64.DEFAULT adds. Cutting at the last "=" removes both and
            // leaves 43 characters.
            return hashVal.substring(0, hashVal.lastIndexOf("="));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the Base64 SHA-256 of the first signing certificate, cut at the last "=" like
     * sha256Base64, or null if the package or algorithm lookup fails. The result is also written
     * to the warning log.
     */
    public static String getSignatureHash(Context context) {
        PackageManager pm = context.getPackageManager();
        String certHash = null;
        try {
            Signature cert = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(cert.toByteArray());
            certHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            certHash = certHash.substring(0, certHash.lastIndexOf("="));
            Log.w("@@@", "cert:" + certHash);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return certHash;
    }

    /**
     * Opens the system share chooser with text/plain. The text is content, a newline and link, or
     * link alone when content is null or empty; the subject is set only for a non-empty title. A
     * null context does nothing, and failures to start the chooser are only printed.
     */
    public static void shareText(Context context, @Nullable String title, @Nullable String content, String link) {
        if (context == null) {
            return;
        }

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            if (title != null && title.length() > 0) {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            if (content != null && content.length() > 0) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, content + "\n" + link);
            } else {
                sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            }

            context.startActivity(Intent.createChooser(sendIntent, "공유할 앱을 선택하세요."));
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Actions handled by handleAccountAction.
     */
    public enum AccountAction {
        ACTION_GET_VALUE,
        ACTION_SET_PAIR,
        ACTION_REMOVE_VALUE,
        ACTION_REMOVE_PAIR,
        ACTION_CHECK_ACCOUNT
    }

    /**
     * Each browser type carries a fixed int value, used by fromValue and getValue.
     */
    public enum BrowserType {
        ChatBot(0),
        InAppBrowserBasic(1),
        InAppBrowserWithTopbarAndBottomTabbar(2),
        InAppBrowserWithBottomTabbar(3),
        InAppBrowserWithTobbar(4);
        
        private final int value;

        private BrowserType(int enumValue) {
            this.value = enumValue;
        }

        /**
         * Searches by value and returns ChatBot for an unknown value. Example: 3 gives
         * InAppBrowserWithBottomTabbar, and 9 gives ChatBot.
         */
        public static BrowserType fromValue(int val) {
            BrowserType[] values = values();
            int length = values.length;
            for (int i = 0; i < length; i++) {
                BrowserType type = values[i];
                if (type.value == val) {
                    return type;
                }
            }
            return ChatBot;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Selects createDialog's layout. Normal, Title and any type without its own branch use
     * dialog_custom.
     */
    public enum DialogType {
        Normal,
        Title,
        MarketingPush,
        EmpMarketingPush,
        EmpMarketingUse,
        EmpLBSAgree,
        DTI_DTO_QA,
        RequestHeader,
        KeypadOption,
        LoginMode
    }

    /**
     * isLoggedIn is true only for Login; NotDetermined and Logout both count as not logged in.
     */
    public enum LoginStatus {
        NotDetermined,
        Login,
        Logout
    }

    public enum MenuType {
        Default,
        Menu,
        Product,
        Home,
        My,
        Recent,
        BizDefault,
        BizMenu,
        BizHome,
        BizMy,
        BizPrice,
        None,
        LivingDefault,
        LivingBrand,
        LivingForyou,
        LivingMenu,
        LivingHome,
        LivingNone
    }

    /**
     * Declaration order is the popup priority used by getFirstActivePopup, and the ordinals index
     * popupFlags, so adding or reordering constants requires changing the flag array to match.
     */
    public enum PopupType {
        APPLINK,
        EMP_MARKETINGPOPUP,
        MARKETINGPOPUP,
        AR,
        LOGIN,
        NONE
    }
}
