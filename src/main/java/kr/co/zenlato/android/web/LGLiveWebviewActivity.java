package kr.co.zenlato.android.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.PictureInPictureParams;
import android.app.PictureInPictureUiState;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.DeviceInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.ResultCallback;
import kr.co.zenlato.android.barcode.QRActivity;
import kr.co.zenlato.android.messagebox.MessageActivity;

import androidx.core.app.NotificationManagerCompat;

import com.google.zxing.integration.android.IntentIntegrator;

import account.AppUtils;
import account.LocationTracker;
import account.PermissionHelper;
import account.PreferenceStore;
import account.TermsManager;
import account.ThirdPartyManager;
import account.UrlOpener;

import androidx.core.content.ContextCompat;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import logging.Logger;

/**
 * Implements ResultCallback so webView can hand download requests to notifyDetails, and
 * View.OnClickListener for the tab bar and top bar buttons. Other instances of this same class are
 * launched for nested pages, and closing a chain is coordinated through activity results.
 */
public class LGLiveWebviewActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {
    public static final String EXTRA_SCREEN_TYPE = "screenType";
    /**
     * Set in onCreate and cleared in onDestroy, so it points to the most recently created
     * instance; any instance's onDestroy sets it back to null, even when a newer instance had
     * overwritten it.
     */
    public static LGLiveWebviewActivity instance = null;
    public static final int REQUEST_GOOGLE_SIGN_IN = 9002;
    /**
     * Filled from the "url" extra in onCreate, so each new instance replaces the value held by the
     * previous one.
     */
    public static String currentUrl = "";
    /**
     * Stays ChatBot when the intent has no screenType extra; onCreate uses it to pick which bars
     * are visible.
     */
    public AppUtils.BrowserType screenType = AppUtils.BrowserType.ChatBot;
    /**
     * Set to true by enterPictureInPicture and otherwise only read into log output.
     */
    public static Boolean pipRequested = Boolean.FALSE;
    public LGWebview webView;
    public RelativeLayout popupLayout;

    public Boolean hidden = false;

    /**
     * Name of the page's JavaScript function that receives the social login result as JSON. It is
     * static and reset to empty after every success, cancel or failure, so a late result cannot
     * reach an earlier caller.
     */
    public static String loginTarget;
    public PermissionHelper permissionHelper;
    /**
     * Counts network-type load errors in onReceivedError; it runs 1, 2, 3 and resets to 0 on the
     * fourth error.
     */
    public int errorRetryCount = 0;

    /**
     * FileProvider URI of the temporary JPEG that the camera writes to; onActivityResult delivers
     * it when the capture result carries no data.
     */
    public Uri cameraImageUri = null;

    public ImageButton backButton, forwardButton;
    public ImageButton reloadButton, shareButton, closeButton;
    public LinearLayout layout_topbar, layout_bottom;

    public TextView tvUrl;

    public PipReceiver pipReceiver;
    public UrlReceiver urlReceiver;
    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;

    public LinearLayout layoutMenu;
    /**
     * currentWindow stays null until the first onResume; openNewWebview sets it to false before
     * launching a child so the "current" flag in UrlReceiver reaches only the window in front.
     * pipPending marks an instance launched with the "pip" extra so that sauceflexEnter enters
     * picture-in-picture once more after the page is ready.
     */
    public Boolean currentWindow, fromOpenNewWebview, pip = false, mainPip = false, pipPending = false;

    public LocationTracker locationTracker;

    /**
     * Session token saved when an integrateLogin URL forces a logout; handleLoginUrl compares it
     * with the next unify id so the same account is not applied twice.
     */
    public String lastUnifyId = "";
    public boolean is_app_in_pip_mode = false;
    /**
     * Set when a new-style login success URL is seen while logged out; it decides whether
     * handleLoginUrl shows the auto-login notice dialog.
     */
    public boolean autoLoginNoticePending = false;
    public boolean isLoginStart = false;
    public boolean loggedIn = false;

    /**
     * Set when a login screen opened with request code 19999 returns RESULT_OK; sauceflexEnter
     * consumes it and broadcasts a refresh request.
     */
    public boolean isLoginSuccess = false;

    /**
     * JavaScript function name that receives the scanned code; set by startBarcodeScanner or
     * openScanner and read in the scanner case of onActivityResult.
     */
    public String jsCallback = "";

