/*
 * Hosts an in-app browser. One LGWebview loads the intent's URL, bars are shown according to the
 * screen type, and pages that open new windows get popup web views stacked in popupLayout. Pages
 * call native code through JsBridge, which reads and writes preferences, starts sign-in, scanners,
 * pickers and child browser instances, and answers by evaluating JavaScript callbacks.
 * LgWebViewClient routes navigation and keeps the AppUtils login state in step with login and
 * logout URLs. LgChromeClient handles fullscreen video, dialogs, popups, geolocation and file
 * choosing. Activity results return through onActivityResult by request code, and permission
 * prompts go through PermissionHelper.
 */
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
import android.provider.Settings;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.DeviceInfo;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.ResultCallback;
import kr.co.zenlato.android.barcode.QRActivity;
import kr.co.zenlato.android.messagebox.MessageActivity;

import androidx.core.app.NotificationManagerCompat;

import com.google.zxing.integration.android.IntentIntegrator;

import androidx.core.content.ContextCompat;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;

import logging.Logger;

import account.AppUtils;
import account.LocationTracker;
import account.PermissionHelper;
import account.PreferenceStore;
import account.TermsManager;
import account.ThirdPartyManager;
import account.UrlOpener;

/**
 * Implements ResultCallback so LGWebview can hand download details to notifyDetails, and
 * OnClickListener so the top and bottom bar buttons share the single onClick switch.
 */
public class LGWebviewActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {
    /**
     * Request code for the Google sign-in intent. onActivityResult matches it and turns the
     * signed-in account into the JSON passed to the page.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 9002;
    /**
     * Static, so it holds the URL of the most recently created instance. onCreate overwrites it
     * from the "url" extra, and it becomes null when that extra is absent.
     */
    public static String currentUrl = "";
    public static final String SCREEN_TYPE_KEY = "screenType";
    /**
     * Picks which bars onCreate shows. It stays ChatBot, with both bars hidden, unless the intent
     * carries SCREEN_TYPE_KEY.
     */
    public AppUtils.BrowserType screenType = AppUtils.BrowserType.ChatBot;
    public PermissionHelper permissionHelper;


    /**
     * Holds the popup web views created by onCreateWindow. The last child is the topmost one, and
     * it is the one that back navigation and onCloseWindow act on.
     */
    public RelativeLayout popupLayout;

    /**
     * Static flag set when enterPipMode asks for picture-in-picture and cleared when PiP ends.
     * inPictureInPicture tracks the same state per instance.
     */
    public static Boolean pipActive = false;
    public PipReceiver pipReceiver;
    public UrlReceiver urlReceiver;
    /**
     * True when this instance was started by JsBridge.openNewWebview. A cancelled account login
     * then finishes the whole screen instead of leaving it open.
     */
    public Boolean fromNewWebview;
    /**
     * Set to false when this screen opens a child browser and back to true in onResume.
     * UrlReceiver uses it to honour broadcasts meant only for the window in front.
     */
    public Boolean currentWindow;
    public LGWebview webView;

    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton reloadButton;
    public ImageButton shareButton;
    public TextView urlText;
    public ImageButton closeButton;
    public LinearLayout topBar;
    public LinearLayout bottomBar;
    public LinearLayout extraLayout;
    /**
     * Counts connection-type load errors in onReceivedError. It steps 0, 1, 2, 3 and then wraps
     * back to 0 on the next such error.
     */
    public int retryCount = 0;
    /**
     * Content URI of the temp file the camera writes into. onActivityResult hands it to the page
     * when the camera returns without a data URI.
     */
    public Uri cameraImageUri = null;

    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;
    /**
     * Set by login URLs and cleared by logout URLs in handleLoginUrl. It is also reset to false
     * once a unify ID has been adopted as the session token.
     */
    public boolean loggedIn = false;

    /**
     * Marks a login inferred from a stored unify ID rather than from a login URL. handleLoginUrl
     * clears it after adopting that ID.
     */
    public boolean loginFlagPending = false;
    public LocationTracker locationHelper;