    /**
     * Waits five seconds, then makes the page call android.openCustomTabPage(url, true), which
     * comes back into JsBridge.openCustomTabPage(String, boolean) and opens the address in a
     * custom tab with the login flag on.
     */
    public final void showAppDownloadPage() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = "https://stage.shop.example/temp/app-download"; //앱다운로드 페이지 url
                String jsCommand = "android.openCustomTabPage('" + url + "', true)";
                webView.runJavascript(jsCommand);
            }
        }, 5000);
    }

    /**
     * Only swaps the icon between the enabled and disabled drawables; the button stays clickable,
     * and onClick checks canGoBack itself.
     */
    public final void updateBackButton(boolean btnStatus) {
        if (!btnStatus) {
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_back_disabled));
        } else {
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_back));
        }
    }

    /**
     * Forward-button counterpart of updateBackButton, fed from canGoForward in
     * LoginWebViewClient.onPageStarted.
     */
    public final void updateForwardButton(boolean btnStatus) {
        if (!btnStatus) {
            forwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_forward_disabled));
        } else {
            forwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_forward));
        }
    }

    /**
     * The result arrives in onActivityResult, which forwards it to callbackManager; the
     * FacebookCallback registered in onCreate then calls the page function stored in loginTarget.
     */
    public void startFacebookLogin(String eventName) {
        loginTarget = eventName;
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Signing out first clears the account from the previous sign-in, so the sign-in intent asks
     * for an account again instead of reusing it. The result comes back to onActivityResult under
     * REQUEST_GOOGLE_SIGN_IN.
     */
    public void startGoogleLogin(String eventName) {
        loginTarget = eventName;
        googleSignInClient.signOut();
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    /**
     * Does nothing when the user turned location off through setLocationActive; the preference
     * defaults to on. Otherwise it asks PermissionHelper for the request-code-4354 permission set
     * and creates a new LocationTracker only after every permission is granted.
     */
    public void startLocationTracking() {
        PreferenceStore pref = PreferenceStore.getInstance(this);
        boolean local_location_active = pref.getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true);

        if (!local_location_active) return;

        PermissionHelper.getInstance(this).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                // An empty grantResults array, as returned when the permission request is
                // interrupted, counts as a denial here.
                boolean permissionAllowed = (requestCode == 4354)
                        && (grantResults.length > 0 && Arrays.stream(grantResults).allMatch((i) -> i == PackageManager.PERMISSION_GRANTED));
                if (permissionAllowed) {
                    locationTracker = new LocationTracker(LGLiveWebviewActivity.this);
                }
            }
        });
    }

    /**
     * Builds "latitude,longitude" from the tracker, e.g. 37.5 and 127.0 give "37.5,127.0". Returns
     * an empty string when location is turned off or no tracker has been created yet.
     */
    public String getLocationString() {
        PreferenceStore pref = PreferenceStore.getInstance(this);
        boolean local_location_active = pref.getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true);

        if (local_location_active && locationTracker != null) {
            return locationTracker.getLatitude() + "," + locationTracker.getLongitude();
        } else {
            return "";
        }
    }

    public void stopLocationTracking() {
        if (locationTracker != null) {
            locationTracker.stopLocationUpdates();
        }
    }

    @Override
    public void notifyStatus(String topic, boolean isOn) {
    }

    /**
     * Prepares a camera capture intent that writes to a temporary file, then starts the document
     * picker, the camera, or a chooser that offers both. Every path uses request code 36864, whose
     * result onActivityResult hands to MainActivity.fileUploadCallback.
     */
    public void openFileChooser(boolean isEnableStorage, boolean isEnableCamera, WebChromeClient.FileChooserParams fileChooserParams) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Logger.debug("###ab12334 \ucc57\ubd07 callFileChooser");
        // Camera capture is turned off when no camera app can handle the intent or when the
        // temporary file cannot be created, so the camera intent never runs without an output URI.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File file = null;
            try {
                // Creates the file in the external cache; deleteOnExit only removes it when the
                // process's VM exits, so the camera can still write to it meanwhile.
                file = File.createTempFile("camera_", ".jpg", getExternalCacheDir());
                file.deleteOnExit();
            } catch (IOException e) {
            }
            if (file != null) {
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider", otherwise getUriForFile throws.
                cameraImageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", file);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            } else {
                isEnableCamera = false;
            }
        } else {
            isEnableCamera = false;
        }
        Intent chooserIntent = null;
        Intent intent = fileChooserParams.createIntent();
        // With EXTRA_ALLOW_MULTIPLE the picker returns several items in ClipData, which
        // onActivityResult reads separately from the single-URI case.
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            Logger.debug("###ab12334 inAppBrowser callFileChooser 여러개 선택");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // Storage alone opens the picker and camera alone opens the camera; every other
        // combination, including both false, shows a chooser with the camera intent as an extra
        // initial option.
        if (isEnableStorage && !isEnableCamera) {
            startActivityForResult(intent, 36864);
        } else if (!isEnableStorage && isEnableCamera) {
            startActivityForResult(cameraIntent, 36864);
        } else {
            chooserIntent = Intent.createChooser(intent, "사진 가져올 방법을 선택하세요.");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
            startActivityForResult(chooserIntent, 36864);
        }

    }

    /**
     * With isPermit the number is shown in a confirmation dialog with "tel:" stripped, e.g.
     * "tel:0212345678" shows "0212345678", and confirming places the call directly with
     * ACTION_CALL. Without permission it opens the dialer with ACTION_DIAL, which needs no
     * permission. A null URI does nothing, and launch failures are ignored.
     */
    public final void dialNumber(boolean isPermit, Uri uri) {
        if (uri == null) {
            return;
        }

        if (isPermit) {
            AppUtils.showDialog(
                    this,
                    "전화걸기",
                    uri.toString().toLowerCase().replace("tel:",""),
                    "전화걸기",
                    "취소",
                    (dialog, which) -> {
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    },
                    (dialog, which) -> {

                    },
                    true
            );
        } else {
            Intent intent = new Intent(
                    Intent.ACTION_DIAL,
                    uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public final void logTestMode() {
        if (App.IS_TEST) {
        } else {
        }
    }

    /**
     * Queues a download through the system DownloadManager. It sends the WebView's cookies and
     * user agent so the server sees the same session as the page, takes the file name from the
     * Content-Disposition header, and saves to the public Downloads folder with a notification
     * that stays after completion.
     */
    public void downloadFile(final String url, String userAgent, String contentDisposition, String mimetype) {
        String fileUrl = url;
        if (!fileUrl.startsWith("http://") && !fileUrl.startsWith("https://"))
            fileUrl = "https://" + fileUrl;

        Uri source = Uri.parse(fileUrl);

        DownloadManager.Request request = new DownloadManager.Request(source);
        request.setMimeType(mimetype);

        String cookies = CookieManager.getInstance().getCookie(fileUrl);
        request.addRequestHeader("cookie", cookies);

        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("파일을 다운로드합니다.");
        try {
            // The regex \" removes every double quote and URL decoding follows, so attachment;
            // filename="a%20b.pdf" becomes attachment; filename=a b.pdf before guessFileName reads
            // it. If decoding fails, the unquoted header is used as it is.
            contentDisposition = contentDisposition.replaceAll("\\\"", "");
            contentDisposition = URLDecoder.decode(contentDisposition, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        String fileName = URLUtil.guessFileName(fileUrl, contentDisposition, mimetype);
        // Semicolons are stripped because guessFileName can keep a trailing ';' from the header,
        // and that would end up in the saved file's name.
        fileName = fileName.replace(";", "");

        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        // start download
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        dm.enqueue(request);
        AppUtils.showShortToast(this, "파일을 다운로드합니다.");
    }

    /**
     * Every result is passed to callbackManager first so a Facebook login result reaches the
     * FacebookCallback; then the request code selects one handler. Cases that have fully handled
     * the result return early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.callbackManager!=null){
            this.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        String jsMessage = "";
        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
                try {
                    // getResult throws ApiException when sign-in fails or is cancelled. Null id,
                    // token or email become "", so the page always gets all three keys: serial,
                    // accessToken and email.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                    String openId = account.getId();
                    if (openId == null)
                        openId = "";
                    String openIdToken = account.getIdToken();
                    if (openIdToken == null)
                        openIdToken = "";
                    String email = account.getEmail();
                    if (email == null)
                        email = "";
                    Logger.debug("###ab12334 GoogleSignIn ID:" + openId);
                    Logger.debug("###ab12334 GoogleSignIn TOKEN received");
                    Logger.debug("###ab12334 GoogleSignIn email:" + email);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("serial", openId);
                        jsonObject.put("accessToken", openIdToken);
                        jsonObject.put("email", email);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webView.callJavascript(loginTarget, jsonObject.toString());
                    loginTarget = "";
                } catch (ApiException e) {
                    Logger.debug("###ab12334 Google sign in failed " + e);
                    loginTarget = "";
                }
                break;
            // login in a new in-app browser
            case 19999:
                if (resultCode == RESULT_CANCELED){
                    Logger.warn("###ab1233 챗봇 로그인 취소");
                    if (fromOpenNewWebview) {
                        finish();
                        return;
                    }
                }else if (resultCode == RESULT_OK){
                    Logger.warn("###ab1233 챗봇 로그인 성공");
                    isLoginSuccess = true;
                    return;
                }
                break;
            // image file chooser
            case 36864:
                Logger.debug("###ab12334 inAppBrowser onActivityResult REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE " + MainActivity.fileUploadCallback + " " + cameraImageUri);
                // Without a pending upload callback there is nobody to answer, so the result is
                // dropped.
                if (MainActivity.fileUploadCallback == null) return;
                if (resultCode == RESULT_OK) {
                    // A capture written to EXTRA_OUTPUT can come back without a data string; in
                    // that case the prepared camera URI is returned, or null when no capture was
                    // prepared.
                    if (data == null || TextUtils.isEmpty(data.getDataString())) {
                        if (cameraImageUri != null) {
                            MainActivity.fileUploadCallback.onReceiveValue(new Uri[]{cameraImageUri});
                            MainActivity.fileUploadCallback = null;
                        } else {
                            MainActivity.fileUploadCallback.onReceiveValue(null);
                            MainActivity.fileUploadCallback = null;
                        }
                    } else {
                        // Multiple selection: every ClipData item's URI is collected into one
                        // array for a single callback call.
                        if (data.getClipData() != null){
                            ClipData clipData = data.getClipData();
                            ArrayList<Uri> uriList = new ArrayList<>();
                            for (int i = 0; i < clipData.getItemCount(); i++){
                                ClipData.Item item = clipData.getItemAt(i);
                                uriList.add(item.getUri());
                            }

                            Uri[] uriArray = uriList.toArray(new Uri[0]);
                            Logger.debug("###ab12334 inAppBrowser onActivityResult FullscreenableChromeClient 이미지 여러장 데이터 length " + uriArray.length);
                            for (int i = 0; i < uriArray.length; i++) {
                                Logger.debug("###ab12334 inAppBrowser onActivityResult FullscreenableChromeClient uriArray["+i+"] = " + uriArray[i].toString());
                            }

                            if(webView == null) return;
                            // the shared callback is cleared below, so keep the current one for the posted delivery
                            final ValueCallback<Uri[]> pendingCallback = MainActivity.fileUploadCallback;
                            // Delivery is posted to the webView's queue with a delay of 0, so it
                            // runs after this method has cleared the shared field below.
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pendingCallback != null) {
                                        pendingCallback.onReceiveValue(uriArray);
                                    }
                                }
                            }, 0);
                        }else{
                            // Single selection: parseResult turns the intent's data URI into the
                            // array form that the WebView expects.
                            MainActivity.fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        }
                    }
                } else
                    MainActivity.fileUploadCallback.onReceiveValue(null);
                // Cleared on every path so one chooser request is never answered twice.
                MainActivity.fileUploadCallback = null;
                return;
            // product review result
            case 36896:
                // The product id is appended straight to App.URL_ROOT with no separator added, and
                // the review page is loaded in the main view.
                if (resultCode == RESULT_OK && data != null){
                    String product_id = data.getStringExtra("product_id");
                    if (!TextUtils.isEmpty(product_id)) {
                        webView.loadUrl(App.URL_ROOT+product_id);
                        return;
                    }
                }
                break;
            // message box
            case MainActivity.REQUEST_MESSAGE_BOX:
                if (webView != null) {
                    if (resultCode == RESULT_OK && data != null) {
                        String link = data.getStringExtra("link");
                        if (!TextUtils.isEmpty(link)) {
                            // The special link "AR" opens the AR viewer for the "product" extra
                            // instead of loading a page.
                            if ("AR".equals(link)) {
                                String productCode = data.getStringExtra("product");
                                openAr(productCode);
                                return;
                            }
                            if (!link.startsWith("http")) {
                                // Relative links are joined to the site root with exactly one
                                // slash: "event/list" and "/event/list" both become URL_ROOT +
                                // "/event/list".
                                link = App.URL_ROOT + (!link.startsWith("/") ? "/" : "") + link;
                            }
                            webView.loadUrl(link);
                            return;
                        }
                    }
                    // When the message box closes without a link, the page is asked to re-read its
                    // unread count; its getUncheckedPushCount call comes back through JsBridge and
                    // then calls LGEAPPalarmCount with the number.
                    jsMessage = "javascript:android.getUncheckedPushCount(\'LGEAPPalarmCount\');";
                    webView.evaluateJavascript(
                            jsMessage,
                            value -> {
                            }
                    );
                    return;
                }
                break;
            // in-app browser opened for a result, or by openNewWebview (its close-all closes this one too)
            case 36944:
            case 36976:
                // A child opened with 36944 or 36976 that finishes with RESULT_OK makes this
                // window finish with RESULT_OK as well, so closeAllNewWebview closes the whole
                // chain of nested windows, one parent after another.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                    return;
                }
                break;
            // barcode / QR scanner
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    String qrInfo = data.getStringExtra("BARCODE");
                    String receiptCodeDirectInput = data.getStringExtra("DIRECT_INPUT");

                    // A DIRECT_INPUT extra of "1" means the user chose to type the code, so the
                    // page's receiptCodeDirectInput is called and any scanned value is ignored.
                    if (null != receiptCodeDirectInput) {
                        if (receiptCodeDirectInput.equals("1")) {
                            webView.callJavascript("receiptCodeDirectInput", null);
                            return;
                        }
                    }

                    if (!TextUtils.isEmpty(qrInfo)) {
                        // JSONObject.quote turns the scanned text into a valid JavaScript string
                        // literal, e.g. ab"c becomes "ab\"c", so the value cannot break out of the
                        // call to jsCallback.
                        jsMessage = "javascript:" + jsCallback + "(" + JSONObject.quote(qrInfo) + ");";
                        webView.evaluateJavascript(
                                jsMessage,
                                value -> {
                                }
                        );
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back is ignored completely while the page has set App.isNewWebviewDisableBackBtn; that flag
     * is reset at the next onPageStarted. Popups are handled before the main view, starting with
     * the most recently added one.
     */
    @Override
    public void onBackPressed() {
        if (App.isNewWebviewDisableBackBtn) return;
        int childCount = popupLayout.getChildCount();
        if (childCount <= 0) {
            //팝업창이 없으면 웹뷰 뒤로가기
            if (webView.canGoBack()) {
                webView.goBack();
            }else{
                super.onBackPressed();
            }
        } else {
            //팝업창이 있으면 팝업창 뒤로가기 가능하면 뒤로가기 아니면 닫기
            View lastChild = popupLayout.getChildAt(childCount - 1);
            // Only LGWebview popups take part in back navigation; any other top child leaves back
            // without effect.
            if (!(lastChild instanceof LGWebview)) return;

            final LGWebview chWebView = (LGWebview) lastChild;
            if (chWebView.canGoBack()) {
                chWebView.goBack();
            } else {
                // A popup with no history is removed and destroyed, and the popup layer is hidden
                // once it is empty so the main view can take touches again.
                popupLayout.removeViewAt(childCount - 1);
                chWebView.destroy();
                if (popupLayout.getChildCount() == 0) {
                    popupLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called with a download's details as the ResultCallback of webView. The download starts only
     * when every permission of request code 4353 is granted; on denial nothing happens.
     */
    @Override
    public void notifyDetails(String url, String userAgent, String contentDisposition, String mimetype) {
        PermissionHelper.getInstance(this).requestPermissions(4353, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                boolean permissionAllowed = (requestCode == 4353)
                        && (grantResults.length > 0 && Arrays.stream(grantResults).allMatch((i) -> i == PackageManager.PERMISSION_GRANTED));
                if (permissionAllowed) {
                    downloadFile(url, userAgent, contentDisposition, mimetype);
                }
            }
        });
    }

    /**
     * Handles the bar buttons; back and forward only move when the main view has history in that
     * direction, and nothing happens before webView is set.
     */
    @Override
    public void onClick(View v) {
        if (webView == null) return;
        switch (v.getId()) {
            case R.id.tabbar_forward: {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
            break;
            case R.id.tabbar_reload: {
                webView.reload();
            }
            break;
            case R.id.topbarBtnClose: {
                finish();
            }
            break;
            case R.id.tabbar_back: {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
            break;
            // Shares the page title and URL on two lines with a fixed subject, through the system
            // share chooser.
            case R.id.tabbar_share: {
                try {
                    String url = webView.getUrl();
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "SHOP.EXAMPLE");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, webView.getTitle() + "\n" + url);
                    startActivity(Intent.createChooser(intent, "공유할 앱을 선택하세요."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Opens QRActivity through IntentIntegrator after the camera permission of request code 4355
     * is granted; jsCallback is set only then, so a denial keeps the earlier callback. showButton
     * passes an extra that the scanner screen reads, and the result returns under
     * IntentIntegrator.REQUEST_CODE.
     */
    public void startBarcodeScanner(String callback, boolean showButton) {
        PermissionHelper.getInstance(this).requestPermissions(4355, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (requestCode != 4355) return;
                boolean permissionAllowed = grantResults.length > 0 && Arrays.stream(grantResults).allMatch((i) -> i == PackageManager.PERMISSION_GRANTED);
                if (permissionAllowed) {
                    jsCallback = callback;
                    IntentIntegrator req = new IntentIntegrator(LGLiveWebviewActivity.this);
                    req.setCaptureActivity(QRActivity.class);
                    if (showButton) req.addExtra("showButton", 1);
                    req.setOrientationLocked(false);
                    req.setPrompt("");
                    req.initiateScan();
                } else {
                    AppUtils.showAlert(LGLiveWebviewActivity.this, "", "QR/바코드 스캔을 하려면 권한이 필요합니다.", true);
                }
            }
        });
    }

    /**
     * Setup order matters: the extras are read first, the theme and picture-in-picture are applied
     * before setContentView, the views are bound before the receivers and webView are configured,
     * and the sign-in clients are created last.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getIntent() != null) {

            instance = this;
            Intent intent = getIntent();
            currentUrl = intent.getStringExtra("url");

            pip = intent.getBooleanExtra("pip", false);
            hidden = intent.getBooleanExtra("hidden", false);
            mainPip = intent.getBooleanExtra("mainPip", false);
            Logger.debug("###ab12334 inappbrowser mUrl = " + currentUrl + ";" + pip + ";" + hidden + ";" + mainPip);

            if (getIntent().hasExtra(EXTRA_SCREEN_TYPE)) {
                screenType = AppUtils.BrowserType.fromValue(intent.getIntExtra(EXTRA_SCREEN_TYPE, AppUtils.BrowserType.ChatBot.getValue()));
            }
        }
        Logger.debug("###ab12334 mHidden = %s", hidden);

        // setTheme only takes effect before setContentView, so hidden windows keep the manifest
        // theme.
        if (!hidden) {
            setTheme(R.style.Theme_LGE_NoTitleBar);
        }
        // An instance started with "pip" shrinks straight into picture-in-picture and remembers to
        // enter it once more when the page calls sauceflexEnter.
        if (pip) {
            enterPictureInPicture();
            pipPending = true;
        }

        setContentView(R.layout.activity_new_webview);
        Logger.debug("###ab12334 LGLiveWebviewActivity onCreate");

        permissionHelper = PermissionHelper.getInstance(this);
        // Decides whether cancelling a login (request 19999) also closes this window.
        fromOpenNewWebview = getIntent().getBooleanExtra("fromOpenNewWebview", false);

        popupLayout = findViewById(R.id.layoutPopup);
        //topbar, tabbar
        backButton = findViewById(R.id.tabbar_back);
        forwardButton = findViewById(R.id.tabbar_forward);
        reloadButton = findViewById(R.id.tabbar_reload);
        shareButton = findViewById(R.id.tabbar_share);
        closeButton = findViewById(R.id.topbarBtnClose);
        tvUrl = findViewById(R.id.tvUrl);
        layout_topbar = findViewById(R.id.layout_inapp_b_topbar);
        layout_bottom = findViewById(R.id.layout_inapp_b_tabbar);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        pipReceiver = new PipReceiver();
        urlReceiver = new UrlReceiver();

        //로컬 방송용 리시버 생성
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(pipReceiver, new IntentFilter("kr.co.zenlato.android.closepip"), RECEIVER_NOT_EXPORTED);
            registerReceiver(urlReceiver, new IntentFilter("kr.co.zenlato.android.setUrl"), RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(pipReceiver, new IntentFilter("kr.co.zenlato.android.closepip"));
            registerReceiver(urlReceiver, new IntentFilter("kr.co.zenlato.android.setUrl"));
        }

        // Both arrows start disabled; onPageStarted refreshes them from the history of the main
        // view.
        updateBackButton(false);
        updateForwardButton(false);

        webView = findViewById(R.id.webview);
        webView.setupWebView();

        webView.setOnReturnListener(this);

        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new ChromeClientImpl());
        // The same bridge class is exposed under three JavaScript names so pages can use any of
        // them; popups created in onCreateWindow get only "android" and "empBridge".
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.addJavascriptInterface(new JsBridge(), "empBridge");
        webView.addJavascriptInterface(new JsBridge(), "sauceflex");
        webView.setTag("Y");
        if (pip) {
            // A window started with "pip" gets the tag "N" instead of "Y".
            webView.setTag("N");
        }
        // Chooses the visible bars: ChatBot and InAppBrowserBasic show neither, and the other
        // types show the top bar, the bottom tab bar or both.
        switch (screenType){
            case InAppBrowserBasic:
            case ChatBot:
                layout_bottom.setVisibility(View.GONE);
                layout_topbar.setVisibility(View.GONE);
                break;
            case InAppBrowserWithTobbar:
                layout_bottom.setVisibility(View.GONE);
                layout_topbar.setVisibility(View.VISIBLE);
                break;
            case InAppBrowserWithBottomTabbar:
                layout_bottom.setVisibility(View.VISIBLE);
                layout_topbar.setVisibility(View.GONE);
                break;
            case InAppBrowserWithTopbarAndBottomTabbar:
                layout_bottom.setVisibility(View.VISIBLE);
                layout_topbar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        webView.setType(screenType);

        // Loads the "url" extra; onPageStarted also compares later pages with this original extra
        // when it offers bridges.
        webView.loadUrl(currentUrl);
        // btn_close sits in the title layout that JsBridge.setTitle shows.
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Asking for an ID token for the web client id and for the email fills the accessToken and
        // email fields that are sent to the page after Google sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Facebook login results are routed through this CallbackManager from onActivityResult
        // into the callback registered below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                        Logger.debug("###ab12334 facebook login success");
                        JSONObject jsonObject = new JSONObject();
                        // The Graph "me" request asks for token_for_business and email; the
                        // callback sends {serial, accessToken, email} to the page function in
                        // loginTarget, with token_for_business as serial.
                        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                // The profile request failed: the page gets no login result
                                if (object == null) {
                                    loginTarget = "";
                                    return;
                                }
                                if (null != accessToken) {
                                    accessToken.isExpired();
                                }

                                Logger.debug("###ab12334 onSuccess id=" + accessToken.getUserId());

                                try {
                                    // getString throws JSONException when token_for_business is
                                    // missing; the page is then not called and loginTarget is left
                                    // as it is.
                                    String userId = object.getString("token_for_business");
                                    String email = "";
                                    // email is optional in the response and becomes "" when
                                    // absent.
                                    if (object.has("email"))
                                        email = object.getString("email");
                                    jsonObject.put("serial", userId);
                                    jsonObject.put("accessToken", accessToken.getToken());
                                    jsonObject.put("email", email);
                                    String json = jsonObject.toString();
                                    webView.callJavascript(loginTarget, json);
                                    loginTarget = "";
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,token_for_business,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug("###ab12334 onCancel");
                        loginTarget = "";
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.debug("###ab12334 onError " + exception);
                        // On an authorization error while a token still exists, the user is logged
                        // out and a new login starts straight away; every other error ends the
                        // attempt and clears loginTarget.
                        if (exception instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                                LoginManager.getInstance().logInWithReadPermissions(LGLiveWebviewActivity.this, Arrays.asList("public_profile", "email"));
                            } else {
                                loginTarget = "";
                            }
                        } else {
                            loginTarget = "";
                        }
                    }
                });
        if (App.IS_TEST) {
            logTestMode();
        }
    }

    /**
     * Clears the static instance and the deeplink flag, then unregisters both receivers;
     * IllegalArgumentException is caught for a receiver that is not registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        MainActivity.isDeeplinkPending = false;

        if (this.pipReceiver != null) {
            try {
                unregisterReceiver(pipReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (this.urlReceiver != null) {
            try {
                unregisterReceiver(urlReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("###ab12334 onPause");
        // While in picture-in-picture the page keeps running, so playback in the small window
        // continues after the activity is paused.
        if (webView != null && !is_app_in_pip_mode) {
            webView.onPause();
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        Logger.debug("###ab12334 onPictureInPictureModeChanged " + isInPictureInPictureMode);

        // Only the exit from picture-in-picture is handled here; entering is started and announced
        // by enterPictureInPicture.
        if (isInPictureInPictureMode) {
            return;
        }
        MainActivity.isDeeplinkPending = false;
        is_app_in_pip_mode = false;
        Logger.debug("###ab12334 newWebView sauceflexPictureInPicture OFF2" + pipRequested);
        // From Android 8 the system calls the override below, which tells the page itself
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            webView.evaluateJavascript("(function() {" +
                    "const iframe = document.querySelector('#sauce'); iframe.contentWindow.postMessage('sauceflexPictureInPictureOff','*');})();", null);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (newConfig != null) {
            Logger.debug("###ab12334 onPictureInPictureModeChanged " + newConfig.toString());
        }
        // The lifecycle state checks only write log lines; they do not change behaviour.
        if (getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            Logger.debug("###ab12334 newWebView sauceflexPictureInPicture CREATED");
        } else if (getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
            Logger.debug("###ab12334 newWebView sauceflexPictureInPicture STARTED");
        }
        if (isInPictureInPictureMode) {
            return;
        }
        // On exit the flag is reset and 'sauceflexPictureInPictureOff' is posted to the '#sauce'
        // iframe; the script throws inside the page if that iframe is absent.
        is_app_in_pip_mode = false;
        Logger.debug("###ab12334 newWebView sauceflexPictureInPicture OFF");
        webView.evaluateJavascript("(function() {" +
                "const iframe = document.querySelector('#sauce'); iframe.contentWindow.postMessage('sauceflexPictureInPictureOff','*');})();", null);
    }

    @Override
    public void onPictureInPictureUiStateChanged(@NonNull PictureInPictureUiState pipState) {
        super.onPictureInPictureUiStateChanged(pipState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug("###ab12334 챗봇 onRequestPermissionsResult");
        // PermissionHelper dispatches the result to the listener registered with the matching
        // requestPermissions call; without this forwarding none of the permission listeners in
        // this class would run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("###ab1233 onResume");
        // Marks this window as the one in front for UrlReceiver broadcasts that carry the
        // "current" flag.
        currentWindow = true;
        AppUtils.updateTrackingState(this);

        if (webView != null)
            webView.onResume();
    }

    /**
     * Sets the global App.isClearHistory flag for the webview to act on and posts the load to the
     * view's thread, so it can be called from any thread.
     */
    public void loadUrlInWebView(String url, boolean isClearHistory) {
        if (isClearHistory) App.isClearHistory = true;
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Only on API 26 and above. It enters picture-in-picture with a 900:1600 (9:16, portrait)
     * aspect ratio unless already in it, then always sets the flag and posts
     * 'sauceflexPictureInPictureOn' to the '#sauce' iframe. A device without picture-in-picture
     * support throws IllegalStateException, which becomes a toast.
     */
    public void enterPictureInPicture() {
        int sdkVer = Build.VERSION.SDK_INT;
        Logger.debug("###ab12334 minimize" + sdkVer + ":26");
        if (sdkVer >= Build.VERSION_CODES.O) {
            try {
                if (is_app_in_pip_mode == false) {
                    pipRequested = true;

                    Logger.debug("###ab12334 sauceflexPictureInPictureOn");

                    PictureInPictureParams.Builder pipParams = new PictureInPictureParams.Builder();
                    Logger.debug("###ab12334 sauceflexPictureInPictureOn1");
                    pipParams.setAspectRatio(new Rational(900, 1600));
                    Logger.debug("###ab12334 sauceflexPictureInPictureOn2");
                    enterPictureInPictureMode(pipParams.build());
                }
                is_app_in_pip_mode = true;
                if (webView != null) {
                    Logger.debug("###ab12334 sauceflexPictureInPictureOnq");
                    // A "javascript:" URL passed to loadUrl runs the script in the current page
                    // instead of navigating away.
                    webView.loadUrl("javascript:(function() {" +
                            "const iframe = document.querySelector('#sauce'); iframe.contentWindow.postMessage('sauceflexPictureInPictureOn','*');})();");
                    Logger.debug("###ab12334 sauceflexPictureInPictureOnw");
                }
            } catch (IllegalStateException e) {
                Toast.makeText(this, "PIP 모드를 지원하지 않는 기기입니다.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void openAr(String product) {
        MainActivity.openArProduct(this, product);
    }

    /**
     * Opens the terms page in another instance of this activity with only the top bar visible; no
     * result is expected.
     */
    public void openTermsInWebview() {
        String url = App.URL_ROOT_ACCOUNT + "/terms/emp/detailView?tmsId=LBS_LGCOM_KR&tmsDvdCd=OPT";
        Intent intent = new Intent(this, LGLiveWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
        startActivity(intent);
    }

    /**
     * Request code 36976: a RESULT_OK from the child closes this window as well, as handled in
     * onActivityResult.
     */
    public void openWebviewForResult(String url){
        Intent intent = new Intent(this, LGLiveWebviewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, 36976);
    }

    public void openOssLicenses() {
        Intent intent = new Intent(this, OssLicensesMenuActivity.class);
        OssLicensesMenuActivity.setActivityTitle("오픈소스 리스트");
        startActivityForResult(intent, MainActivity.REQUEST_OSS_LICENSES);
    }

    /**
     * Posted to the webView's thread because the bridge calls it from a background thread.
     */
    public void openOneStoreApp() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("https://onesto.re/YOUR_ONESTORE_APP_ID");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    public void openPlayStoreApp() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store page, using the runtime package name.
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            }
        });
    }

    /**
     * The message box's result is handled in onActivityResult under REQUEST_MESSAGE_BOX: it either
     * loads a link or refreshes the unread count.
     */
    public void openMessageBox() {
        Intent intent = new Intent(this, MessageActivity.class);
        startActivityForResult(intent, MainActivity.REQUEST_MESSAGE_BOX);
    }

    /**
     * Closes this window for the "closepip" broadcast only while it is in picture-in-picture; a
     * full-screen instance ignores it.
     */
    public class PipReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("###ab12334 onReceive PipReceiver " + intent.getAction());
            if ("kr.co.zenlato.android.closepip".equals(intent.getAction()) && is_app_in_pip_mode == true) {
                Logger.debug("###ab12334 pip finish");
                finish();
            }
        }
    }

    /**
     * Handles "setUrl" broadcasts. A URL is loaded only when both shouldLoadUrl and newWindow are
     * set; the other branch only logs. With "current" set, only the window whose currentWindow is
     * true reacts.
     */
    public class UrlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("###ab1233 inappbrowser onReceive URLReceiver2 " + intent.getAction());
            if ("kr.co.zenlato.android.setUrl".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                Boolean shouldLoadUrl = intent.getBooleanExtra("shouldLoadUrl", false);
                boolean isCloseCustomTabs = intent.getBooleanExtra("close", false);
                boolean isNewWindow = intent.getBooleanExtra("newWindow", false);
                boolean onlyForCurrentWindow = intent.getBooleanExtra("current", false);

                if (!onlyForCurrentWindow || currentWindow) {
                    Logger.debug("###ab1233 inappbrowser URLReceiver2 received! " + url + " shouldLoadUrl = " + shouldLoadUrl);
                    if (shouldLoadUrl && isNewWindow) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });
                    } else {
                        String webviewUrl = webView.getUrl();
                        if (isCloseCustomTabs) {
                            Logger.debug("###ab1233 isCloseCustomtabs close webviewUrl = " + webviewUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each webview, main or popup, gets its own instance, but the button helpers below always read
     * the activity's main webView, so a popup's navigation refreshes the arrows from the main
     * view's history.
     */
    public class LoginWebViewClient extends WebViewClient {
        public final void updateForwardButtonState(){
            if(webView == null){ return; }
            updateForwardButton(webView.canGoForward());
        }

        public final void updateBackButtonState(){
            if(webView == null){ return; }
            updateBackButton(webView.canGoBack());
        }

        /**
         * Keeps the login status in AppUtils in step with the URLs the pages visit. It is
         * synchronized because shouldInterceptRequest calls it on a WebView background thread
         * while shouldOverrideUrlLoading calls it on the UI thread.
         */
        public synchronized void handleLoginUrl(String url) {
            boolean isAccessibleForLoginSuccess = url.trim().contains("state=LGN::");
            // A login counts as seen for a success URL while logged out, for any integrateLogin
            // request, or for the OAuth success URL.
            if (((url.startsWith(App.URL_LOGIN_SUCCESS) ||
                    url.startsWith(App.URL_LOGIN_SUCCESS_NEW)||
                    url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW)) && AppUtils.getLoginStatus() != AppUtils.LoginStatus.Login) ||
                    url.contains("/sso/api/integrateLogin") ||
                    url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH)) {
                // The OAuth success URL counts only when it carries "state=LGN::"; without it the
                // method returns before the identity sync below.
                if (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH) && !isAccessibleForLoginSuccess) return;
                Logger.debug("###ab1233 인앱 로그인 url = " + url );

                if ((url.startsWith(App.URL_LOGIN_SUCCESS_NEW) ||
                        url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW)||
                        url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH)) && AppUtils.getLoginStatus() != AppUtils.LoginStatus.Login) {
                    autoLoginNoticePending = true;
                }
                // integrateLogin while already logged in is treated as a change of account: the
                // status goes to Logout, the old session token is kept in lastUnifyId and then
                // cleared.
                if (AppUtils.getLoginStatus() == AppUtils.LoginStatus.Login && url.contains("/sso/api/integrateLogin")) {
                    AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
                    if (!TextUtils.isEmpty(AppUtils.getSessionToken())) {
                        lastUnifyId = AppUtils.getSessionToken();
                        TermsManager.getInstance(LGLiveWebviewActivity.this).updateLoginStatus(LGLiveWebviewActivity.this, AppUtils.getLoginStatus());
                        AppUtils.setSessionToken("");
                    }
                }
                loggedIn = true;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
            } else if (url.startsWith(App.URL_LOGOUT_SUCCESS) ||
                    url.startsWith(App.URL_LOGOUT_SUCCESS_NEW) ||
                    url.startsWith(App.URL_LOGOUT_SUCCESS_ACCOUNT_NEW)) {
                // A logout URL resets loggedIn, sets Logout and reports it to TermsManager only
                // when a session token existed, then clears that token.
                Logger.debug("###ab12334 \uc778\uc571 \ub85c\uadf8\uc544\uc6c3");
                loggedIn = false;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
                if (!TextUtils.isEmpty(AppUtils.getSessionToken())) {
                    TermsManager.getInstance(LGLiveWebviewActivity.this).updateLoginStatus(LGLiveWebviewActivity.this, AppUtils.getLoginStatus());
                    AppUtils.setSessionToken("");
                }
            }

            // While logged out the unify id counts as empty, so the two checks below cannot apply
            // an identity.
            String unifyId = (AppUtils.getLoginStatus() == AppUtils.LoginStatus.Logout) ?
                             "" : AppUtils.getUnifyId();
            // A unify id without a session token, with no login flagged yet, is treated as a login
            // that started elsewhere and runs through the sync below.
            if (!loggedIn && TextUtils.isEmpty(AppUtils.getSessionToken()) && !TextUtils.isEmpty(unifyId)) {
                loggedIn = true;
                isLoginStart = true;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
            }
            if (loggedIn && TextUtils.isEmpty(AppUtils.getSessionToken()) && !TextUtils.isEmpty(unifyId)) {
                // The same id that integrateLogin just logged out is not applied again; the sync
                // waits for a different account.
                if (!TextUtils.isEmpty(lastUnifyId) && unifyId.equals(lastUnifyId)) {
                    return;
                }
                lastUnifyId = "";
                // Storing the id as the session token and resetting loggedIn makes the sync run
                // once per login: on later URLs the token is no longer empty.
                AppUtils.setSessionToken(unifyId);
                loggedIn = false;

                ThirdPartyManager.INSTANCE.belnoVexSetIdentity(LGLiveWebviewActivity.this, unifyId, null);

                TermsManager.getInstance(LGLiveWebviewActivity.this).updateLoginStatus(LGLiveWebviewActivity.this, AppUtils.getLoginStatus());
                AppUtils.updateTrackingState(LGLiveWebviewActivity.this);
                CookieManager.getInstance().flush();
                String isAutoLogin = AppUtils.getAutoLoginCookie();
                // The notice is shown only after a new-style login URL, and only when the
                // auto-login cookie is empty or "Y"; runOnUiThread is needed because this can run
                // on the interception thread.
                if (autoLoginNoticePending && (TextUtils.isEmpty(isAutoLogin) || isAutoLogin.equalsIgnoreCase("Y"))) {
                    LGLiveWebviewActivity.this.runOnUiThread(() -> {
                        AppUtils.showConfirmDialogWithListener(
                                LGLiveWebviewActivity.this,
                                null,
                                "자동로그인 처리되었습니다.\n* 설정에서 ON/OFF 가능",
                                true,
                                (dialogInterface, i) -> {
                                }
                        );
                    });
                } else if (!autoLoginNoticePending) {
                    Logger.debug("###ab12334 \uc778\uc571 \uc790\ub3d9\ub85c\uadf8\uc778");
                }
                isLoginStart = false;
            }
        }

        /**
         * Returns true when the app handled the URI itself and false to let the WebView load it.
         * Every URI first goes through handleLoginUrl, and the login checks come before the
         * generic scheme checks so that login addresses are never opened as plain https.
         */
        public final boolean handleUrl(WebView view, Uri uri) {
            // check login status
            if (uri != null) {
                String url = uri.toString();
                handleLoginUrl(url);
            }

            // This login page, with svc_code SVC612, opens in a custom tab with the login flag
            // instead of loading in the WebView.
            if (uri.toString().contains("/realms/LGE-MP/protocol/lge-openid-connect/auth") && uri.toString().contains("svc_code=SVC612")) {
                Logger.warn("###ab1233 로그인 URL3");
                UrlOpener.INSTANCE.openCustomTabs(LGLiveWebviewActivity.this, uri.toString(), webView, true);
                return true;
            }

            // A redirect to the app's login URL is rewritten into the OAuth success URL with the
            // same query re-encoded and app_redirect_uri added, then loaded here. A redirect
            // without a query makes encodeQuery throw, and the view goes back a page or the window
            // closes.
            if (uri.toString().startsWith(UrlOpener.INSTANCE.getLoginUrl(LGLiveWebviewActivity.this))) {
                Logger.debug("###ab1233 uri = %s", uri.toString());
                String targetUrl = "";
                try {
                    targetUrl = App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?" + UrlOpener.INSTANCE.encodeQuery(uri.getQuery());
                } catch(NullPointerException e) {
                    if (view.canGoBack()) {
                        view.post(() -> view.goBack());
                    } else {
                        finish();
                    }
                    return true;
                }
                targetUrl = UrlOpener.INSTANCE.setQueryParam(targetUrl, "app_redirect_uri", UrlOpener.INSTANCE.getLoginUrl(LGLiveWebviewActivity.this));
                view.loadUrl(targetUrl);
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
                return true;
            }

            else if (uri.toString().startsWith("af-event://")) {
                String[] eventUrlParts = uri.toString().split("\\?");
                String eventName = null;
                if(eventUrlParts.length > 1) {
                    String params = eventUrlParts[1];
                    HashMap<String, Object> eventValList = new HashMap<>();
                    String[] paramsValList = params.split("&");
                    for (String paramsVal : paramsValList) {
                        // split("=") keeps only the text up to the next '=' as the value, and a
                        // pair without '=' is skipped.
                        String[] pairList = paramsVal.split("=");
                        String k = pairList[0];
                        if (pairList.length > 1)
                            if ("eventName".equals(k)) {
                                eventName = pairList[1];
                            } else if ("eventValue".equals(k)) {
                                try {
                                    String decodedValue = URLDecoder.decode(pairList[1], StandardCharsets.UTF_8.name());
                                    JSONObject obj = new JSONObject(decodedValue);
                                    JSONArray keys = obj.names();
                                    if(keys != null) {
                                        for (int i = 0; i < keys.length(); ++i) {
                                            eventValList.put(keys.getString(i), obj.getString(keys.getString(i)));
                                        }
                                    }
                                } catch (JSONException | UnsupportedEncodingException | NullPointerException exception) {
                                    exception.printStackTrace();
                                }
                            }
                    }
                    ThirdPartyManager.INSTANCE.appsFlyerLogEvent(LGLiveWebviewActivity.this, eventName, eventValList);
                }
                return true;
            }
            // Devices without telephony go straight to the dialer; otherwise permission set 4358
            // is requested, and a full grant allows the confirmed direct call while anything else
            // falls back to the dialer.
            if (uri.toString().startsWith("tel:")) {
                Logger.debug("###ab12334 inappbrowser SCHEME_TEL");
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    dialNumber(false, uri);
                } else {
                    permissionHelper.requestPermissions(4358, new PermissionHelper.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            boolean permissionAllowed = (grantResults.length > 0) && Arrays.stream(grantResults).allMatch((i) -> i == PackageManager.PERMISSION_GRANTED);
                            dialNumber(permissionAllowed, uri);
                        }
                    });
                }
                return true;
            } else if (uri.toString().startsWith("mailto:")) {
                try {
                    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                }
                return true;
            } else if (uri.toString().toLowerCase().startsWith("intent:")) {
                Intent deeplinkIntent = null ;
                try {
                    // The intent is forced to CATEGORY_BROWSABLE with its component and selector
                    // cleared, so only apps that accept browsable links can receive it, whatever
                    // the page specified.
                    deeplinkIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    deeplinkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    deeplinkIntent.setComponent(null);
                    deeplinkIntent.setSelector(null);
                    startActivity(deeplinkIntent);
                } catch (ActivityNotFoundException e) {
                    // If no app handles it, a network browser_fallback_url is loaded in the view;
                    // otherwise the store page of the intent's package is opened.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + deeplinkIntent.getPackage()));
                    String fallbackUrl = deeplinkIntent.getStringExtra("browser_fallback_url");
                    if (URLUtil.isNetworkUrl(fallbackUrl)) {
                        view.loadUrl(fallbackUrl);
                        Logger.debug("###ab12334 FALLBACK: " + fallbackUrl);
                        return true;
                    } else {
                        startActivity(marketIntent);
                    }
                } catch (Exception e) {

                }
                return true;
            } else if (uri.toString().toLowerCase().startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
                return true;
            } else if (uri.toString().toLowerCase().startsWith("http://") || uri.toString().toLowerCase().startsWith("https://") || uri.toString().toLowerCase().startsWith("javascript:")) {
                return false;
            } else {
                // Any other scheme is handed to the system; if no app takes it, the store page is
                // opened only when the intent names a package, otherwise the WebView gets the URL
                // back.
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    if (intent == null) {
                        return false;
                    }
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        return true;
                    }
                    return false;
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug("###ab12334 inappbrowser onPageFinished %s", url);

            if( App.IS_TEST ) {
                Logger.debug("###ab12334 inappbrowser1 onPageFinished %s", url);
            }
            Logger.debug("###ab12334 inappbrowser2 onPageFinished %s", url);

            // On the app options page the page function LGEAPPloadAfterFocus runs once loading has
            // finished.
            if ((App.URL_ROOT + "/mobile-app/option").equals(url)) {
                Logger.debug("###ab12334 inappbrowser3 onPageFinished %s", url);
                view.evaluateJavascript(
                        "javascript:LGEAPPloadAfterFocus();",
                        value -> {
                        }
                );
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.debug("### inappbrowser onPageStarted "+url);
            // Offers the native bridges to the page, comparing the new URL with the URL this
            // window was opened with.
            AppUtils.offerBridges(view, ((LGWebview) view).bridges, url, getIntent().getStringExtra("url"));

            updateForwardButtonState();
            updateBackButtonState();

            if (tvUrl != null && url != null) {
                Uri parsed = Uri.parse(url);
                if (parsed != null && parsed.getHost() != null) {
                    String host = parsed.getHost().replace("www.", "");
                    tvUrl.setText(host);
                }
            }

            // Popups tagged "new#" in onCreateWindow may only stay on site pages: URL_ROOT plus a
            // path not listed in OUTSIDE_URL, or any INSIDE_URL prefix. Any other page opens
            // outside the app and the popup is removed and destroyed.
            if ("new#".equals(view.getTag())) {
                boolean isUrl = (url.startsWith(App.URL_ROOT + "/"));
                boolean isOutside = false;
                boolean isInside  = false;

                for (String outside : App.OUTSIDE_URL) {
                    if (url.startsWith(outside)) {
                        isOutside = true;
                        break;
                    }
                }
                for (String inside : App.INSIDE_URL) {
                    if (url.startsWith(inside)) {
                        isInside = true;
                        break;
                    }
                }

                // links outside the site leave the popup and open externally
                if (!((isUrl && !isOutside) || isInside)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);

                    RelativeLayout layoutPopup = findViewById(R.id.layoutPopup);
                    layoutPopup.removeView(view);
                    view.destroy();
                    if (layoutPopup.getChildCount() == 0) {
                        layoutPopup.setVisibility(View.GONE);
                    }
                }
            }

            try {
                // Every page start restores SOFT_INPUT_ADJUST_UNSPECIFIED, so a mode set through
                // JsBridge.setSoftInputMode lasts only until the next navigation.
                int mode = getWindow().getAttributes().softInputMode;
                if (mode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED || mode == WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) {
                    Logger.debug("###ab12334 currentSoftInputMode is SOFT_INPUT_ADJUST_UNSPECIFIED");
                } else {
                    Logger.debug("###ab12334 currentSoftInputMode is not SOFT_INPUT_ADJUST_UNSPECIFIED " + mode);
                    try {
                        LGLiveWebviewActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // A page that disabled back has to disable it again after every navigation.
            App.isNewWebviewDisableBackBtn = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            int errorCode = error.getErrorCode();
            Logger.debug("###ab12334 onReceivedError errorCode = " + error.getDescription() + ":::::" + request.getUrl() + ":::::" + request.getMethod() + ":::::" + request.getRequestHeaders() + ":::::" + request.toString());
            // Only timeout, connect and host lookup errors are counted; all other errors return
            // here.
            if (errorCode != ERROR_TIMEOUT && errorCode != ERROR_CONNECT && errorCode != ERROR_HOST_LOOKUP) return;

            if (errorRetryCount > 2) {
                errorRetryCount = 0;
                return;
            } else {
                errorRetryCount++;
            }

        }

        /**
         * Runs the login check on every request, including images and scripts, so login redirects
         * are caught even when they never reach shouldOverrideUrlLoading. Returning the default
         * response leaves the loading itself unchanged.
         */
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            handleLoginUrl(url);
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean handled = handleUrl(view, request.getUrl());
            // Main-frame navigations left to the WebView also offer the bridges, as onPageStarted
            // does.
            if (!handled && request.isForMainFrame()) {
                AppUtils.offerBridges(view, ((LGWebview) view).bridges, request.getUrl().toString(), getIntent().getStringExtra("url"));
            }
            return handled;
        }
    }

    /**
     * Handles full-screen video, new windows, geolocation prompts, JavaScript alerts and confirms,
     * and file choosers. Every webview gets its own instance, so the full-screen video state below
     * is kept per view.
     */
    public class ChromeClientImpl extends WebChromeClient {

        public View customView;
        public int originalOrientation;
        public FrameLayout customViewContainer;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public final FrameLayout.LayoutParams fullScreenParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );

        /**
         * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags unchanged;
         * when leaving full screen it also asks the custom view to show the system bars again.
         */
        public final void setFullscreen(boolean enabled) {
            Window window = LGLiveWebviewActivity.this.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (enabled) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
                if (customView != null) {
                    customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            window.setAttributes(winParams);
        }

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns a blank 10x10 bitmap instead of null as the poster shown before a video
            // starts.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            Logger.debug("###ab12334 onCloseWindow");
            RelativeLayout layoutPopup = findViewById(R.id.layoutPopup);

            // A close request with no popups open is taken as coming from the main page and closes
            // the whole activity.
            if (layoutPopup.getChildCount() == 0) {
                finish();
                return;
            } else {
                layoutPopup.removeView(window);
                if (window != null) window.destroy();
            }
            Logger.debug("###ab12334 layoutPopup.getChildCount() = " + layoutPopup.getChildCount());
            if (layoutPopup.getChildCount() == 0) {
                layoutPopup.setVisibility(View.GONE);
            }

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.debug("##ab1233 onConsoleMessage %s", consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
            // requestFocusNodeHref puts the URL of the focused link into the message's data under
            // "url"; that URL decides where the new window opens.
            Message href = view.getHandler().obtainMessage();
            view.requestFocusNodeHref(href);
            String extraUrl = href.getData().getString("url");
            Logger.debug("###ab12334 챗봇 onCreateWindow " + extraUrl);
            // Without a usable http(s) link, for example a script-only window.open, a blank popup
            // is created and the WebView loads the new window's content into it.
            if (TextUtils.isEmpty(extraUrl) || !(extraUrl.startsWith("http://") || extraUrl.startsWith("https://"))) {
                LGWebview newWebView = new LGWebview(LGLiveWebviewActivity.this);

                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                RelativeLayout layoutPopup = findViewById(R.id.layoutPopup);
                // The popup is added on top of the others; onBackPressed and onCloseWindow remove
                // popups from the top.
                layoutPopup.addView(newWebView, rp);
                layoutPopup.setVisibility(View.VISIBLE);

                newWebView.setWebViewClient(new LoginWebViewClient());
                newWebView.setWebChromeClient(new ChromeClientImpl());
                newWebView.addJavascriptInterface(new JsBridge(), "android");
                newWebView.addJavascriptInterface(new JsBridge(), "empBridge");

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
            boolean isUrl = (extraUrl.startsWith(App.URL_ROOT + "/"));
            boolean isOutside = false;
            boolean isInside  = false;

            for (String outside : App.OUTSIDE_URL) {
                if (extraUrl.startsWith(outside)) {
                    isOutside = true;
                    break;
                }
            }
            for (String inside : App.INSIDE_URL) {
                if (extraUrl.startsWith(inside)) {
                    isInside = true;
                    break;
                }
            }


            // Site pages open in a popup inside the app; a URL ending in '#' is tagged "new#" so
            // onPageStarted ejects it if it later leaves the site.
            if ((isUrl && !isOutside) || isInside) {
                LGWebview newWebView = new LGWebview(LGLiveWebviewActivity.this);
                if (extraUrl.endsWith("#")) {
                    newWebView.setTag("new#");
                }
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                RelativeLayout layoutPopup = findViewById(R.id.layoutPopup);
                layoutPopup.addView(newWebView, rp);
                layoutPopup.setVisibility(View.VISIBLE);

                newWebView.setWebViewClient(new LoginWebViewClient());
                newWebView.setWebChromeClient(new LGLiveWebviewActivity.ChromeClientImpl());
                newWebView.addJavascriptInterface(new JsBridge(), "android");
                newWebView.addJavascriptInterface(new JsBridge(), "empBridge");

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            } else {
                // Off-site links open in another app; when none can open them, a toast is shown.
                // Every path returns true, so the WebView never creates a window of its own.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(extraUrl));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(LGLiveWebviewActivity.this, "해당 링크를 열 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
                    Logger.warn("### No Activity found to handle intent for URL: " + extraUrl);
                }
                return true;
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);

            // The origin is granted only after every permission of set 4354 is allowed, which also
            // starts location tracking; the final false means the decision is not remembered, so
            // the page is asked again next time.
            PermissionHelper.getInstance(LGLiveWebviewActivity.this).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (requestCode == 4354) {
                        boolean permissionAllowed = (grantResults.length > 0) && Arrays.stream(grantResults).allMatch((i) -> i == PackageManager.PERMISSION_GRANTED);
                        if (permissionAllowed) {
                            startLocationTracking();
                            callback.invoke(origin, true, false);
                        } else {
                            callback.invoke(origin, false, false);
                        }
                    }
                }
            });
        }

        /**
         * Reverses onShowCustomView: full screen is cleared, the black container is removed from
         * the decor, the WebView is told the view is hidden, and the orientation saved before full
         * screen is restored.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null)
                return;

            setFullscreen(false);
            FrameLayout decorHide = (FrameLayout) getWindow().getDecorView();
            decorHide.removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            LGLiveWebviewActivity.this
                    .setRequestedOrientation(originalOrientation);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AppUtils.showDialog(LGLiveWebviewActivity.this,"", message, "확인", "", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }, null, false);
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AppUtils.showDialog(LGLiveWebviewActivity.this,"", message, "확인", "취소",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }, false);

            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one view is showing is refused at once by telling
            // the WebView it is already hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The current orientation is saved so onHideCustomView can restore it after the video
            // has rotated with the sensor.
            originalOrientation = LGLiveWebviewActivity.this.getRequestedOrientation();
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // The video is placed in a black container on the window's decor view, above all
            // activity content, filling the screen.
            customViewContainer = new BlackFrameLayout(LGLiveWebviewActivity.this);
            customViewContainer.addView(view, fullScreenParams);
            decor.addView(customViewContainer, fullScreenParams);
            customView = view;
            setFullscreen(true);
            customViewCallback = callback;
            LGLiveWebviewActivity.this
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            super.onShowCustomView(view, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {

            Logger.debug("###ab12334 챗봇 onShowFileChooser " + filePathCallback.toString() + " " + fileChooserParams);

            try {
                // A chooser request still waiting is answered with null first, so the earlier
                // request is completed before the new callback replaces it.
                if (MainActivity.fileUploadCallback != null) {
                    MainActivity.fileUploadCallback.onReceiveValue(null);
                    MainActivity.fileUploadCallback = null;
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // The callback is stored in MainActivity's static field, which onActivityResult reads
            // when the chooser returns.
            MainActivity.fileUploadCallback = filePathCallback;

            // The camera is offered only when the device has one and the page's input asks for
            // capture; that choice selects the permission set.
            boolean isEnableCamera = LGLiveWebviewActivity.this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && fileChooserParams.isCaptureEnabled();
            // 4356: storage and camera, 4357: storage only
            PermissionHelper.getInstance(LGLiveWebviewActivity.this).requestPermissions(isEnableCamera ? 4356 : 4357, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    // An empty result, as from an interrupted request, falls back to the
                    // storage-only picker.
                    if (grantResults.length > 0 && permissions.length > 0) {
                        boolean isEnableStorage = false;
                        boolean isEnableCamera = false;
                        for (int i = 0; i < permissions.length; i++) {
                            // Each permission is matched by name to its own grant; storage and
                            // camera are judged separately and other entries are ignored.
                            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isEnableStorage = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                            } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                                isEnableCamera = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                            }
                        }

                        Logger.debug("###ab12334 isEnableStorage = " + isEnableStorage + " isEnableCamera = " + isEnableCamera);
                        // With nothing allowed, the page's request is answered with null and an
                        // alert explains that permission is needed.
                        if (!isEnableStorage && !isEnableCamera) {
                            MainActivity.fileUploadCallback.onReceiveValue(null);
                            MainActivity.fileUploadCallback = null;
                            AppUtils.showAlert(LGLiveWebviewActivity.this, "", "사진을 업로드하려면 권한이 필요합니다.", true);
                            return;
                        }
                        // A camera grant counts only when the camera set 4356 was requested.
                        LGLiveWebviewActivity.this.openFileChooser(isEnableStorage, requestCode == 4356 ? isEnableCamera : false, fileChooserParams);
                    } else {

                        LGLiveWebviewActivity.this.openFileChooser(true, false, fileChooserParams);
                    }
                }
            });
            return true;
        }

        /**
         * This overload goes directly to the default implementation and not through the
         * full-screen handling above.
         */
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    public class JsBridge {

        @JavascriptInterface
        public String actionWithAccountManager(String type, String key, String value) {
            if (value == null) {
                value = "";
            }
            switch (type) {
                case "1":
                    return AppUtils.handleAccountAction(LGLiveWebviewActivity.this, AppUtils.AccountAction.ACTION_GET_VALUE, key, value);
                case "2":
                    return AppUtils.handleAccountAction(LGLiveWebviewActivity.this, AppUtils.AccountAction.ACTION_SET_PAIR, key, value);
                case "3":
                    return AppUtils.handleAccountAction(LGLiveWebviewActivity.this, AppUtils.AccountAction.ACTION_REMOVE_VALUE, key, value);
                case "4":
                    return AppUtils.handleAccountAction(LGLiveWebviewActivity.this, AppUtils.AccountAction.ACTION_REMOVE_PAIR, key, value);
                default:
                    return "";
            }
        }

        /**
         * Goes through onBackPressed on the UI thread, so the disable flag and popup rules apply
         * exactly as for the hardware key.
         */
        @JavascriptInterface
        public void backKeyPress(){
            Logger.debug("###ab12334 inappBrowser JavascriptInterface backKeyPress");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void closeAllNewWebview() {
            Logger.debug("###ab12334 챗봇 closeAllNewWebview");
            // RESULT_OK makes a parent that opened this window with 36944 or 36976 finish too,
            // which closes the whole chain.
            setResult(RESULT_OK);
            finish();
        }

        @JavascriptInterface
        public void closeNewWebview() {
            Logger.debug("###ab12334 챗봇 closeNewWebview");
            // Finishes without setting a result, so a parent sees RESULT_CANCELED and stays open.
            finish();
        }

        @JavascriptInterface
        public void doSocialLogin(String socialCode, String eventName) {
            Logger.debug("###ab12334 JavascriptInterface doSocialLogin " + socialCode + " " + eventName);
            switch (socialCode) {
                case "1":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startGoogleLogin(eventName);
                        }
                    });
                    break;
                case "2":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startFacebookLogin(eventName);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @JavascriptInterface
        public void flushCookie() {
            Logger.debug("###ab12334 챗봇 flushCookie");
            CookieManager.getInstance().flush();
        }

        /**
         * Blocks the bridge thread on a semaphore with no permits until the device-info request
         * finishes; a success stores whether AD_ACTIVITY is "A". The stored preference is then
         * returned as "Y" or "N", so after an error the last stored value is returned.
         */
        @JavascriptInterface
        public String getAdPushActive() {
            Logger.debug("###ab12334 챗봇 getAdPushActive");
            final Semaphore block = new Semaphore(0);
            NetworkUtility.ObjectListener listener = new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String command, String url, JSONObject obj) {
                    String adActivity = obj.optString(DeviceInfo.AD_ACTIVITY);
                    PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
                    pref.put("KEY_LOCAL_PUSH_AD_ACTIVE", "A".equalsIgnoreCase(adActivity));
                    block.release();
                }

                @Override
                public void onError(String errorCode, String message) {
                    try{
                        block.release();
                    }catch (Exception e){
                        block.release();
                    }
                }
            };

            ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(LGLiveWebviewActivity.this, listener);
            try {
                block.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            return pref.getBoolean("KEY_LOCAL_PUSH_AD_ACTIVE") ? "Y" : "N";
        }

        @JavascriptInterface
        public String getAppVersion() {
            Logger.debug("###ab12334 챗봇 getAppVersion");
            return AppUtils.getVersionName(LGLiveWebviewActivity.this);
        }

        @JavascriptInterface
        public float getBottomMenuHeight() {
            Logger.debug("###ab12334 챗봇 getBottomMenuHeight");
            View menu = findViewById(R.id.layout_inapp_b_tabbar);
            // Converts the tab bar height from pixels to dp by dividing by densityDpi/160, e.g.
            // 168 px at 480 dpi gives 168 / 3 = 56.
            return menu.getHeight() / (getResources().getDisplayMetrics().densityDpi / 160f);
        }

        @JavascriptInterface
        public String getDevicePushState() {
            Logger.debug("###ab12334 챗봇 getDevicePushState");
            // Reports whether the system allows this app's notifications at all, not the
            // server-side push setting.
            if (NotificationManagerCompat.from(LGLiveWebviewActivity.this).areNotificationsEnabled()) {
                return "on";
            } else {
                return "off";
            }
        }

        @JavascriptInterface
        public String getLocation() {
            Logger.debug("###ab12334 챗봇 getLocation");
            return LGLiveWebviewActivity.this.getLocationString();
        }

        /**
         * Reading the setting has a side effect: when it is on, setLocationActive("Y") stores it
         * again and starts location tracking, which can show the permission prompt.
         */
        @JavascriptInterface
        public String getLocationActive() {
            Logger.debug("###ab12334 챗봇 getLocationActive");
            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            String active = pref.getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true) ? "Y" : "N";
            if (active.equalsIgnoreCase("Y")) {
                setLocationActive("Y");
            }
            return active;
        }

        @JavascriptInterface
        public String getLocationPermission() {
            if (LGLiveWebviewActivity.this == null) return "N";
            Logger.debug("###ab12334 inAppBrowser inAppBrowser getLocationPermission");
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            // "Y" only when both fine and coarse location permissions are granted.
            if (EasyPermissions.hasPermissions(LGLiveWebviewActivity.this, perms)) {
                Logger.debug("###ab12334 inAppBrowser getLocationPermission return Y");
                return "Y";
            } else {
                Logger.debug("###ab12334 inAppBrowser getLocationPermission return N");
                return "N";
            }
        }

        @JavascriptInterface
        public String getOSPush() {
            Logger.debug("###ab12334 챗봇 getOSPush");
            NotificationManagerCompat checker = NotificationManagerCompat.from(LGLiveWebviewActivity.this);
            return checker.areNotificationsEnabled() ? "Y" : "N";
        }

        /**
         * Same blocking pattern as getAdPushActive, reading DeviceInfo.ACTIVITY into
         * KEY_LOCAL_PUSH_ACTIVE.
         */
        @JavascriptInterface
        public String getPushActive() {
            Logger.debug("###ab12334 챗봇 getPushActive");
            final Semaphore block = new Semaphore(0);
            NetworkUtility.ObjectListener listener = new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String command, String url, JSONObject obj) {
                    String activity = obj.optString(DeviceInfo.ACTIVITY);
                    PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
                    pref.put("KEY_LOCAL_PUSH_ACTIVE", "A".equalsIgnoreCase(activity));
                    block.release();
                }

                @Override
                public void onError(String errorCode, String message) {
                    try{
                        block.release();
                    }catch (Exception e){
                        block.release();
                    }
                }
            };

            ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(LGLiveWebviewActivity.this, listener);
            try {
                block.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            return pref.getBoolean("KEY_LOCAL_PUSH_ACTIVE") ? "Y" : "N";
        }

        @JavascriptInterface
        public String getStore() {
            Logger.debug("###ab12334 챗봇 getStore");
            String store = "google";
            // A package name that contains ".one" reports "one", and every other package name
            // reports "google".
            if (getPackageName().indexOf(".one") > -1) {
                store = "one";
            }
            return store;
        }

        @JavascriptInterface
        public void getUncheckedPushCount(String callback) {
            Logger.debug("###ab12334 챗봇 getUncheckedPushCount " + callback);
            // Fetches the push list and calls the page function with the number of unopened
            // messages newer than the stored read time; errors, a zero total and malformed JSON
            // all report 0.
            ThirdPartyManager.INSTANCE.belnoVexGetPushList(LGLiveWebviewActivity.this, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String command, String url, JSONObject obj) {
                    if (webView==null) return;

                    try {
                        int total = obj.getInt("total");
                        if (total > 0) {
                            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
                            String readTime = pref.getString("KEY_LOCAL_PUSH_READ_TIME");
                            JSONArray array = obj.getJSONArray("pushList");
                            int unchecked_count = 0;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject push = array.getJSONObject(i);
                                String sendTime = push.getString("date");
                                // compareTo compares the timestamp strings character by character,
                                // so they order correctly only when both use the same fixed-width
                                // format.
                                if ("N".equals(push.getString("opened")) && sendTime.compareTo(readTime) > 0) {
                                    unchecked_count++;
                                }
                            }
                            final String jsMessage = "javascript:" + callback + "(" + unchecked_count + ");";
                            webView.evaluateJavascript(
                                    jsMessage,
                                    value -> {
                                    }
                            );

                        } else {
                            final String jsMessage = "javascript:" + callback + "(" + 0 + ");";
                            webView.evaluateJavascript(
                                    jsMessage,
                                    value -> {
                                    }
                            );
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        final String jsMessage = "javascript:" + callback + "(" + 0 + ");";
                        webView.evaluateJavascript(
                                jsMessage,
                                value -> {
                                }
                        );
                    }
                }

                @Override
                public void onError(String errorCode, String message) {
                    // On network error the page still gets a count of 0 so its badge is updated.
                    final String jsMessage = callback + "(" + 0 + ");";
                    if (webView!=null) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript(
                                        "javascript:" + jsMessage,
                                        value -> {
                                        }
                                );
                            }
                        });
                    }
                }
            });
        }

        /**
         * Reads any preference key the page names; setValue writes any key and value the same way.
         */
        @JavascriptInterface
        public String getValue(String key) {
            Logger.debug("###ab12334 챗봇 getValue " + key);
            return PreferenceStore.getInstance(LGLiveWebviewActivity.this).getString(key);
        }

        @JavascriptInterface
        public String getVisibilityBadge() {
            Logger.debug("###ab12334 챗봇 getVisibilityBadge");
            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            return pref.getBoolean("KEY_LOCAL_SHOW_BADGE") ? "Y" : "N";
        }

        @JavascriptInterface
        public void isLayerPopup(final boolean isLayerPopup) {
            Logger.debug("###ab12334 챗봇 isLayerPopup " + isLayerPopup);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public boolean launchApp(String url) {
            Logger.debug("###ab12334 inappBrowser JavascriptInterface launchApp " + url);
            // Returns to the page whether UrlOpener could open the app for the URL.
            return UrlOpener.INSTANCE.openApp(LGLiveWebviewActivity.this, url, null);
        }

        @JavascriptInterface
        public void openAR(String product) {
            Logger.debug("###ab12334 챗봇 openAR");
            openAr(product);
        }

        @JavascriptInterface
        public void openBarcodeScanner(String callback) {
            Logger.debug("###ab12334 챗봇 openBarcodeScanner " + callback);
            // Without the extra button on the scanner screen; openBarcodeScannerForReceipt passes
            // true to show it.
            startBarcodeScanner(callback, false);
        }

        @JavascriptInterface
        public void openBarcodeScannerForReceipt(String callback) {
            Logger.debug("###ab12334 JavascriptInterface openBarcodeScannerForReceipt " + callback);
            startBarcodeScanner(callback, true);
        }

        @JavascriptInterface
        public void openCustomTabPage(String url) {
            Logger.debug("###ab1233 챗봇 openCustomTabPage " + url);
            // Opens the URL in a custom tab with the login flag off.
            UrlOpener.INSTANCE.openCustomTabs(LGLiveWebviewActivity.this, url, webView, false);
        }

        @JavascriptInterface
        public void openLinkOut(String url) {
            Logger.debug("###ab12334 챗봇 openLinkOut " + url);
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openLocationPopup() {
            Logger.debug("###ab12334 챗봇 openLocationPopup");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openTermsInWebview();
                }
            });
        }

        @JavascriptInterface
        public void openNewWebview(String url) {
            Logger.debug("###ab1233 챗봇 openNewWebview " + url);
            // Marking this window as not current keeps broadcasts flagged "current" for the child.
            // The child opens with no bars, is marked fromOpenNewWebview, and returns under 36944
            // so closeAllNewWebview cascades back here.
            currentWindow = false;
            Intent intent = new Intent(LGLiveWebviewActivity.this, LGLiveWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("fromOpenNewWebview", true);
            intent.putExtra(EXTRA_SCREEN_TYPE, AppUtils.BrowserType.InAppBrowserBasic.getValue());
            startActivityForResult(intent, 36944);
        }

        @JavascriptInterface
        public void openNotificationSetting() {
            Logger.debug("###ab12334 inappBrowser openNotificationSetting");
            Intent intent = new Intent();
            // API 26 and above use the official package extra; older versions pass the
            // "app_package" and "app_uid" extras instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
            } else {
                intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void openOSSetting() {
            Logger.debug("###ab12334 챗봇 openOSSetting");
            // Opens this app's details page in system settings.
            final Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        }

        @JavascriptInterface
        public void openOneStore() {
            Logger.debug("###ab12334 챗봇 openOneStore");
            openOneStoreApp();
        }

        @JavascriptInterface
        public void openOss() {
            Logger.debug("###ab12334 챗봇 openOss");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openOssLicenses();
                }
            });
        }

        @JavascriptInterface
        public void openPlayStore() {
            Logger.debug("###ab12334 챗봇 openPlayStore");
            openPlayStoreApp();
        }

        @JavascriptInterface
        public void openPushBox() {
            Logger.debug("###ab12334 챗봇 openPushBox");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LGLiveWebviewActivity.this.openMessageBox();
                }
            });
        }

        @JavascriptInterface
        public void openScanner(final String scanType, final String callback) {
            Logger.debug("###ab12334 JavascriptInterface openScanner " + scanType + " " + callback);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // jsCallback is set before the scan starts so the scanner case of
                    // onActivityResult can answer the page function.
                    jsCallback = callback;
                    AppUtils.checkQrPermissionAndStart(LGLiveWebviewActivity.this, scanType);
                }
            });
        }

        /**
         * Posts to the UI thread, announces picture-in-picture support to the '#sauce' iframe, and
         * then either enters picture-in-picture for a window opened with "pip" or, after a
         * successful login in a child window, broadcasts a refresh of all webviews within this
         * package.
         */
        @JavascriptInterface
        public void sauceflexEnter() {
            Logger.debug("###ab12334 newWebView JavascriptInterface sauceflexEnter");
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("###ab12334 newWebView0 JavascriptInterface sauceflexEnter");
                    webView.evaluateJavascript("(function() {" +
                            "const iframe = document.querySelector('#sauce'); iframe.contentWindow.postMessage(JSON.stringify({" +
                            "type: 'sauceflexPictureInPictureUse', params: true, }), '*');})()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Logger.debug("###ab12334 sauceflexEnter onReceiveValue = " + s);
                                }
                            });

                    // pipPending is cleared first so the extra picture-in-picture entry happens
                    // only once per window; the announcement is not repeated on this path.
                    if (pipPending) {
                        Logger.debug("###ab12334 newWebViewq1 JavascriptInterface sauceflexEnter");
                        pipPending = false;
                        enterPictureInPicture();
                        setTheme(R.style.Theme_LGE_NoTitleBar);
                        return;
                    }
                    Logger.debug("###ab12334 newWebViewq2 JavascriptInterface sauceflexEnter");
                    if (isLoginSuccess) {
                        isLoginSuccess = false;
                        Intent intent = new Intent();
                        // The broadcast is limited to this app's package and asks receivers of
                        // "setUrl1" to refresh every webview.
                        intent.setAction("kr.co.zenlato.android.setUrl1");
                        intent.setPackage(getPackageName());
                        intent.putExtra("needRefreshAllWebView", true);
                        sendBroadcast(intent);
                    }
                    webView.evaluateJavascript("(function() {" +
                            "const iframe = document.querySelector('#sauce'); iframe.contentWindow.postMessage(JSON.stringify({" +
                            "type: 'sauceflexPictureInPictureUse', params: true, }), '*');})()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    Logger.debug("###ab12334 sauceflexEnter onReceiveValue = " + s);
                                }
                            });
                }
            }, 0);

            showBottomMenu(false);
        }

        @JavascriptInterface
        public void sauceflexMoveExit() {
            Logger.debug("###ab12334 newWebView JavascriptInterface sauceflexMoveExit");
            // Clears the deeplink flag before finishing, as onDestroy also does.
            MainActivity.isDeeplinkPending = false;
            finish();
        }

        /**
         * Reads linkUrl from the page's JSON and broadcasts it as "setUrl" to receivers in this
         * package, then enters picture-in-picture. Invalid JSON skips the broadcast, but
         * picture-in-picture is still entered.
         */
        @JavascriptInterface
        public void sauceflexMoveProduct(String message) {
            Logger.debug("###ab12334 newWebView JavascriptInterface sauceflexMoveProduct " + message);

            try {
                JSONObject jObject = new JSONObject(message);
                String url = jObject.getString("linkUrl");
                Intent intent = new Intent();
                intent.setAction("kr.co.zenlato.android.setUrl");
                intent.putExtra("url", url);
                intent.setPackage(getPackageName());
                Logger.debug("###ab12334 sendBroadcast");
                sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    enterPictureInPicture();
                }
            });

        }

        @JavascriptInterface
        public void sauceflexPictureInPicture() {
            Logger.debug("###ab12334 newWebView JavascriptInterface sauceflexPictureInPicture");
            // Posted because enterPictureInPicture touches the activity and the webView, which
            // belong to the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    enterPictureInPicture();
                }
            });
        }

        @JavascriptInterface
        public void setAdPushActive(String active) {
            Logger.debug("###ab12334 챗봇 setAdPushActive " + active);
            AppUtils.updateLocalPushAd(LGLiveWebviewActivity.this, "Y".equalsIgnoreCase(active));
            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            // Stores the time of the change in milliseconds since the epoch next to the new
            // ad-push setting.
            pref.put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", (new Date()).getTime());
        }

        @JavascriptInterface
        public void setDisableBackBtn(boolean isDisable) {
            Logger.debug("###ab12334 챗봇 setDisableBackBtn " + isDisable);
            // The flag is global in App, so it affects the back key of any window until
            // onPageStarted clears it.
            App.isNewWebviewDisableBackBtn = isDisable;
        }

        @JavascriptInterface
        public void setEnableScrollBottomMenu(boolean visible) {
            Logger.debug("###ab12334 챗봇 setEnableScrollBottomMenu " + visible);
        }

        @JavascriptInterface
        public void setFullscreenMode(final Boolean mode) {
            Logger.debug("###ab12334 JavascriptInterface setFullscreenMode " + mode);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Boolean.TRUE.equals treats a null argument as false.
                    AppUtils.setFullscreen(LGLiveWebviewActivity.this, Boolean.TRUE.equals(mode));
                }
            });
        }

        @JavascriptInterface
        public void setLocationActive(String active) {
            Logger.debug("###ab12334 챗봇 setLocationActive " + active);
            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            // Only "Y", in any case, turns location on; other values, including null, turn
            // tracking off.
            boolean isTrue = "Y".equalsIgnoreCase(active);
            pref.put("KEY_LOCAL_LOCATION_ACTIVE", isTrue);
            if (isTrue)
                startLocationTracking();
            else
                stopLocationTracking();
        }

        @JavascriptInterface
        public void setPushActive(String active) {
            Logger.debug("###ab12334 챗봇 setPushActive " + active);
            boolean isActive =  "Y".equalsIgnoreCase(active);
            // Sends the push on/off choice to the server; the local preference is not changed
            // here.
            ThirdPartyManager.INSTANCE.belnoVexSetPushAlive(LGLiveWebviewActivity.this, isActive, null);
        }

        @JavascriptInterface
        public void setSoftInputMode(final int mode) {
            Logger.debug("###ab12334 JavascriptInterface inappBrowser setSoftInputMode " + mode);
            try {
                // 1 selects ADJUST_PAN and any other value ADJUST_RESIZE; the next onPageStarted
                // resets it to ADJUST_UNSPECIFIED.
                if (mode != 1) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setTitle(String title, boolean showCloseBtn) {
            Logger.debug("###ab12334 챗봇 setTitle " + title + " " + showCloseBtn);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The title bar stays visible after this call; INVISIBLE hides the close
                    // button but keeps its space in the layout.
                    findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_title)).setText(title);
                    if (showCloseBtn) {
                        findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btn_close).setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setUnifyID(String unifyId) {
            Logger.debug("###ab12334 inappBrowser JavascriptInterface setUnifyID " + unifyId);
            // The id is stored as the session token in all cases; an empty id also clears the
            // UNIFY_ID cookie with an expiry in the past and sets Logout, while a non-empty one
            // does not set Login.
            AppUtils.setSessionToken(unifyId);
            if (TextUtils.isEmpty(unifyId)) {
                CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=;" + "expires=" + "Mon, 17 Oct 2011 10:47:11 UTC;");
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
            }
        }

        @JavascriptInterface
        public void setValue(String key, String value) {
            Logger.debug("###ab12334 챗봇 setValue " + key + " " + value);
            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            pref.put(key, value);
        }

        @JavascriptInterface
        public void setVisibilityBadge(String visible) {
            Logger.debug("###ab12334 챗봇 setVisibilityBadge " + visible);
            PreferenceStore pref = PreferenceStore.getInstance(LGLiveWebviewActivity.this);
            pref.put("KEY_LOCAL_SHOW_BADGE", "Y".equalsIgnoreCase(visible));
        }

        @JavascriptInterface
        public void share(String title, String content, String url) {
            Logger.debug("###ab12334 newWebView JavascriptInterface share " + title + ", " + content + ", " + url);
            // AppUtils.shareText does the sharing, using the page's title, content and URL.
            AppUtils.shareText(LGLiveWebviewActivity.this, title, content, url);
        }

        @JavascriptInterface
        public void showBottomMenu(boolean visible) {
            Logger.debug("###ab12334 챗봇 showBottomMenu " + visible);
        }

        @JavascriptInterface
        public void showBottomMenuOver(boolean visible) {
            Logger.debug("###ab12334 챗봇 showBottomMenuOver");
        }

        @JavascriptInterface
        public void showCloseBtn() {
            Logger.debug("###ab12334 챗봇 showCloseBtn");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows only the title layout; the close button keeps whatever visibility it
                    // had.
                    findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void startLiveCommerce(String json) {
            Logger.debug("###ab12334 inappBrowser startLiveCommerce " + json);
        }

        @JavascriptInterface
        public void startNaverLive(String liveId, String eventId) {
            Logger.debug("###ab12334 JavascriptInterface startNaverLive " + liveId + "," + eventId);
            AppUtils.showDialog(LGLiveWebviewActivity.this, "알림", "네이버쇼핑라이브는 베타 종료로 서비스 할 수 없습니다.", "확인", null, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, null, false);
        }

        @JavascriptInterface
        public void startOutLink(String url) {
            Logger.debug("###ab1233 챗봇 openLinkOut " + url);
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getLocation(final String callback) {
            Logger.debug("###ab12334 챗봇 getLocation " + callback);
            // When permission set 4354 still needs a grant, the answer waits for the result; a
            // grant creates the tracker first, and a denial returns an empty string.
            if (PermissionHelper.getInstance(LGLiveWebviewActivity.this).isPermissionRequired(4354)) {
                PermissionHelper.getInstance(LGLiveWebviewActivity.this).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                        if (requestCode == 4354) {
                            boolean permissionAllowed = (grantResults.length > 0) && Arrays.stream(grantResults).allMatch((i) -> i == PackageManager.PERMISSION_GRANTED);
                            if (permissionAllowed) {
                                locationTracker = new LocationTracker(LGLiveWebviewActivity.this);

                                // getLocation() here is the bridge's no-argument method, so the
                                // page receives getLocationString() wrapped in single quotes, e.g.
                                // callback('37.5,127.0').
                                final String jsMessage = "javascript:" + callback + "(\'" + getLocation() + "\');";
                                webView.evaluateJavascript(
                                        jsMessage,
                                        value -> {
                                        }
                                );
                            } else {
                                final String jsMessage = "javascript:" + callback + "(\'" + "" + "\');";
                                webView.evaluateJavascript(
                                        jsMessage,
                                        value -> {
                                        }
                                );
                            }
                        }
                    }
                });
            } else {
                // With permission already granted, the current location string is sent at once,
                // posted to the webView's thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(
                                "javascript:" + callback + "(\'" + getLocation() + "\');",
                                value -> {
                                }
                        );
                    }
                });
            }
        }

        /**
         * The overload that showAppDownloadPage's script calls; isLogin is passed on to UrlOpener.
         */
        @JavascriptInterface
        public void openCustomTabPage(String url, boolean isLogin) {
            Logger.debug("###ab1233 챗봇 openCustomTabPage " + url + " isLogin = " + isLogin);
            UrlOpener.INSTANCE.openCustomTabs(LGLiveWebviewActivity.this, url, webView, isLogin);
        }

        /**
         * The bar flags map to screen types: both bars, top only, bottom only or none. The window
         * is started without a request code, so its closeAllNewWebview does not close this one.
         */
        @JavascriptInterface
        public void openNewWebview(String url, boolean topBar, boolean bottomBar) {
            Logger.debug("###ab12334 챗봇 openNewWebview " + url + " " + topBar + " " + bottomBar);
            Intent intent = new Intent(LGLiveWebviewActivity.this, LGLiveWebviewActivity.class);
            intent.putExtra("url", url);
            if (topBar && bottomBar) {
                intent.putExtra(EXTRA_SCREEN_TYPE, AppUtils.BrowserType.InAppBrowserWithTopbarAndBottomTabbar.getValue());
            } else if (topBar) {
                intent.putExtra(EXTRA_SCREEN_TYPE, AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
            } else if (bottomBar) {
                intent.putExtra(EXTRA_SCREEN_TYPE, AppUtils.BrowserType.InAppBrowserWithBottomTabbar.getValue());
            } else {
                intent.putExtra(EXTRA_SCREEN_TYPE, AppUtils.BrowserType.InAppBrowserBasic.getValue());
            }
            startActivity(intent);
        }
    }

    /**
     * Container for full-screen video in ChromeClientImpl, placed on the decor view; because it
     * consumes every touch, nothing underneath reacts while a video is in full screen.
     */
    public static class BlackFrameLayout extends FrameLayout {

        public BlackFrameLayout(Context context) {
            super(context);
            this.setBackgroundColor(ContextCompat.getColor(context, android.R.color.black)); // 배경색상을 블랙으로
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;   // 터치 이벤트를 모두 소비한다.
        }
    }
}