    private void scheduleAppDownloadPage() {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String script = "android.openCustomTabPage('" + "https://stg.shop.example/temp/app-download" + "', true)";
                webView.runJavascript(script);
            }
        }, 5000L);
    }

    @Override
    public void notifyStatus(String status, boolean isHttp) {

    }

    /**
     * Called by LGWebview with a download's details. The file is queued only after the permissions
     * behind request code 4353 come back, and only if the result array is non-empty and holds no
     * denial.
     */
    @Override
    public void notifyDetails(String url, String userAgent, String contentDisposition, String mimetype) {
        PermissionHelper.getInstance(this).requestPermissions(4353, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (requestCode == 4353) {
                    if (grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED)) {
                        downloadFile(url, userAgent, contentDisposition, mimetype);
                    }
                }
            }
        });
    }

    public void downloadFile(String url, String userAgent, String contentDisposition, String mimeType) {
        if ((!url.startsWith("http://")) && (!url.startsWith("https://"))) url = "https://" + url;
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType(mimeType);
        String cookies = CookieManager.getInstance().getCookie(url);
        request.addRequestHeader("cookie", cookies);
        request.addRequestHeader("User-Agent", userAgent);
        request.setDescription("파일을 다운로드합니다.");
        // The Content-Disposition header is reused as the name hint. For example, attachment;
        // filename="a%20b.pdf" loses its quotes and decodes to attachment; filename=a b.pdf before
        // guessFileName reads it. A decode failure keeps the quote-stripped text.
        String fileName = contentDisposition;
        try {
            fileName = fileName.replaceAll("\\\"", "");
            fileName = URLDecoder.decode(fileName, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // guessFileName falls back to the URL and MIME type when the header gives no usable name.
        // Any semicolon left in the result is then removed, because the name is used as a file
        // path under Downloads.
        fileName = URLUtil.guessFileName(url, fileName, mimeType);
        fileName = fileName.replace(";", "");
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); //Notify client once download is completed!
        // Saves into the public Downloads directory under the derived name.
        // VISIBLE_NOTIFY_COMPLETED keeps a system notification up during the download and after it
        // finishes.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        dm.enqueue(request);
        AppUtils.showShortToast(this, "파일을 다운로드합니다.");
    }

    /**
     * Returns "latitude,longitude" from the tracker. It returns an empty string when the location
     * preference is off (the preference defaults to on) or when no tracker exists yet, which is
     * the case until a permission grant has created one.
     */
    public String getLocationString() {
        if (PreferenceStore.getInstance(LGWebviewActivity.this).getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true) && locationHelper != null) {
            return locationHelper.getLatitude() + "," + locationHelper.getLongitude();
        }
        return "";
    }

    /**
     * A true isBack raises App.isClearHistory before loading. The load is posted to the web view's
     * thread, so callers on the JavaScript bridge thread can use this method.
     */
    public void loadUrlOnMain(final String url, boolean isBack) {
        if (isBack) {
            App.isClearHistory = true;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Remembers the page's callback name in loginTarget. The outcome reaches the FacebookCallback
     * registered in onCreate once onActivityResult forwards the result to callbackManager.
     */
    public void startFacebookLogin(String eventName) {
        loginTarget = eventName;
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Clears the client's signed-in account before building the sign-in intent. The result comes
     * back under REQUEST_GOOGLE_SIGN_IN.
     */
    public void startGoogleLogin(String eventName) {
        loginTarget = eventName;
        googleSignInClient.signOut();
        Intent intent = googleSignInClient.getSignInIntent();
        startActivityForResult(intent, REQUEST_GOOGLE_SIGN_IN);
    }

    /**
     * Name of the JavaScript function that receives the sign-in JSON. Both providers share it, and
     * every success, cancel or failure path resets it to "", so only one sign-in can be tracked at
     * a time.
     */
    public static String loginTarget;

    /**
     * Does nothing when the location preference is off. Otherwise a new LocationTracker is created
     * only after request code 4354 returns with every permission granted.
     */
    public void enableLocationUpdates() {
        if (PreferenceStore.getInstance(this).getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true)) {
            PermissionHelper.getInstance(this).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (requestCode == 4354) {
                        if (grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED)) {
                            locationHelper = new LocationTracker(LGWebviewActivity.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops updates on the existing tracker but keeps the object, so getLocationString can still
     * read its last values while the preference stays on.
     */
    public void disableLocationUpdates() {
        if (locationHelper != null) {
            locationHelper.stopLocationUpdates();
        }
    }

    /**
     * Builds a camera intent and a content-picker intent and launches one of them, or a chooser
     * with both, under REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE. onActivityResult then delivers the
     * picked URIs to MainActivity.fileUploadCallback, which onShowFileChooser set beforehand.
     */
    public void openFileChooser(boolean flagStorage, boolean flagCamera, WebChromeClient.FileChooserParams fileChooserParams) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Logger.log("###ab12334 챗봇 callFileChooser");
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The photo target is a fresh temp file in the app's external cache directory.
                // deleteOnExit only acts when the VM exits, so these files stay in the cache while
                // the app runs.
                photoFile = File.createTempFile("camera_", ".jpg", getExternalCacheDir());
                photoFile.deleteOnExit();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            if (photoFile != null) {
                // The authority is the package name plus ".fileprovider". It has to match a
                // FileProvider declared for this app, otherwise getUriForFile throws
                // IllegalArgumentException.
                cameraImageUri =
                        FileProvider.getUriForFile(
                                getApplicationContext(),
                                getPackageName() + ".fileprovider",
                                photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        cameraImageUri);
            } else {
                // Without a temp file the camera has nowhere to write, so the camera option is
                // dropped as if permission had been refused.
                flagCamera = false;
            }
        } else {
            // No installed app handles ACTION_IMAGE_CAPTURE, so the camera option is dropped.
            flagCamera = false;
        }

        Intent contentSelectionIntent = fileChooserParams.createIntent();
        // The page's input allows several files, so the picker is told to allow multiple
        // selection. Those picks return as ClipData in onActivityResult.
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            Logger.log("###ab12334 inAppBrowser callFileChooser 여러개 선택");
            contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        // Choice of launch: storage only opens the picker, camera only opens the camera, and both
        // give a chooser with the picker as its main target and the camera as an extra entry. Both
        // false also reaches the chooser, but onShowFileChooser returns before calling this when
        // neither permission is granted.
        if (flagStorage && !flagCamera) {
            startActivityForResult(contentSelectionIntent, REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE);
        } else if (!flagStorage && flagCamera) {
            startActivityForResult(takePictureIntent, REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE);
        } else {
            Intent[] intentArray = {takePictureIntent};
            Intent chooserIntent;
            chooserIntent = Intent.createChooser(contentSelectionIntent, "사진 가져올 방법을 선택하세요.");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the web view exists. Back and forward check canGoBack and
        // canGoForward, because the disabled drawables set by setBackButtonEnabled and
        // setForwardButtonEnabled only change the look, not clickability.
        if (webView != null) {
            switch (v.getId()) {
                case R.id.topbarBtnClose:
                    finish();
                    break;
                case R.id.tabbar_back:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                case R.id.tabbar_forward:
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                    break;
                case R.id.tabbar_reload:
                    webView.reload();
                    break;
                case R.id.tabbar_share:
                    try {
                        // Shares the page title and URL on separate lines as plain text through
                        // the system chooser. Any failure is only printed.
                        String url = webView.getUrl();
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SHOP.EXAMPLE");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, webView.getTitle() + "\n" + url);
                        startActivity(Intent.createChooser(sharingIntent, "공유할 앱을 선택하세요."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Every result is offered to the Facebook callback manager first. The switch below then
        // handles this class's own request codes.
        if (callbackManager != null) {
            // Pass the activity result back to the Facebook SDK
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN:
                try {
                    // getResult throws ApiException when sign-in failed or was cancelled. The
                    // catch then clears loginTarget without calling the page.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException.class);
                    // Missing ID, token or email become empty strings, so the JSON always has all
                    // three keys. The log masks the token as "****".
                    String userId = account.getId() != null ? account.getId() : "";
                    String userToken = account.getIdToken() != null ? account.getIdToken() : "";
                    String accountEmail = account.getEmail() != null ? account.getEmail() : "";

                    Logger.log("###ab12334 GoogleSignIn ID:" + userId);
                    Logger.log("###ab12334 GoogleSignIn TOKEN:" + (TextUtils.isEmpty(userToken) ? "" : "****"));
                    Logger.log("###ab12334 GoogleSignIn email:" + accountEmail);

                    // Same serial, accessToken and email shape as the Facebook path builds, so the
                    // page parses one format whichever provider was used.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("serial", userId);
                        jsonObject.put("accessToken", userToken);
                        jsonObject.put("email", accountEmail);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String resultJson = jsonObject.toString();

                    // The page's function named in loginTarget receives the JSON. The name is
                    // cleared right after, so a later stray result cannot reuse it.
                    webView.callJavascript(loginTarget, resultJson);
                    loginTarget = "";
                } catch (ApiException e) {
                    Logger.log("###ab12334 Google sign in failed " + e);
                    loginTarget = "";
                }
                break;
            case REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE:
                Logger.log("###ab12334 inAppBrowser onActivityResult REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE " + MainActivity.fileUploadCallback + " " + cameraImageUri);
                // No upload is waiting, so there is nothing to answer. The early return also skips
                // the shared reset at the end of this case.
                if (MainActivity.fileUploadCallback == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    // A camera capture writes to EXTRA_OUTPUT and usually returns no data URI. In
                    // that case the prepared cameraImageUri is the answer, or null if none was
                    // prepared.
                    if (intent == null || TextUtils.isEmpty(intent.getDataString())) {
                        // If there is not data, then we may have taken a photo
                        if (cameraImageUri != null) {

                            MainActivity.fileUploadCallback.onReceiveValue(new Uri[]{cameraImageUri});
                            MainActivity.fileUploadCallback = null;
                        } else {
                            MainActivity.fileUploadCallback.onReceiveValue(null);
                            MainActivity.fileUploadCallback = null;
                        }
                    } else if (intent != null && intent.getClipData() != null) {
                        // 이미지 여러장 선택 시
                        ClipData clipData = intent.getClipData();
                        List<Uri> list = new ArrayList<>();

                        // Each ClipData item contributes its URI in selection order. For example,
                        // three picked photos give an array of length 3.
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            list.add(clipData.getItemAt(i).getUri());
                        }

                        final Uri[] uriArray = list.toArray(new Uri[0]);

                        Logger.log("###ab12334 inAppBrowser onActivityResult FullscreenableChromeClient 이미지 여러장 데이터 length " + uriArray.length);

                        for (int i = 0; i < uriArray.length; i++) {
                            Logger.log("###ab12334 inAppBrowser onActivityResult FullscreenableChromeClient uriArray[" + i + "] = " + uriArray[i].toString());
                        }

                        if (webView == null) {
                            return;
                        }

                        // The multi-file answer is posted to the web view with zero delay, and the
                        // case returns early. The runnable re-checks the callback because it may
                        // have been answered or replaced before it runs.
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MainActivity.fileUploadCallback != null) {
                                    MainActivity.fileUploadCallback.onReceiveValue(uriArray);
                                    MainActivity.fileUploadCallback = null;
                                }
                            }
                        }, 0);
                        return;
                    } else {
                        // A single pick is turned into the callback's Uri[] by the platform's
                        // parseResult.
                        MainActivity.fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    }
                } else {
                    // Any result other than RESULT_OK answers null, which ends the page's file
                    // input without files.
                    MainActivity.fileUploadCallback.onReceiveValue(null);
                }
                // Clears the shared callback so the next onShowFileChooser starts with no pending
                // upload.
                MainActivity.fileUploadCallback = null;
                break;
            case REQUEST_ACTIVITY_ACCOUNT_LOGIN:
                if (resultCode == RESULT_OK) {
                    Logger.print("###ab1233 챗봇 로그인 성공");
                    // A successful login marks this window so closeNewWebview later broadcasts a
                    // refresh request for the other web views.
                    needRefreshAllWebView = true;
                } else if (resultCode == RESULT_CANCELED) {
                    Logger.print("###ab1233 챗봇 로그인 취소");
                    if (fromNewWebview) {
                        finish();
                    }
                }

                break;
            case REQUEST_ACTIVITY_BARCODE_SCANNER:
                // Reads BARCODE and DIRECT_INPUT from the scanner's result. A DIRECT_INPUT of "1"
                // means manual entry was chosen, so the page's receiptCodeDirectInput is called
                // instead of the scan callback.
                if (resultCode == RESULT_OK && intent != null) {
                    String result = intent.getStringExtra("BARCODE");
                    String direct_input = intent.getStringExtra("DIRECT_INPUT");

                    if (direct_input != null && direct_input.equals("1")) {
                        webView.callJavascript("receiptCodeDirectInput", null);
                        return;
                    }

                    if (!TextUtils.isEmpty(result)) {
                        // Scanned data is passed as an escaped string literal
                        webView.evaluateJavascript("javascript:" + barcodeCallbackName + "(" + JSONObject.quote(result) + ");", result2 -> {
                        });
                    }

                }
                break;
            case REQUEST_ACTIVITY_OPEN_MESSAGEBOX:
                if (webView != null) {
                    if (resultCode == RESULT_OK && intent != null) {
                        final String pathUrl = intent.getStringExtra("link");
                        if (!TextUtils.isEmpty(pathUrl)) {
                            // A link of "AR" means open the AR viewer for the "product" extra
                            // rather than navigate.
                            if ("AR".equals(pathUrl)) {
                                String product = intent.getStringExtra("product");
                                openAr(product);
                            } else {
                                // Absolute links load unchanged. Relative ones are joined to
                                // App.URL_ROOT with exactly one slash, so "event/1" and "/event/1"
                                // both become URL_ROOT + "/event/1".
                                String url = pathUrl.startsWith("http") ? pathUrl : App.URL_ROOT + (pathUrl.startsWith("/") ? "" : "/") + pathUrl;
                                webView.loadUrl(url);
                            }
                        } else {
                            // Without a link, or on any other result, the page recomputes its
                            // badge count. It does this by calling this class's
                            // getUncheckedPushCount bridge with the LGEAPPalarmCount callback.
                            webView.evaluateJavascript("javascript:android.getUncheckedPushCount('LGEAPPalarmCount');", result -> {
                            });
                        }
                    } else {
                        webView.evaluateJavascript("javascript:android.getUncheckedPushCount('LGEAPPalarmCount');", result -> {
                        });
                    }
                }
                break;
            case REQUEST_ACTIVITY_BARCODE2_SCANNER:
                if (resultCode == RESULT_OK && intent != null) {
                    String productId = intent.getStringExtra("product_id");
                    if (!TextUtils.isEmpty(productId)) {
                        // The scanned product ID is appended to URL_ROOT with no separator, so the
                        // ID is expected to carry its own leading path.
                        webView.loadUrl(App.URL_ROOT + productId);
                    }
                }
                break;
            case REQUEST_NEW_WEBVIEW:
            case REQUEST_NEW_WEBVIEW_FOR_RESULT:
                // A child browser that finished with RESULT_OK makes this one finish with
                // RESULT_OK too. A closeAllNewWebview in the deepest child therefore unwinds every
                // browser started for a result.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a page has set App.isNewWebviewDisableBackBtn, back presses do nothing.
        // onPageStarted clears the flag on every navigation.
        if (!App.isNewWebviewDisableBackBtn) {

            int cntPopup = popupLayout.getChildCount();
            if (cntPopup > 0) {
                // Popups take priority over the main web view. The topmost one goes back in its
                // own history, and when it has none it is removed and destroyed, with the layout
                // hidden once the stack is empty.
                View view = popupLayout.getChildAt(cntPopup - 1);
                if (view instanceof LGWebview) {
                    LGWebview webViewPopup = (LGWebview) view;
                    if (webViewPopup.canGoBack()) {
                        webViewPopup.goBack();
                    } else {
                        popupLayout.removeViewAt(cntPopup - 1);
                        webViewPopup.destroy();

                        if (popupLayout.getChildCount() == 0) {
                            popupLayout.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Only when there are no popups and no main-view history does back leave the
                // activity.
                super.onBackPressed();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Intent intent = getIntent();
            // The "url" extra feeds the static currentUrl. The pip, hidden and mainPip flags
            // default to false when the extras are absent.
            currentUrl = intent.getStringExtra("url");
            pipRequested = intent.getBooleanExtra("pip", false);
            hidden = intent.getBooleanExtra("hidden", false);
            mainPip = intent.getBooleanExtra("mainPip", false);
            Logger.log("###ab12334 inappbrowser mUrl = " + currentUrl + ";" + pipRequested + ";" + hidden + ";" + mainPip);
            if (getIntent().hasExtra(SCREEN_TYPE_KEY)) {
                // Unknown or missing values fall back to ChatBot through the default passed to
                // getIntExtra, assuming fromValue maps that value back.
                screenType = AppUtils.BrowserType.fromValue(intent.getIntExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.ChatBot.getValue()));
            }
        }

        Logger.log("###ab12334 mHidden = %s", hidden);


        // setTheme must come before setContentView for the theme to affect the inflated layout,
        // which is why it sits here.
        if (!hidden) {
            setTheme(R.style.Theme_LGE_NoTitleBar);
        }
        // Starting in PiP is requested before the layout exists, so enterPipMode skips its web
        // view message because webView is still null. pipPending makes the page's later
        // sauceflexEnter enter PiP again once content is loaded.
        if (pipRequested) {
            enterPipMode();
            pipPending = true;
        }

        setContentView(R.layout.activity_new_webview);
        Logger.log("###ab12334 LGWebviewActivity onCreate");
        permissionHelper = PermissionHelper.getInstance(this);
        // Read with a false default, so only JsBridge.openNewWebview marks an instance as a child
        // window.
        fromNewWebview = getIntent().getBooleanExtra("fromOpenNewWebview", false);

        popupLayout = findViewById(R.id.layoutPopup);
        backButton = findViewById(R.id.tabbar_back);
        forwardButton = findViewById(R.id.tabbar_forward);
        reloadButton = findViewById(R.id.tabbar_reload);
        shareButton = findViewById(R.id.tabbar_share);
        closeButton = findViewById(R.id.topbarBtnClose);
        urlText = findViewById(R.id.tvUrl);
        topBar = findViewById(R.id.layout_inapp_b_topbar);
        bottomBar = findViewById(R.id.layout_inapp_b_tabbar);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        pipReceiver = new PipReceiver();
        urlReceiver = new UrlReceiver();

        // From Android 14 on, context-registered receivers must declare whether they are exported.
        // These two listen only to broadcasts from inside the app, and both are removed in
        // onDestroy.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(pipReceiver, new IntentFilter("kr.co.zenlato.android.closepip"), RECEIVER_NOT_EXPORTED);
            registerReceiver(urlReceiver, new IntentFilter("kr.co.zenlato.android.setUrl"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pipReceiver, new IntentFilter("kr.co.zenlato.android.closepip"));
            registerReceiver(urlReceiver, new IntentFilter("kr.co.zenlato.android.setUrl"));
        }

        // Both navigation buttons start with disabled drawables. LgWebViewClient.onPageStarted
        // updates them from the history on each page.
        setBackButtonEnabled(false);
        setForwardButtonEnabled(false);

        webView = findViewById(R.id.webview);
        webView.setupWebView();
        // The activity receives LGWebview's ResultCallback events such as notifyDetails.
        webView.setOnReturnListener(this);
        webView.setWebViewClient(new LgWebViewClient());
        webView.setWebChromeClient(new LgChromeClient());
        // Three separate JsBridge instances are exposed under three JavaScript names. They share
        // this activity's fields, so state set through one name is seen through the others.
        webView.addJavascriptInterface(new JsBridge(), "android");
        webView.addJavascriptInterface(new JsBridge(), "empBridge");
        webView.addJavascriptInterface(new JsBridge(), "sauceflex");
        // Tag "Y" marks a normal start and "N" one begun in PiP. Popups created later carry their
        // own tag, and onPageStarted checks that tag for "new#".
        webView.setTag("Y");
        if (pipRequested) {
            webView.setTag("N");
        }
        // ChatBot and InAppBrowserBasic both hide both bars. The other types show only the top
        // bar, only the bottom bar, or both.
        switch (screenType) {
            case ChatBot:
                bottomBar.setVisibility(View.GONE);

                topBar.setVisibility(View.GONE);
                break;
            case InAppBrowserWithTobbar:
                bottomBar.setVisibility(View.GONE);

                topBar.setVisibility(View.VISIBLE);
                break;
            case InAppBrowserWithBottomTabbar:
                bottomBar.setVisibility(View.VISIBLE);

                topBar.setVisibility(View.GONE);
                break;
            case InAppBrowserWithTopbarAndBottomTabbar:
                bottomBar.setVisibility(View.VISIBLE);

                topBar.setVisibility(View.VISIBLE);
                break;
            case InAppBrowserBasic:
                bottomBar.setVisibility(View.GONE);

                topBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        webView.setType(screenType);
        webView.loadUrl(currentUrl);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Requests an ID token for the web client ID from resources plus the email. That token is
        // the accessToken the Google branch of onActivityResult sends to the page.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        callbackManager = CallbackManager.Factory.create();
        // Facebook results reach this callback only after onActivityResult has passed them to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onError(FacebookException error) {
                Logger.log("###ab12334 onError " + error);
                // An authorization error while a token is still stored is handled by logging out
                // and starting the same read-permission login again. Any other error, or no stored
                // token, ends the attempt by clearing loginTarget.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(LGWebviewActivity.this, Arrays.asList("public_profile", "email"));
                    } else {
                        loginTarget = "";
                    }
                } else {
                    loginTarget = "";
                }
            }

            @Override
            public void onCancel() {
                Logger.log("###ab12334 onCancel");
                loginTarget = "";
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                Logger.log("###ab12334 =" + (accessToken.getToken() == null ? "" : "****"));
                final JSONObject jsonObject = new JSONObject();
                // The profile is fetched with a Graph "me" request using the current token. The
                // page is only called from onCompleted, after that request returns.
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {
                                // The profile request failed: the page gets no login result
                                if (object == null) {
                                    loginTarget = "";
                                    return;
                                }
                                if (accessToken != null) {
                                    accessToken.isExpired();
                                }
                                Logger.log("###ab12334 onSuccess id=" + accessToken.getUserId());
                                String userId = "";
                                String userEmail = "";
                                try {
                                    // token_for_business becomes the serial and email is optional.
                                    // A missing token_for_business throws JSONException, so the
                                    // page is not called.
                                    userId = object.getString("token_for_business");
                                    userEmail = object.has("email") ? object.getString("email") : "";
                                    jsonObject.put("serial", userId);
                                    jsonObject.put("accessToken", accessToken.getToken());
                                    jsonObject.put("email", userEmail);
                                    String resultJson = jsonObject.toString();

                                    webView.callJavascript(loginTarget, resultJson);
                                    loginTarget = "";
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                Bundle parameters = new Bundle();
                // Asks only for these fields. onCompleted reads token_for_business and email from
                // the returned object.
                parameters.putString("fields", "id,name,token_for_business,email");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });

        if (App.IS_TEST) {
            logTestFlag();
        }
    }

    private void logTestFlag() {
        boolean testFlag = App.IS_TEST;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered separately. IllegalArgumentException, thrown when a
        // receiver is not registered, is caught so one failure does not skip the other.
        if (pipReceiver != null) {
            try {
                unregisterReceiver(pipReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (urlReceiver != null) {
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
        Logger.log("###ab12334 onPause");
        // While in PiP the web view is not paused, so playback continues in the small window.
        if (webView != null && !inPictureInPicture) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.log("###ab1233 onResume LGWebviewActivity");

        // Coming to the front makes this the current window again for UrlReceiver broadcasts
        // marked "current".
        currentWindow = true;

        AppUtils.updateTrackingState(this);

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("###ab12334 챗봇 onRequestPermissionsResult");
        // PermissionHelper matches the request code to the listener passed in its
        // requestPermissions call. Without this forwarding none of the permission listeners in
        // this class would run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Distinct request codes for startActivityForResult. onActivityResult switches on them, and
     * REQUEST_ACTIVITY_OSS_LICENSE has no case, so that result falls to the default.
     */
    private static final int REQUEST_ACTIVITY_ACCOUNT_LOGIN = 19999;
    private static final int REQUEST_ACTIVITY_BARCODE2_SCANNER = 36896;
    private static final int REQUEST_ACTIVITY_OSS_LICENSE = 36928;
    private static final int REQUEST_NEW_WEBVIEW = 36944;
    private static final int REQUEST_ACTIVITY_OPEN_MESSAGEBOX = 36960;
    private static final int REQUEST_NEW_WEBVIEW_FOR_RESULT = 36976;
    private static final int REQUEST_ACTIVITY_BARCODE_SCANNER = 49374;

    /**
     * Started for a result, so an RESULT_OK from the child makes this instance finish too, through
     * the REQUEST_NEW_WEBVIEW_FOR_RESULT case.
     */
    public void openNewWebviewForResult(String url) {
        Intent intent = new Intent(this, LGWebviewActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, REQUEST_NEW_WEBVIEW_FOR_RESULT);
    }


    /**
     * Raised by a successful account login in onActivityResult. closeNewWebview reads it to decide
     * whether to broadcast a refresh.
     */
    public Boolean needRefreshAllWebView = false;

    public class JsBridge {
        @JavascriptInterface
        public String actionWithAccountManager(String action, String key, String value) {
            if (value == null) {
                value = "";
            }
            switch (action) {
                case "1":
                    return AppUtils.handleAccountAction(LGWebviewActivity.this, AppUtils.AccountAction.ACTION_GET_VALUE, key, value);
                case "2":
                    return AppUtils.handleAccountAction(LGWebviewActivity.this, AppUtils.AccountAction.ACTION_SET_PAIR, key, value);
                case "3":
                    return AppUtils.handleAccountAction(LGWebviewActivity.this, AppUtils.AccountAction.ACTION_REMOVE_VALUE, key, value);
                case "4":
                    return AppUtils.handleAccountAction(LGWebviewActivity.this, AppUtils.AccountAction.ACTION_REMOVE_PAIR, key, value);
                default:
                    return "";
            }
        }

        @JavascriptInterface
        public void share(String subject, String text, String url) {
            Logger.log("###ab12334 newWebView JavascriptInterface share " + subject + ", " + text + ", " + url);
            AppUtils.shareText(LGWebviewActivity.this, subject, text, url);
        }

        @JavascriptInterface
        public void sauceflexPictureInPicture() {
            Logger.log("###ab12334 newWebView JavascriptInterface sauceflexPictureInPicture");
            // PiP must be requested from the UI thread, so the call is posted to the web view.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    enterPipMode();
                }
            });
        }

        @JavascriptInterface
        public void sauceflexEnter() {
            Logger.log("###ab12334 newWebView JavascriptInterface sauceflexEnter");
            // When pipPending is set from onCreate, the first call only enters PiP and clears the
            // flag. Later calls tell the #sauce iframe, via postMessage, that PiP can be used.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log("###ab12334 newWebView0 JavascriptInterface sauceflexEnter");
                    if (pipPending) {
                        Logger.log("###ab12334 newWebViewq1 JavascriptInterface sauceflexEnter");
                        pipPending = false;
                        enterPipMode();
                        setTheme(R.style.Theme_LGE_NoTitleBar);
                        return;
                    }
                    Logger.log("###ab12334 newWebViewq2 JavascriptInterface sauceflexEnter");
                    webView.evaluateJavascript("" +
                                    "(function() {" +
                                    "const iframe = document.querySelector('#sauce'); " +
                                    "iframe.contentWindow.postMessage(" +
                                    "JSON.stringify({" +
                                    "type: 'sauceflexPictureInPictureUse', " +
                                    "params: " + "true, " +
                                    "}), '*');" +
                                    "})()",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Logger.log("###ab12334 sauceflexEnter onReceiveValue = " + value);
                                }
                            });
                }
            }, 0);
            showBottomMenu(false);
        }

        @JavascriptInterface
        public void sauceflexMoveExit() {
            Logger.log("###ab12334 newWebView JavascriptInterface sauceflexMoveExit");
            finish();
        }

        @JavascriptInterface
        public void sauceflexMoveProduct(String productInfo) {
            Logger.log("###ab12334 newWebView JavascriptInterface sauceflexMoveProduct " + productInfo);
            try {
                // Reads linkUrl from the JSON. It sends that URL in a "setUrl" broadcast limited
                // to this package, then enters PiP so the caller's screen can show the page.
                JSONObject jsonObject = new JSONObject(productInfo);
                String linkUrl = jsonObject.getString("linkUrl");

                Intent intent = new Intent();
                intent.setAction("kr.co.zenlato.android.setUrl");
                intent.putExtra("url", linkUrl);
                intent.setPackage(LGWebviewActivity.this.getPackageName());
                Logger.log("###ab12334 sendBroadcast");
                LGWebviewActivity.this.sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    enterPipMode();
                }
            });
        }

        @JavascriptInterface
        public void startLiveCommerce(String jsonStr_startInfo) {
            Logger.log("###ab12334 inappBrowser startLiveCommerce " + jsonStr_startInfo);
        }

        @JavascriptInterface
        public void closeAllNewWebview() {
            Logger.log("###ab12334 챗봇 closeAllNewWebview");
            // RESULT_OK makes the parent browser finish as well through its REQUEST_NEW_WEBVIEW
            // case, so the whole chain of child browsers closes.
            LGWebviewActivity.this.setResult(RESULT_OK);
            LGWebviewActivity.this.finish();
        }

        @JavascriptInterface
        public void closeNewWebview() {
            Logger.log("###ab12334 챗봇 closeNewWebview LGWebviewActivity " + needRefreshAllWebView);
            // The activity finishes first and then, if a login happened here, sends "setUrl1" with
            // needRefreshAllWebView. This is a different action from the "setUrl" that UrlReceiver
            // filters on.
            LGWebviewActivity.this.finish();
            if (needRefreshAllWebView) {
                needRefreshAllWebView = false;
                Intent intent = new Intent();
                intent.setAction("kr.co.zenlato.android.setUrl1");
                intent.setPackage(LGWebviewActivity.this.getPackageName());
                intent.putExtra("needRefreshAllWebView", true);
                LGWebviewActivity.this.sendBroadcast(intent);
            }
        }

        @JavascriptInterface
        public void backKeyPress() {
            Logger.log("###ab12334 inAppBrowser JavascriptInterface backKeyPress");
            // onBackPressed touches views, so it is run on the UI thread. It also respects the
            // popup stack and the disable-back flag.
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                }
            });
        }


        @JavascriptInterface
        public void isLayerPopup(boolean flag) {
            Logger.log("###ab12334 챗봇 isLayerPopup " + flag);
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void setTitle(String title, boolean showCloseBtn) {
            Logger.log("###ab12334 챗봇 setTitle " + title + " " + showCloseBtn);
            // Shows the title bar with the given text. Hiding the close button uses INVISIBLE
            // rather than GONE, so the bar keeps its layout space.
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
        public void showCloseBtn() {
            Logger.log("###ab12334 챗봇 showCloseBtn");
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void setDisableBackBtn(boolean isDisable) {
            Logger.log("###ab12334 챗봇 setDisableBackBtn " + isDisable);
            // Static flag read by onBackPressed. onPageStarted resets it, so a page must set it
            // again after every navigation.
            App.isNewWebviewDisableBackBtn = isDisable;
        }

        @JavascriptInterface
        public void doSocialLogin(String socialName, final String eventName) {
            /*
            "1" : 구글, "2" : 페이스북
             */
            Logger.log("###ab12334 JavascriptInterface doSocialLogin " + socialName + " " + eventName);
            switch (socialName) {
                case "1":
                    // Both logins start activities, so they are run on the UI thread. eventName
                    // becomes loginTarget and receives the JSON result.
                    LGWebviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startGoogleLogin(eventName);
                        }
                    });
                    break;
                case "2":
                    LGWebviewActivity.this.runOnUiThread(new Runnable() {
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
            Logger.log("###ab12334 챗봇 flushCookie");
            // Writes the cookie store to disk so cookies set by the page survive if the process
            // ends.
            CookieManager.getInstance().flush();
        }

        @JavascriptInterface
        public void showBottomMenu(boolean isShow) {
            Logger.log("###ab12334 챗봇 showBottomMenu " + isShow);
        }

        @JavascriptInterface
        public void showBottomMenuOver(boolean isShow) {
            Logger.log("###ab12334 챗봇 showBottomMenuOver");
        }

        @JavascriptInterface
        public float getBottomMenuHeight() {
            Logger.log("###ab12334 챗봇 getBottomMenuHeight");
            // Converts the bottom bar's pixel height to density-independent units by dividing by
            // densityDpi / 160. For example, 168 px at 480 dpi gives 168 / 3 = 56. A hidden bar
            // that was never laid out reports 0.
            float px = LGWebviewActivity.this.findViewById(R.id.layout_inapp_b_tabbar).getHeight();
            return px / (getResources().getDisplayMetrics().densityDpi / 160f);
        }

        @JavascriptInterface
        public void setEnableScrollBottomMenu(boolean isEnalbe) {
            Logger.log("###ab12334 챗봇 setEnableScrollBottomMenu " + isEnalbe);
        }

        @JavascriptInterface
        public void setFullscreenMode(Boolean isFullscreen) {
            Logger.log("###ab12334 JavascriptInterface setFullscreenMode " + isFullscreen);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // A null argument counts as false, because of Boolean.TRUE.equals.
                    AppUtils.setFullscreen(LGWebviewActivity.this, Boolean.TRUE.equals(isFullscreen));
                }
            });
        }

        @JavascriptInterface
        public boolean launchApp(String url) {
            Logger.log("###ab12334 inappBrowser JavascriptInterface launchApp " + url);
            // Returns whether UrlOpener managed to open the URL as an app.
            return UrlOpener.INSTANCE.openApp(LGWebviewActivity.this, url, null);
        }

        @JavascriptInterface
        public void openAR(String product) {
            Logger.log("###ab12334 챗봇 openAR");
            openAr(product);
        }

        @JavascriptInterface
        public void openLinkOut(final String url) {
            Logger.log("###ab12334 챗봇 openLinkOut " + url);
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Hands the URL to whichever app handles ACTION_VIEW. When none exists the
                        // error is only printed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void openLocationPopup() {
            Logger.log("###ab12334 챗봇 openLocationPopup");
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openTermsInWebview();
                }
            });
        }

        @JavascriptInterface
        public void startNaverLive(String streamUrl, String reqParam) {
            Logger.log("###ab12334 JavascriptInterface startNaverLive " + streamUrl + "," + reqParam);
            // Does not start any stream. It only shows a one-button notice dialog whose button
            // does nothing beyond closing it.
            AppUtils.showDialog(LGWebviewActivity.this, "알림",
                    "네이버쇼핑라이브는 베타 종료로 서비스 할 수 없습니다.", "확인", null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, null, false);
        }

        @JavascriptInterface
        public String getLocation() {
            Logger.log("###ab12334 챗봇 getLocation");
            // Synchronous variant for pages that read the value directly. It gives "" when no
            // tracker exists yet.
            return getLocationString();
        }

        @JavascriptInterface
        public void getLocation(final String callback) {
            Logger.log("###ab12334 챗봇 getLocation " + callback);
            // Asks for the permissions behind code 4354 only when PermissionHelper reports them
            // missing. Otherwise the answer is posted straight to the page.
            if (PermissionHelper.getInstance(LGWebviewActivity.this).isPermissionRequired(4354)) {
                PermissionHelper.getInstance(LGWebviewActivity.this).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                        if (requestCode == 4354) {
                            if (grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED)) {
                                locationHelper = new LocationTracker(LGWebviewActivity.this);
                                // After a grant a new tracker is created and the page's callback
                                // gets the location string wrapped in single quotes. A refusal
                                // calls the callback with ''.
                                webView.evaluateJavascript("javascript:" + callback + "('" + JsBridge.this.getLocation() + "');", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            } else {
                                webView.evaluateJavascript("javascript:" + callback + "('');", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:" + callback + "('" + JsBridge.this.getLocation() + "');", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                });
            }
        }

        @JavascriptInterface
        public String getLocationPermission() {
            if (LGWebviewActivity.this == null) {
                return "N";
            }
            Logger.log("###ab12334 inAppBrowser inAppBrowser getLocationPermission");
            // EasyPermissions.hasPermissions needs every listed permission, so "Y" means both fine
            // and coarse location are granted.
            String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            if (EasyPermissions.hasPermissions(LGWebviewActivity.this, locationPermissions)) {
                Logger.log("###ab12334 inAppBrowser getLocationPermission return Y");
                return "Y";
            }
            Logger.log("###ab12334 inAppBrowser getLocationPermission return N");
            return "N";
        }

        @JavascriptInterface
        public String getPushActive() {
            Logger.log("###ab12334 챗봇 getPushActive");
            // Blocks the bridge thread on a zero-permit semaphore until the device-info request
            // answers. Both onComplete and onError release it.
            final Semaphore semaphore = new Semaphore(0);
            ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(LGWebviewActivity.this, new NetworkUtility.ObjectListener() {

                @Override
                public void onComplete(String tag, String actionCode, JSONObject response) {
                    // An ACTIVITY value of "A", in any case, stores true. Every other value stores
                    // false.
                    String active = response.optString(DeviceInfo.ACTIVITY);
                    PreferenceStore.getInstance(LGWebviewActivity.this).put("KEY_LOCAL_PUSH_ACTIVE", "A".equalsIgnoreCase(active));
                    semaphore.release();
                }

                @Override
                public void onError(String tag, String errorCode) {

                    try {
                        // An error releases the semaphore without writing, so the method returns
                        // whatever push state was stored before.
                        semaphore.release();
                    } catch (Exception e) {
                        semaphore.release();
                    }
                }
            });
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return PreferenceStore.getInstance(LGWebviewActivity.this).getBoolean("KEY_LOCAL_PUSH_ACTIVE") ? "Y" : "N";
        }

        @JavascriptInterface
        public void setPushActive(final String push) {
            Logger.log("###ab12334 챗봇 setPushActive " + push);
            // Only "Y", in any case, enables push. Any other string, including null, disables it.
            boolean isActive = "Y".equalsIgnoreCase(push);
            ThirdPartyManager.INSTANCE.belnoVexSetPushAlive(LGWebviewActivity.this, isActive, null);
        }

        @JavascriptInterface
        public void openNewWebview(String url) {
            Logger.log("###ab1233 챗봇 openNewWebview " + url);
            // Marks this screen as no longer current until onResume, so broadcasts marked
            // "current" reach the child instead.
            currentWindow = false;
            Intent intent = new Intent(LGWebviewActivity.this, LGWebviewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("fromOpenNewWebview", true);
            // The child opens with no bars and is started for a result, so closeAllNewWebview in
            // the child also closes this screen.
            intent.putExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.InAppBrowserBasic.getValue());
            startActivityForResult(intent, REQUEST_NEW_WEBVIEW);
        }

        @JavascriptInterface
        public void openNewWebview(String url, boolean isShowTopTabbar, boolean isShowBottomTabbar) {
            Logger.log("###ab12334 챗봇 openNewWebview " + url + " " + isShowTopTabbar + " " + isShowBottomTabbar);
            Intent intent = new Intent(LGWebviewActivity.this, LGWebviewActivity.class);
            intent.putExtra("url", url);
            // Maps the two flags to a screen type: both give top and bottom bars, one gives only
            // that bar, neither gives the basic type. This one uses startActivity, so the child's
            // result does not come back here.
            if (isShowTopTabbar && isShowBottomTabbar) {
                intent.putExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.InAppBrowserWithTopbarAndBottomTabbar.getValue());
            } else if (isShowTopTabbar) {
                intent.putExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
            } else if (isShowBottomTabbar) {
                intent.putExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.InAppBrowserWithBottomTabbar.getValue());
            } else {
                intent.putExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.InAppBrowserBasic.getValue());
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void openCustomTabPage(String url) {
            Logger.log("###ab1233 챗봇 openCustomTabPage " + url);
            UrlOpener.INSTANCE.openCustomTabs(LGWebviewActivity.this, url, webView, false);
        }

        @JavascriptInterface
        public void openCustomTabPage(String url, boolean isLogin) {
            Logger.log("###ab1233 챗봇 openCustomTabPage " + url + " isLogin = " + isLogin);
            UrlOpener.INSTANCE.openCustomTabs(LGWebviewActivity.this, url, webView, isLogin);
        }

        @JavascriptInterface
        public void openScanner(String scanType, String callback) {
            Logger.log("###ab12334 JavascriptInterface openScanner " + scanType + " " + callback);
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The callback name is stored before the scan starts. The scanner result case
                    // in onActivityResult calls that name with the quoted code.
                    barcodeCallbackName = callback;
                    AppUtils.checkQrPermissionAndStart(LGWebviewActivity.this, scanType);
                }
            });
        }

        @JavascriptInterface
        public void openNotificationSetting() {
            Logger.log("###ab12334 inappBrowser openNotificationSetting");
            Intent intent = new Intent();
            // From Android 8 the target app is named by the EXTRA_APP_PACKAGE key. Older versions
            // use the app_package and app_uid extras instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void openOss() {
            Logger.log("###ab12334 챗봇 openOss");
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openOssLicenses();
                }
            });
        }

        @JavascriptInterface
        public void openPlayStore() {
            Logger.log("###ab12334 챗봇 openPlayStore");
            openPlayStoreApp();
        }

        @JavascriptInterface
        public void openOneStore() {
            Logger.log("###ab12334 챗봇 openOneStore");
            openOneStoreApp();
        }

        @JavascriptInterface
        public void openBarcodeScanner(String callback) {
            Logger.log("###ab12334 챗봇 openBarcodeScanner " + callback);
            startBarcodeScanner(callback, false);
        }

        @JavascriptInterface
        public void openBarcodeScannerForReceipt(String callback) {
            Logger.log("###ab12334 JavascriptInterface openBarcodeScannerForReceipt " + callback);
            startBarcodeScanner(callback, true);
        }

        @JavascriptInterface
        public String getDevicePushState() {
            Logger.log("###ab12334 챗봇 getDevicePushState");
            // Same check as getOSPush, answered as "on" or "off" instead of "Y" or "N".
            if (NotificationManagerCompat.from(LGWebviewActivity.this).areNotificationsEnabled()) {
                return "on";
            }
            return "off";
        }

        @JavascriptInterface
        public void setLocationActive(String isActive) {
            Logger.log("###ab12334 챗봇 setLocationActive " + isActive);
            // Stores the preference first, because enableLocationUpdates and getLocationString
            // both read it. A "Y" then asks for location permission and starts a tracker; anything
            // else stops updates.
            boolean isLocationActive = "Y".equalsIgnoreCase(isActive);
            PreferenceStore.getInstance(LGWebviewActivity.this).put("KEY_LOCAL_LOCATION_ACTIVE", isLocationActive);
            if (isLocationActive) {
                enableLocationUpdates();
            } else {
                disableLocationUpdates();
            }

        }

        @JavascriptInterface
        public String getLocationActive() {
            Logger.log("###ab12334 챗봇 getLocationActive");
            String result = "N";
            // The preference defaults to true. A "Y" answer also re-runs setLocationActive("Y"),
            // so simply reading the state can trigger a location permission prompt.
            if (PreferenceStore.getInstance(LGWebviewActivity.this).getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true)) {
                result = "Y";
            }
            if (result.equalsIgnoreCase("Y")) {
                setLocationActive("Y");
            }
            return result;

        }

        @JavascriptInterface
        public String getOSPush() {
            Logger.log("###ab12334 챗봇 getOSPush");
            if (NotificationManagerCompat.from(LGWebviewActivity.this).areNotificationsEnabled()) {
                return "Y";
            } else {
                return "N";
            }
        }

        @JavascriptInterface
        public void setValue(String keyValue, String itemValue) {
            Logger.log("###ab12334 챗봇 setValue " + keyValue + " " + itemValue);
            // Keys and values pass straight from the page into PreferenceStore. A page can
            // therefore overwrite keys this class also uses, such as KEY_LOCAL_PUSH_READ_TIME.
            PreferenceStore.getInstance(LGWebviewActivity.this).put(keyValue, itemValue);
        }

        @JavascriptInterface
        public String getValue(String keyValue) {
            Logger.log("###ab12334 챗봇 getValue " + keyValue);
            return PreferenceStore.getInstance(LGWebviewActivity.this).getString(keyValue);
        }

        @JavascriptInterface
        public void openPushBox() {
            Logger.log("###ab12334 챗봇 openPushBox");
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the message box for a result. Its REQUEST_ACTIVITY_OPEN_MESSAGEBOX
                    // case later loads the chosen link or refreshes the badge count.
                    openMessageBox();
                }
            });
        }

        @JavascriptInterface
        public void setVisibilityBadge(String s) {
            Logger.log("###ab12334 챗봇 setVisibilityBadge " + s);
            // Only "Y", in any case, stores true. getVisibilityBadge reads the value back without
            // a default argument.
            boolean isShowBadg = "Y".equalsIgnoreCase(s);
            PreferenceStore.getInstance(LGWebviewActivity.this).put("KEY_LOCAL_SHOW_BADGE", isShowBadg);
        }

        @JavascriptInterface
        public String getVisibilityBadge() {
            Logger.log("###ab12334 챗봇 getVisibilityBadge");
            if (PreferenceStore.getInstance(LGWebviewActivity.this).getBoolean("KEY_LOCAL_SHOW_BADGE")) {
                return "Y";
            } else {
                return "N";
            }
        }

        @JavascriptInterface
        public void getUncheckedPushCount(String callback) {
            Logger.log("###ab12334 챗봇 getUncheckedPushCount " + callback);
            ThirdPartyManager.INSTANCE.belnoVexGetPushList(LGWebviewActivity.this, new NetworkUtility.ObjectListener() {

                @Override
                public void onComplete(String tag, String actionCode, JSONObject response) {

                    if (webView == null) {
                        return;
                    }

                    try {
                        // A total of 0 calls back with 0 without reading the list. Otherwise
                        // unreadCount counts entries whose opened flag is "N" and whose date
                        // string sorts after the stored read time.
                        int total = response.getInt("total");
                        if (total > 0) {
                            String lastReadTime = PreferenceStore.getInstance(LGWebviewActivity.this).getString("KEY_LOCAL_PUSH_READ_TIME");
                            JSONArray pushList = response.getJSONArray("pushList");

                            int unreadCount = 0;
                            for (int i = 0; i < pushList.length(); i++) {
                                JSONObject push = pushList.getJSONObject(i);
                                String createTime = push.getString("date");
                                // Dates are compared as plain strings, so ordering is
                                // lexicographic. For example, three entries with opened N, N, Y
                                // and only the first newer than the read time give a callback of
                                // 1.
                                if ("N".equals(push.getString("opened")) && createTime.compareTo(lastReadTime) > 0) {
                                    unreadCount++;
                                }
                            }
                            webView.evaluateJavascript("javascript:" + callback + "(" + unreadCount + ");", new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        } else {
                            webView.evaluateJavascript("javascript:" + callback + "(0);", new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed response still answers the page with 0, so its badge is
                        // never left waiting.
                        e.printStackTrace();
                        webView.evaluateJavascript("javascript:" + callback + "(0);", new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }
                }

                @Override
                public void onError(String tag, String errorCode) {

                    if (webView == null) {
                        return;
                    }
                    // The error answer is posted to the web view. The page always gets 0 when the
                    // list cannot be fetched.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.evaluateJavascript("javascript:" + callback + "(0);", new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    });


                }

            });

        }

        @JavascriptInterface
        public void setSoftInputMode(int status) {
            Logger.log("###ab12334 JavascriptInterface inappBrowser setSoftInputMode " + status);

            try {
                // Status 1 selects adjust-pan, so the keyboard shifts the window. Any other value
                // selects adjust-resize. onPageStarted resets the mode on the next navigation.
                switch (status) {
                    case 1:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        break;
                    default:
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        break;
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void openOSSetting() {
            Logger.log("###ab12334 챗봇 openOSSetting");
            // Opens the system's details screen for this app's package, where its permissions can
            // be changed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }

        @JavascriptInterface
        public String getAppVersion() {
            Logger.log("###ab12334 챗봇 getAppVersion");
            return AppUtils.getVersionName(LGWebviewActivity.this);
        }

        @JavascriptInterface
        public String getStore() {
            Logger.log("###ab12334 챗봇 getStore");
            // Answers "one" when the package name contains ".one" anywhere, and "google"
            // otherwise.
            int oneIndex = LGWebviewActivity.this.getPackageName().indexOf(".one");
            if (oneIndex > -1) {
                return "one";
            } else {
                return "google";
            }
        }

        @JavascriptInterface
        public void setUnifyID(String unifyId) {
            Logger.log("###ab12334 inappBrowser JavascriptInterface setUnifyID " + unifyId);
            AppUtils.setSessionToken(unifyId);

            // An empty ID means logout. The UNIFY_ID cookie at URL_ROOT is overwritten with an
            // empty value and an expiry in the past so the browser drops it, and the shared status
            // becomes Logout.
            if (TextUtils.isEmpty(unifyId)) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(App.URL_ROOT, "UNIFY_ID=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
            }
        }

        @JavascriptInterface
        public void startOutLink(final String url) {
            Logger.log("###ab1233 챗봇 openLinkOut " + url);
            LGWebviewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getAdPushActive() {
            Logger.log("###ab12334 챗봇 getAdPushActive");
            // Same blocking pattern as getPushActive, but it reads AD_ACTIVITY and stores it under
            // the ad-push key.
            final Semaphore semaphore = new Semaphore(0);
            ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(LGWebviewActivity.this, new NetworkUtility.ObjectListener() {
                @Override
                public void onComplete(String tag, String actionCode, JSONObject response) {
                    String active = response.optString(DeviceInfo.AD_ACTIVITY);
                    PreferenceStore.getInstance(LGWebviewActivity.this).put("KEY_LOCAL_PUSH_AD_ACTIVE", "A".equalsIgnoreCase(active));
                    semaphore.release();
                }

                @Override
                public void onError(String tag, String errorCode) {
                    try {
                        semaphore.release();
                    } catch (Exception e) {
                        semaphore.release();
                    }
                }
            });
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return PreferenceStore.getInstance(LGWebviewActivity.this).getBoolean("KEY_LOCAL_PUSH_AD_ACTIVE") ? "Y" : "N";
        }

        @JavascriptInterface
        public void setAdPushActive(String active) {
            Logger.log("###ab12334 챗봇 setAdPushActive " + active);

            boolean isActive = "Y".equalsIgnoreCase(active);

            AppUtils.updateLocalPushAd(LGWebviewActivity.this, isActive);

            // Records the time of the choice as epoch milliseconds next to the new ad-push state.
            long now = new Date().getTime();
            PreferenceStore.getInstance(LGWebviewActivity.this).put("KEY_LOCAL_PUSH_AD_TIME_2021NEW", now);
        }
    }

    /**
     * Only swaps the drawable, so the look shows whether history exists. onClick still checks
     * canGoBack before navigating.
     */
    private void setBackButtonEnabled(boolean enable) {
        if (!enable) {
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_back_disabled));
        } else {
            backButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_back));
        }
    }


    private void setForwardButtonEnabled(boolean enable) {
        if (!enable) {
            forwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_forward_disabled));
        } else {
            forwardButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tabbar_inapp_b_arrow_forward));
        }
    }

    /**
     * One instance is created per web view, for the main view and for each popup. All of them
     * share this activity's login fields and bars.
     */
    public class LgWebViewClient extends WebViewClient {
        /**
         * Safe to call before the web view exists. It reflects the main web view's forward
         * history, even when a popup triggered the call.
         */
        public final void updateForwardState() {
            if (webView == null) {
                return;
            }
            setForwardButtonEnabled(webView.canGoForward());
        }

        public final void updateBackState() {
            if (webView == null) {
                return;
            }
            setBackButtonEnabled(webView.canGoBack());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log("###ab12334 inappbrowser onPageFinished %s", url);
            if (App.IS_TEST) {
                Logger.log("###ab12334 inappbrowser1 onPageFinished %s", url);
            }
            Logger.log("###ab12334 inappbrowser2 onPageFinished %s", url);
            // Only the options page gets LGEAPPloadAfterFocus called after it finishes loading.
            // The URL must match exactly, including no trailing slash or query.
            if ((App.URL_ROOT + "/mobile-app/option").equals(url)) {
                Logger.log("###ab12334 inappbrowser3 onPageFinished %s", url);
                view.evaluateJavascript("javascript:LGEAPPloadAfterFocus();", result -> {
                });
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // shouldInterceptRequest runs on a background thread for every resource the page
            // loads. Each request URL is checked against login and logout patterns, which is why
            // handleLoginUrl is synchronized.
            handleLoginUrl(request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Called from both the background interception thread and the UI-thread navigation hook.
         * It updates the AppUtils login status, the session token and the fields loggedIn,
         * lastUnifyId, loginFlagPending and autoLoginNoticePending.
         */
        public synchronized void handleLoginUrl(String url) {
            // By operator precedence the login branch runs when the URL starts with one of the
            // three success prefixes while not logged in, or contains the integrateLogin path, or
            // starts with the OAuth success prefix whatever the status.
            if (((url.startsWith(App.URL_LOGIN_SUCCESS)) || (url.startsWith(App.URL_LOGIN_SUCCESS_NEW)) || (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW))) && (AppUtils.getLoginStatus() != AppUtils.LoginStatus.Login) || (url.contains("/sso/api/integrateLogin")) || (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH))) {
                // An OAuth success URL without the state=LGN:: marker returns at once, which also
                // skips the session sync below.
                if (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH) && (!url.trim().contains("state=LGN::"))) {
                    return;
                }
                Logger.log("###ab1233 인앱 로그인 url = " + url);
                // Logging in through one of the newer success prefixes marks that the auto-login
                // notice may be shown once the session is adopted.
                if (((url.startsWith(App.URL_LOGIN_SUCCESS_NEW)) || (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW)) || (url.startsWith(App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH))) && AppUtils.getLoginStatus() != AppUtils.LoginStatus.Login) {
                    autoLoginNoticePending = true;
                }
                // An integrateLogin while already logged in treats the old session as ended. The
                // old token goes to lastUnifyId so the sync below ignores it until a different ID
                // appears.
                if (AppUtils.getLoginStatus() == AppUtils.LoginStatus.Login && url.contains("/sso/api/integrateLogin")) {
                    AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
                    if (!TextUtils.isEmpty(AppUtils.getSessionToken())) {
                        lastUnifyId = AppUtils.getSessionToken();
                        TermsManager.getInstance(LGWebviewActivity.this).updateLoginStatus(LGWebviewActivity.this, AppUtils.getLoginStatus());
                        AppUtils.setSessionToken("");
                    }
                }
                loggedIn = true;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
            } else if (((url.startsWith(App.URL_LOGOUT_SUCCESS)) || (url.startsWith(App.URL_LOGOUT_SUCCESS_NEW)) || (url.startsWith(App.URL_LOGOUT_SUCCESS_ACCOUNT_NEW)))) {
                Logger.log("###ab12334 인앱 로그아웃");
                loggedIn = false;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
                if (!TextUtils.isEmpty(AppUtils.getSessionToken())) {
                    TermsManager.getInstance(LGWebviewActivity.this).updateLoginStatus(LGWebviewActivity.this, AppUtils.getLoginStatus());
                    AppUtils.setSessionToken("");
                }
            }

            // While the status is Logout the unify ID counts as empty, so nothing below can log
            // the user back in.
            String unifyId = AppUtils.getLoginStatus() == AppUtils.LoginStatus.Logout ? "" : AppUtils.getUnifyId();

            // A stored unify ID with no session token means a login that arrived without a login
            // URL, so it is treated as one and flagged with loginFlagPending.
            if (!loggedIn && TextUtils.isEmpty(AppUtils.getSessionToken()) && !TextUtils.isEmpty(unifyId)) {
                loggedIn = true;
                loginFlagPending = true;
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
            }

            // Adopts the unify ID as the session token only if it differs from lastUnifyId. For
            // example, after integrateLogin stored T in lastUnifyId, a unify ID still equal to T
            // is skipped, and a new one U is adopted and lastUnifyId is cleared.
            if (loggedIn && TextUtils.isEmpty(AppUtils.getSessionToken()) && !TextUtils.isEmpty(unifyId) && (TextUtils.isEmpty(lastUnifyId) || (!unifyId.equals(lastUnifyId)))) {
                lastUnifyId = "";
                AppUtils.setSessionToken(unifyId);
                loggedIn = false;
                // Registers the new identity, reports the status to TermsManager, refreshes
                // tracking and flushes cookies, so the adopted session is saved before the notice.
                ThirdPartyManager.INSTANCE.belnoVexSetIdentity(LGWebviewActivity.this, unifyId, null);
                TermsManager.getInstance(LGWebviewActivity.this).updateLoginStatus(LGWebviewActivity.this, AppUtils.getLoginStatus());
                AppUtils.updateTrackingState(LGWebviewActivity.this);
                CookieManager.getInstance().flush();

                String autoToken = AppUtils.getAutoLoginCookie();
                // The notice appears only for a login flagged by autoLoginNoticePending, and only
                // when the auto-login cookie is empty or "Y". It is shown on the UI thread because
                // this may run on the interception thread.
                if (autoLoginNoticePending && (TextUtils.isEmpty(autoToken) || autoToken.equalsIgnoreCase("Y"))) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showConfirmDialogWithListener(
                                    LGWebviewActivity.this,
                                    null,
                                    "자동로그인 처리되었습니다.\n* 설정에서 ON/OFF 가능",
                                    true,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                        }
                                    }
                            );
                        }
                    });
                } else if (!autoLoginNoticePending) {
                    Logger.log("###ab12334 인앱 자동로그인");
                }
                loginFlagPending = false;
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the web view from loading the URL. Only main-frame URLs that go
            // through to the web view get AppUtils.offerBridges.
            boolean handled = shouldOverrideLoad(view, request.getUrl());
            if (!handled && request.isForMainFrame()) {
                AppUtils.offerBridges(view, ((LGWebview) view).bridges, request.getUrl().toString(), getIntent().getStringExtra("url"));
            }
            return handled;
        }

        public final boolean shouldOverrideLoad(WebView view, Uri uri) {
            if (uri != null) {
                // Every navigation also passes through the login-state tracking before any scheme
                // is handled.
                handleLoginUrl(uri.toString());
            }

            // This sign-in page is opened in a custom tab with the login flag instead of inside
            // the web view.
            if (uri.toString().contains("/realms/LGE-MP/protocol/lge-openid-connect/auth") && uri.toString().contains("svc_code=SVC612")) {
                Logger.print("###ab1233 로그인 URL3");
                UrlOpener.INSTANCE.openCustomTabs(LGWebviewActivity.this, uri.toString(), webView, true);
                return true;
            }

            final String uriStr = uri.toString();
            UrlOpener opener = UrlOpener.INSTANCE;
            // A redirect to UrlOpener's login URL is rewritten to the OAuth success URL with the
            // same encoded query and app_redirect_uri pointing back at the login URL, then loaded
            // here with the status set to Login.
            if (uriStr.startsWith(opener.getLoginUrl(LGWebviewActivity.this))) {
                Logger.log("###ab1233 uri = %s", uri.toString());
                String newUrl = null;
                try {
                    newUrl = App.URL_LOGIN_SUCCESS_ACCOUNT_NEW_OAUTH + "?" + opener.encodeQuery(uri.getQuery());
                } catch (NullPointerException e) {
                    if (view.canGoBack()) {
                        view.post(() -> view.goBack());
                    } else {
                        finish();
                    }
                    return true;
                }
                view.loadUrl(opener.setQueryParam(newUrl, "app_redirect_uri", opener.getLoginUrl(LGWebviewActivity.this)));
                AppUtils.setLoginStatus(AppUtils.LoginStatus.Login);
                return true;
            }

            // af-event URLs are never loaded. Their query gives the event name, and the
            // URL-decoded eventValue JSON becomes a map of string values for
            // ThirdPartyManager.appsFlyerLogEvent.
            if (uri.toString().startsWith("af-event://")) {
                String appsFlyerEventName = null;
                String[] urlSplit = uri.toString().split("\\?");
                if (urlSplit.length > 1) {
                    String extraParams = urlSplit[1];
                    HashMap<String, Object> param = new HashMap<>();
                    String[] params = extraParams.split("&");
                    for (String s : params) {
                        // Each pair is split on "=", and pairs without a value are ignored. For
                        // example, eventName=buy&eventValue=%7B%22n%22%3A1%7D gives the name buy
                        // and the map {n: "1"}, because getString turns the number into text.
                        String[] paramValue = s.split("=");
                        String name = paramValue[0];
                        if (paramValue.length > 1) {
                            if ("eventName".equals(name)) {
                                appsFlyerEventName = paramValue[1];
                            } else if ("eventValue".equals(name)) {
                                try {
                                    String urlDecodeParam = URLDecoder.decode(paramValue[1], StandardCharsets.UTF_8.name());
                                    JSONObject jsonObject = new JSONObject(urlDecodeParam);
                                    JSONArray keys = jsonObject.names();
                                    if (keys != null) {
                                        for (int i = 0; i < keys.length(); i++) {
                                            param.put(keys.getString(i), jsonObject.getString(keys.getString(i)));
                                        }
                                    }
                                } catch (JSONException | UnsupportedEncodingException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    ThirdPartyManager.INSTANCE.appsFlyerLogEvent(LGWebviewActivity.this, appsFlyerEventName, param);
                }
                return true;
            }

            if (uri.toString().startsWith("tel:")) {
                Logger.log("###ab12334 inappbrowser SCHEME_TEL");
                final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // A device with no phone radio opens the dialer directly. Otherwise
                // PermissionHelper is asked for code 4358, and dialPhoneUri receives whether every
                // permission was granted.
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    dialPhoneUri(false, uri);
                } else {
                    permissionHelper.requestPermissions(4358, new PermissionHelper.PermissionResultListener() {
                        @Override
                        public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                            boolean flag = grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED);
                            dialPhoneUri(flag, uri);

                        }
                    });
                }

                return true;
            }

            if (uri.toString().startsWith("mailto:")) {
                try {
                    // Mail links go to an ACTION_SENDTO handler. Failures are swallowed and the
                    // web view still does not load them.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }

            if (uri.toString().toLowerCase().startsWith("intent:")) {
                Intent intent = null;
                try {
                    // Parsed intent URIs get the browsable category and lose any explicit
                    // component and selector. They can then only resolve to activities that accept
                    // browsable launches.
                    intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // When no app handles the intent, a network browser_fallback_url is loaded in
                    // this view. Otherwise the store page for the intent's package is opened.
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (URLUtil.isNetworkUrl(fallbackUrl)) {
                        view.loadUrl(fallbackUrl);
                        Logger.log("###ab12334 FALLBACK: " + fallbackUrl);
                        return true;
                    }
                    startActivity(marketIntent);
                } catch (Exception e) {
                }
                return true;
            }

            if (uri.toString().toLowerCase().startsWith("market://")) {
                try {
                    // Store links are started as parsed intents. Any failure is swallowed and the
                    // link is still not loaded.
                    final Intent appIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    if (appIntent != null) {
                        startActivity(appIntent);
                    }
                } catch (Exception e) {
                }
                return true;
            } else if ((uri.toString().toLowerCase().startsWith("http://")) || (uri.toString().toLowerCase().startsWith("https://")) || (uri.toString().toLowerCase().startsWith("javascript:"))) {
                // Do nothing let webView handle the URL.
                return false;
            } else {
                // Any other scheme is offered to ACTION_VIEW handlers. Returning false when none
                // exists lets the web view try the URL itself.
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    if (intent == null) {
                        return false;
                    }
                    final String packageName = intent.getPackage();
                    if (packageName != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        return true;
                    }
                }
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.log("### inappbrowser onPageStarted " + url);
            // Bridges are offered on every page start, in addition to main-frame overrides,
            // comparing the new URL with the intent's original "url" extra.
            AppUtils.offerBridges(view, ((LGWebview) view).bridges, url, getIntent().getStringExtra("url"));

            updateForwardState();
            updateBackState();

            if (urlText != null && url != null) {
                Uri uri = Uri.parse(url);
                if (uri != null && uri.getHost() != null) {
                    urlText.setText(uri.getHost().replace("www.", ""));
                }
            }

            // Popups created for links ending in "#" are tagged "new#". When such a popup
            // navigates, its target is classified again.
            if ("new#".equals(view.getTag())) {
                // Classification: a URL under URL_ROOT + "/" counts as internal unless it starts
                // with an OUTSIDE_URL entry, and any INSIDE_URL prefix makes it internal whatever
                // else matches. onCreateWindow applies the same rule.
                boolean originFlag = url.startsWith(App.URL_ROOT + "/");

                boolean isOutSide = false;
                for (String out : App.OUTSIDE_URL) {
                    if (url.startsWith(out)) {
                        isOutSide = true;
                        break;
                    }
                }
                boolean isInside = false;
                for (String in : App.INSIDE_URL) {
                    if (url.startsWith(in)) {
                        isInside = true;
                        break;
                    }
                }

                // Links outside the site are handed to another app and the popup is closed
                if ((!originFlag || isOutSide) && !isInside) {
                    // An external target is opened by another app, and the popup view is removed
                    // and destroyed. The popup layout hides once no popups remain.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    LGWebviewActivity.this.startActivity(intent);

                    RelativeLayout layout = findViewById(R.id.layoutPopup);
                    layout.removeView(view);
                    view.destroy();

                    if (layout.getChildCount() == 0) {
                        layout.setVisibility(View.GONE);
                    }
                }
            }
            try {
                int currentSoftInputMode = getWindow().getAttributes().softInputMode;
                // A soft-input mode set by setSoftInputMode is put back to unspecified on each
                // navigation. Only a value exactly equal to unspecified or IS_FORWARD_NAVIGATION
                // is left as it is.
                if (currentSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED || currentSoftInputMode == WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) {
                    Logger.log("###ab12334 currentSoftInputMode is SOFT_INPUT_ADJUST_UNSPECIFIED");
                } else {
                    Logger.log("###ab12334 currentSoftInputMode is not SOFT_INPUT_ADJUST_UNSPECIFIED " + currentSoftInputMode);
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Every page start re-enables back. A page that wants back disabled must call
            // setDisableBackBtn again after each navigation.
            App.isNewWebviewDisableBackBtn = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            int errorCode = error.getErrorCode();
            Logger.log("###ab12334 onReceivedError errorCode = " + error.getDescription()
                    + ":::::" + request.getUrl()
                    + ":::::" + request.getMethod()
                    + ":::::" + request.getRequestHeaders()
                    + ":::::" + request.toString());

            // Only host lookup, connect and timeout errors change retryCount. Other error codes
            // are logged only.
            switch (errorCode) {
                case ERROR_HOST_LOOKUP:
                case ERROR_CONNECT:
                case ERROR_TIMEOUT:
                    if (retryCount > 2) {
                        retryCount = 0;
                    } else {
                        retryCount++;
                    }
                    break;
            }
        }

    }

    /**
     * A granted permission shows a confirmation dialog with the number, the URI lowercased without
     * "tel:", and places the call only on confirm. Without the permission the dialer opens with
     * the number filled in.
     */
    private void dialPhoneUri(boolean flagPhone, Uri uri) {
        if (uri == null) {
            return;
        }

        if (flagPhone) {
            AppUtils.showDialog(LGWebviewActivity.this, "전화걸기", uri.toString().toLowerCase().replace("tel:", ""), "전화걸기", "취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, true
            );
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Black backdrop for fullscreen video added to the window's decor view. onTouchEvent returns
     * true so touches that the video view does not take stop here instead of reaching the page
     * underneath.
     */
    public static class FullscreenContainer extends FrameLayout {
        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * One instance per web view. The fields below hold the single fullscreen custom view and what
     * is needed to restore the screen when it ends.
     */
    public class LgChromeClient extends WebChromeClient {
        public FrameLayout customViewContainer;
        public CustomViewCallback customViewCallback;
        public View customView;
        public final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        public int customViewOrientation;

        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns a 10 by 10 bitmap that has never been drawn on, so videos without a poster
            // show that instead of the WebView's default poster image.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view at a time: a second request is ended immediately through
            // its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The current orientation request is saved so onHideCustomView can restore it after
            // the sensor-driven fullscreen rotation.
            customViewOrientation = LGWebviewActivity.this.getRequestedOrientation();
            final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            customViewContainer = new FullscreenContainer(LGWebviewActivity.this);
            customViewContainer.addView(view, fullscreenLayoutParams);
            decor.addView(customViewContainer, fullscreenLayoutParams);

            customView = view;
            setFullscreenFlag(true);
            customViewCallback = callback;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            // Fullscreen is cleared while customView is still set, so setFullscreenFlag can reset
            // that view's system UI before the container is removed and the fields are nulled.
            setFullscreenFlag(false);
            final FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(customViewContainer);
            customViewContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            setRequestedOrientation(customViewOrientation);
        }

        /**
         * Sets or clears FLAG_FULLSCREEN in the window attributes with bit operations that leave
         * the other flags unchanged. The attributes must be set back for the change to apply.
         */
        public final void setFullscreenFlag(boolean enable) {
            final Window window = getWindow();
            final WindowManager.LayoutParams attrs = window.getAttributes();
            if (enable) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            } else {
                attrs.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (customView != null) {
                    customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            window.setAttributes(attrs);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the app shows the dialog itself. The page's JavaScript stays
            // blocked until the button calls confirm.
            AppUtils.showDialog(LGWebviewActivity.this, "", message, "확인", "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }, null, false);

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm and cancel map to the two buttons, so the page's confirm() returns true or
            // false from the user's choice.
            AppUtils.showDialog(LGWebviewActivity.this, "", message, "확인", "취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }, false);

            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // requestFocusNodeHref fills the message data with the href of the focused link.
            // Windows opened by script without a focused link come back with an empty "url".
            Message href = view.getHandler().obtainMessage();     // 새창의 url을 얻어옴
            view.requestFocusNodeHref(href);
            String url = href.getData().getString("url");

            Logger.log("###ab12334 챗봇 onCreateWindow " + url);

            // An empty or non-http URL still gets a popup web view, handed back through the
            // WebViewTransport, so a script that opens a window can navigate it.
            if (TextUtils.isEmpty(url) || ((!url.startsWith("http://")) && (!url.startsWith("https://")))) {
                final WebView webView2 = new LGWebview(LGWebviewActivity.this); // WebView를 생성해줌
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout layout = findViewById(R.id.layoutPopup); // 새 창을 보여줄 Layout
                layout.addView(webView2, lp);
                layout.setVisibility(View.VISIBLE);

                webView2.setWebViewClient(new LgWebViewClient());
                webView2.setWebChromeClient(new LgChromeClient());
                webView2.addJavascriptInterface(new JsBridge(), "android");
                webView2.addJavascriptInterface(new JsBridge(), "empBridge");

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView2);
                resultMsg.sendToTarget();
                return true;
            }

            boolean originFlag = url.startsWith(App.URL_ROOT + "/");
            boolean isOutSide = false;
            for (String out : App.OUTSIDE_URL) {
                if (url.startsWith(out)) {
                    isOutSide = true;
                    break;
                }
            }
            boolean isInside = false;
            for (String in : App.INSIDE_URL) {
                if (url.startsWith(in)) {
                    isInside = true;
                    break;
                }
            }

            if ((originFlag && !isOutSide) || isInside) {
                final WebView webView2 = new LGWebview(LGWebviewActivity.this); // WebView를 생성해줌
                // A trailing "#" tags the popup "new#", so onPageStarted reclassifies its later
                // navigations and can move external ones to another app.
                if (url.endsWith("#")) {
                    webView2.setTag("new#");
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                RelativeLayout layout = findViewById(R.id.layoutPopup); // 새 창을 보여줄 Layout
                layout.addView(webView2, lp);
                layout.setVisibility(View.VISIBLE);

                webView2.setWebViewClient(new LgWebViewClient());
                webView2.setWebChromeClient(new LgChromeClient());
                webView2.addJavascriptInterface(new JsBridge(), "android");
                webView2.addJavascriptInterface(new JsBridge(), "empBridge");

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView2);
                resultMsg.sendToTarget();
                return true;
            } else {
                // 외부 url로 판단되면 외부앱url Scheme이면 앱을 띄우고 아니면 외부Link로 띄운다
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(LGWebviewActivity.this.getPackageManager()) != null) {
                    LGWebviewActivity.this.startActivity(intent);
                    return true;
                } else {
                    Toast.makeText(LGWebviewActivity.this, "해당 링크를 열 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
                    Logger.print("### No Activity found to handle intent for URL: " + url);
                    return true;
                }
            }
        }

        @Override
        public void onCloseWindow(WebView view) {         // 자식 창 닫기
            super.onCloseWindow(view);
            Logger.log("###ab12334 onCloseWindow");
            RelativeLayout layout = findViewById(R.id.layoutPopup);
            // An empty popup layout means the main page itself asked to close, so the activity
            // finishes. Otherwise the closing popup is removed and destroyed.
            if (layout.getChildCount() == 0) {
                finish();
                return;
            } else {
                layout.removeView(view);
                if (view != null) {
                    view.destroy();
                }
                Logger.log("###ab12334 layoutPopup.getChildCount() = " + layout.getChildCount());
                if (layout.getChildCount() == 0) {
                    layout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // The page's geolocation request waits for the permissions behind code 4354. The
            // origin is allowed only if all are granted, and the false third argument means the
            // decision is not remembered for later requests.
            PermissionHelper.getInstance(LGWebviewActivity.this).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    if (requestCode == 4354) {
                        if (grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED)) {
                            enableLocationUpdates();
                            callback.invoke(origin, true, false); // location enabled
                        } else {
                            callback.invoke(origin, false, false); // location disabled
                        }
                    }
                }
            });
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Logger.log("##ab1233 onConsoleMessage %s", consoleMessage.message());
            if (consoleMessage.message().contains("웹소켓 연결 성공!")) {
                new Runnable() {

                    public int count = 0;

                    @Override
                    public void run() {
                    }
                }.run();
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logger.log("###ab12334 챗봇 onShowFileChooser " + filePathCallback.toString() + " " + fileChooserParams);
            // Double check that we don't have any existing callbacks
            try {
                // A leftover callback is answered with null and dropped first, so only one upload
                // is pending when the new callback is stored.
                if (MainActivity.fileUploadCallback != null) {
                    MainActivity.fileUploadCallback.onReceiveValue(null);
                    MainActivity.fileUploadCallback = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            MainActivity.fileUploadCallback = filePathCallback;
            // The camera is offered only when the device has one and the page's input asks for
            // capture.
            boolean forCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && fileChooserParams.isCaptureEnabled();
            // 4356 asks for camera and storage, 4357 for storage only
            int permission = forCamera ? 4356 : 4357;
            PermissionHelper.getInstance(LGWebviewActivity.this).requestPermissions(permission, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    // Each requested permission is matched to its grant by index. For example,
                    // with code 4356, storage granted and camera denied, openFileChooser(true,
                    // false) opens only the picker.
                    if (grantResults.length > 0 && permissions.length > 0) {
                        boolean isEnableStorage = false;
                        boolean isEnableCamera = false;
                        for (int i = 0; i < permissions.length; i++) {
                            if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                isEnableStorage = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                            } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                                isEnableCamera = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                            }
                        }

                        Logger.log("###ab12334 isEnableStorage = " + isEnableStorage + " isEnableCamera = " + isEnableCamera);
                        if (!isEnableStorage && !isEnableCamera) {
                            // With neither permission granted the upload ends empty and the user
                            // sees an alert.
                            MainActivity.fileUploadCallback.onReceiveValue(null);
                            MainActivity.fileUploadCallback = null;
                            AppUtils.showAlert(LGWebviewActivity.this, "", "사진을 업로드하려면 권한이 필요합니다.", true);
                            return;
                        }
                        LGWebviewActivity.this.openFileChooser(isEnableStorage, requestCode == 4356 && isEnableCamera, fileChooserParams);

                    } else {
                        // An empty result falls back to the picker alone.
                        LGWebviewActivity.this.openFileChooser(true, false, fileChooserParams);
                    }
                }
            });
            return true;
        }
    }

    public class PipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("###ab12334 onReceive PipReceiver " + intent.getAction());
            // Reacts only to the close-PiP action and only while this instance is in PiP. A
            // full-screen browser ignores it.
            if ("kr.co.zenlato.android.closepip".equals(intent.getAction()) && inPictureInPicture) {
                Logger.log("###ab12334 pip finish");
                finish();
            }
        }
    }

    /**
     * Name of the page function that receives a scanned code. openScanner and startBarcodeScanner
     * set it, and onActivityResult reads it.
     */
    public String barcodeCallbackName = "";

    public void startBarcodeScanner(String callbackName, boolean openField) {
        // The scanner starts only when request code 4355 returns every permission granted.
        // Otherwise an alert explains that permission is needed.
        PermissionHelper.getInstance(this).requestPermissions(4355, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (requestCode == 4355) {
                    if (grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(r -> r == PackageManager.PERMISSION_DENIED)) {
                        barcodeCallbackName = callbackName;
                        IntentIntegrator launchRequest = new IntentIntegrator(LGWebviewActivity.this);
                        launchRequest.setCaptureActivity(QRActivity.class);
                        // A receipt scan passes showButton = 1 to QRActivity. Its manual-entry
                        // result comes back as DIRECT_INPUT "1".
                        if (openField) {
                            launchRequest.addExtra("showButton", 1);
                        }
                        launchRequest.setOrientationLocked(false);
                        launchRequest.setPrompt("");
                        launchRequest.initiateScan();
                    } else {
                        AppUtils.showAlert(LGWebviewActivity.this, "", "QR/바코드 스캔을 하려면 권한이 필요합니다.", true);
                    }
                }
            }
        });
    }

    public void openMessageBox() {
        startActivityForResult(new Intent(this, MessageActivity.class), REQUEST_ACTIVITY_OPEN_MESSAGEBOX);
    }

    public void openOssLicenses() {
        Intent intent = new Intent(this, OssLicensesMenuActivity.class);
        // The title is set on OssLicensesMenuActivity before the start, so the list opens with it.
        OssLicensesMenuActivity.setActivityTitle("오픈소스 리스트");
        startActivityForResult(intent, REQUEST_ACTIVITY_OSS_LICENSE);
    }

    public void openTermsInWebview() {
        String url = App.URL_ROOT_ACCOUNT + "/terms/emp/detailView?tmsId=LBS_LGCOM_KR&tmsDvdCd=OPT";
        Intent intent = new Intent(LGWebviewActivity.this, LGWebviewActivity.class);
        intent.putExtra("url", url);
        // The terms page opens in a new browser instance showing only the top bar.
        intent.putExtra(SCREEN_TYPE_KEY, AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
        startActivity(intent);
    }

    public void openOneStoreApp() {
        // Posted to the web view because the bridge calls this from its own thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                Uri link = Uri.parse("https://onesto.re/0000755706");
                Intent intent = new Intent(Intent.ACTION_VIEW, link);
                startActivity(intent);
            }
        });
    }

    public void openPlayStoreApp() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                final Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(launchIntent);
            }
        });
    }

    /**
     * Handles "setUrl" broadcasts. A broadcast marked "current" is ignored while a child browser
     * covers this one. The URL is loaded only when both shouldLoadUrl and newWindow are true, and
     * other combinations are only logged.
     */
    public class UrlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("###ab1233 inappbrowser onReceive URLReceiver2 " + intent.getAction());
            if ("kr.co.zenlato.android.setUrl".equals(intent.getAction())) {
                String url = intent.getStringExtra("url");
                Boolean shouldLoadUrl = intent.getBooleanExtra("shouldLoadUrl", false);
                boolean isCloseCustomtabs = intent.getBooleanExtra("close", false);
                boolean isNewWindow = intent.getBooleanExtra("newWindow", false);
                boolean onlyForCurrentWindow = intent.getBooleanExtra("current", false);

                if (!onlyForCurrentWindow || currentWindow) {
                    Logger.log("###ab1233 inappbrowser URLReceiver2 received! " + url + " shouldLoadUrl = " + shouldLoadUrl);
                    if (shouldLoadUrl && isNewWindow) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl(url);
                            }
                        });
                    } else {
                        String webviewUrl = webView.getUrl();
                        if (isCloseCustomtabs) {
                            Logger.log("###ab1233 isCloseCustomtabs close webviewUrl = " + webviewUrl);
                        }
                    }
                }
            }
        }
    }

    private static final int REQUEST_ACTIVITY_CHOOSE_IMAGE_FILE = 36864;
    /**
     * Set from the "pip" extra and used only in onCreate, to request PiP early and to tag the web
     * view "N".
     */
    public Boolean pipRequested = false;
    public Boolean mainPip = false;
    public Boolean hidden = false;
    /**
     * Set when the activity starts in PiP. The first sauceflexEnter from the page consumes it to
     * enter PiP again.
     */
    public Boolean pipPending = false;

    /**
     * Session token that handleLoginUrl set aside on integrateLogin. A unify ID equal to it is not
     * adopted again.
     */
    public String lastUnifyId = "";
    public boolean inPictureInPicture = false;
    /**
     * Raised by handleLoginUrl for logins through the newer success prefixes. It allows the
     * one-time auto-login dialog when the session is adopted.
     */
    public boolean autoLoginNoticePending = false;

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        Logger.log("###ab12334 onPictureInPictureModeChanged " + isInPictureInPictureMode);
        // From Android 8 the system calls the override below, whose super call lands here too
        if (!isInPictureInPictureMode && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            pipActive = false;
            inPictureInPicture = false;
            Logger.log("###ab12334 newWebView sauceflexPictureInPicture OFF2" + pipActive);
            webView.evaluateJavascript("" +
                            "(function() {" +
                            "const iframe = document.querySelector('#sauce'); " +
                            "iframe.contentWindow.postMessage(" +
                            "'sauceflexPictureInPictureOff'" +
                            ",'*')" +
                            ";})();",
                    null);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (newConfig != null) {
            Logger.log("###ab12334 onPictureInPictureModeChanged " + newConfig.toString());
        }

        if (getLifecycle().getCurrentState() != Lifecycle.State.CREATED) {
            getLifecycle().getCurrentState();
            Lifecycle.State startedState = Lifecycle.State.STARTED;
        }

        // Leaving PiP clears both flags, so enterPipMode will request PiP again next time, and
        // posts 'sauceflexPictureInPictureOff' to the #sauce iframe.
        if (!isInPictureInPictureMode) {
            pipActive = false;
            inPictureInPicture = false;
            Logger.log("###ab12334 newWebView sauceflexPictureInPicture OFF");

            webView.evaluateJavascript("" +
                            "(function() {" +
                            "const iframe = document.querySelector('#sauce'); " +
                            "iframe.contentWindow.postMessage(" +
                            "'sauceflexPictureInPictureOff'" +
                            ",'*')" +
                            ";})();",
                    null);
        }
    }

    @Override
    public void onPictureInPictureUiStateChanged(@NonNull PictureInPictureUiState pipState) {
        super.onPictureInPictureUiStateChanged(pipState);
    }

    public void enterPipMode() {
        int v = Build.VERSION.SDK_INT;
        Logger.log("###ab12334 minimize" + v + ":" + "26");
        // PiP needs Android 8 or later, and older versions do nothing here. The aspect ratio
        // 900:1600 reduces to a 9:16 portrait window.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                if (!inPictureInPicture) {
                    pipActive = true;
                    Logger.log("###ab12334 sauceflexPictureInPictureOn");
                    PictureInPictureParams.Builder params = new PictureInPictureParams.Builder();
                    Logger.log("###ab12334 sauceflexPictureInPictureOn1");
                    Rational aspectRatio = new Rational(900, 1600);
                    params.setAspectRatio(aspectRatio);
                    Logger.log("###ab12334 sauceflexPictureInPictureOn2");
                    enterPictureInPictureMode(params.build());
                }
                // Marked as in PiP even when already there, and the #sauce iframe is told PiP is
                // on. A device without PiP support throws IllegalStateException, which shows a
                // toast instead.
                inPictureInPicture = true;
                if (webView != null) {
                    Logger.log("###ab12334 sauceflexPictureInPictureOnq");
                    webView.loadUrl("javascript:" +
                            "(function() {" +
                            "const iframe = document.querySelector('#sauce'); " +
                            "iframe.contentWindow.postMessage(" +
                            "'sauceflexPictureInPictureOn'" +
                            ",'*')" +
                            ";})();");
                    Logger.log("###ab12334 sauceflexPictureInPictureOnw");
                }
            } catch (java.lang.IllegalStateException e) {
                Toast.makeText(this, "PIP 모드를 지원하지 않는 기기입니다.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void openAr(String product) {
        // Delegates to MainActivity.openArProduct with this activity as context. It is used by
        // both the JavaScript bridge and the message-box result.
        MainActivity.openArProduct(this, product);
    }
}
