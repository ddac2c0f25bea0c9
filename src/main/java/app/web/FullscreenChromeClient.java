/*
 * Connects one MainActivity's web view to native features: fullscreen video, popup windows, file
 * and camera uploads, JS dialogs and runtime permissions. An upload runs in stages:
 * onShowFileChooser stores the page callback and asks PermissionHelper for permissions, its
 * listener calls launchFileChooser, which starts an activity with request code 36864, and
 * handleFileChooserResult then answers the page from that activity's result. Fullscreen video
 * pairs onShowCustomView with onHideCustomView through customView, fullscreenContainer and
 * originalOrientation, while setFullscreen toggles the window flags around them. Popup web views
 * are added to layoutPopup by onCreateWindow and removed by onCloseWindow.
 */
package app.web;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;
import kr.co.zenlato.android.web.CustomWebView;
import kr.co.zenlato.android.web.LGWebviewActivity;

import androidx.core.content.ContextCompat;

import account.AppUtils;
import account.PermissionHelper;
import account.PreferenceStore;

import logging.Logger;

/**
 * Chrome client for the main web view. It shows HTML5 fullscreen video in a black overlay on the
 * decor view and opens popup windows inside the shared layoutPopup layout. It also routes file
 * chooser, camera, JS dialog and permission requests through the activity. The pending chooser
 * callback lives in the static MainActivity.fileUploadCallback, so only one chooser can be waiting
 * at a time.
 */
public class FullscreenChromeClient extends WebChromeClient {
    /**
     * Pattern used by getAgreeTimeText for the consent time that showNotificationResultDialog
     * prints.
     */
    public static final String DATE_PATTERN = "yyyy년MM월dd일HH시mm분";

    /**
     * The same match-parent params are passed both when the video view is added to the overlay and
     * when the overlay is added to the decor view.
     */
    public static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public boolean cameraPending = false;
    public boolean chooserPending = false;

    /**
     * Content URI of the temp file the camera app writes into. It is static, so it survives until
     * handleFileChooserResult consumes it. It is set whenever a camera intent can be built, even
     * if only the storage picker is launched afterwards.
     */
    public static Uri cameraImageUri = null;

    public MainActivity activity;
    /**
     * Non-null only between onShowCustomView and onHideCustomView. A second show is refused while
     * it is set, and a hide does nothing while it is null.
     */
    public View customView;
    public FrameLayout fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Orientation the activity requested before fullscreen started; onHideCustomView restores it
     * after removing the overlay.
     */
    public int originalOrientation;


    public String POPUP_URL = "";
    /**
     * Decides how onCreateWindow opens external links: in LGWebviewActivity when true, through an
     * ACTION_VIEW intent when false.
     */
    public boolean openInAppBrowser = false;

    public FullscreenChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a camera intent and a gallery intent, then launches one of them, or a chooser, with
     * request code 36864. isCamera is forced to false when no camera app resolves or the temp file
     * cannot be made. isStorage and isCamera only pick the branch below, and camera availability
     * is checked again on its own.
     */
    public void launchFileChooser(
            boolean isStorage,
            boolean isCamera,
            FileChooserParams fileChooserParams) {
        // 인텐트 생성 및 사진경로 처리
        File photoFile = null;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // 임시파일 생성
                photoFile = File.createTempFile("camera_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                photoFile.deleteOnExit();
            } catch (IOException ex) {
                Logger.logException(ex, "Failed to create temp file");
            }
            // If temp file creation failed, the camera is dropped entirely, so no capture is
            // started without an output target.
            if (photoFile != null) {
                // The authority is the package name plus ".fileprovider", which must match the
                // app's FileProvider declaration. The camera app writes the photo to this URI, and
                // handleFileChooserResult falls back to it when the result carries no data.
                cameraImageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            } else {
                cameraIntent = null;
                isCamera = false;
            }
        } else {
            cameraIntent = null;
            isCamera = false;
        }

        Intent storageIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 버전 (레벨 33)부터 다른 방식 적용 시작..!!
            storageIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        } else {
            storageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            storageIntent.setType("image/*");
        }

        // 다중 선택 모드면 여러 장 선택 허용
        if (fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
            storageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        Logger.e("###ab1233 callFileChooser isStorage=%s isCamera=%s acceptType=%s", isStorage, isCamera, fileChooserParams.getAcceptTypes()[0]);
        try {
            // 해당 기기에 저장소 앱과 카메라 앱이 있는지 확인
            PackageManager packageManager = activity.getPackageManager();
            // An empty list means no app handles the storage intent. The camera test below is
            // false whenever cameraIntent was nulled above.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(storageIntent, 0);
            boolean isStorageInaccessible = activities.isEmpty();
            boolean isCameraAvailable = cameraIntent != null && cameraIntent.resolveActivity(packageManager) != null;

            // The branches are tried in order. Example: with isStorage true, isCamera false, no
            // gallery app and a camera app present, the first three tests fail, and the chooser is
            // built over the storage intent with the camera as its only extra initial intent. With
            // both flags true and both apps present, the chooser offers the gallery plus the
            // camera.
            if (isStorage && !isCamera && !isStorageInaccessible) { //저장소만 허용
                activity.startActivityForResult(storageIntent, 36864);
            } else if (!isStorage && isCamera && isCameraAvailable) { // 카메라만 허용
                activity.startActivityForResult(cameraIntent, 36864);
            } else if (isStorageInaccessible && !isCameraAvailable) { // 저장소, 카메라 모두 접근 불가
                AppUtils.showShortToast(activity, "사진을 가져올 앱이 없습니다.");
            } else { // 모두 허용
                Intent chooser = Intent.createChooser(storageIntent,
                        "사진 가져올 방법을 선택하세요.");
                if (isCameraAvailable) {
                    Intent[] intentArray = new Intent[1];
                    intentArray[0] = cameraIntent;
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                }
                activity.startActivityForResult(chooser, 36864);
            }
        } catch (ActivityNotFoundException e) {
            AppUtils.showShortToast(activity, "사진을 가져올 앱을 실행할 수 없습니다.");
            e.printStackTrace();
        }
    }

    //-------------------------------------------------------------------------
    // 동의 시간
    // yyyy년MM월dd일HH시mm분
    //-------------------------------------------------------------------------
    public final String getAgreeTimeText() {
        // Reads the epoch milliseconds stored under KEY_LOCAL_EMP_MKT_AGREE_TIME and formats them
        // with DATE_PATTERN.
        final PreferenceStore prefs = PreferenceStore.getInstance(activity);
        long millis = prefs.getLong("KEY_LOCAL_EMP_MKT_AGREE_TIME");

        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        return format.format(new Date(millis));
    }

    public void clearPendingFlags() {
        cameraPending = false;
        chooserPending = false;
    }

    public void resetPendingFlags() {
        cameraPending = false;
        chooserPending = false;
    }

    /**
     * Answers the page's chooser with multiple URIs, a single URI, the camera output, or null for
     * cancel, in that order of preference. Every path that answers nulls
     * MainActivity.fileUploadCallback, so a callback receives at most one value.
     */
    public void handleFileChooserResult(int resultCode, Intent data) {
        Logger.e("###ab1233 onActivityResult FullscreenableChromeClient mFilePathCallback = %s mCameraImageUri = %s", MainActivity.fileUploadCallback, cameraImageUri);

        // There is nothing to answer when no chooser request is pending. The paths below read the
        // callback again without a null check, except the posted runnable, which checks it.
        if (MainActivity.fileUploadCallback == null) {
            return;
        }
        // Activity.RESULT_OK 라면 Uri 처리하고 mFilePathCallback Value 채워서 콜백한다 (null 도)
        if (resultCode == Activity.RESULT_OK) { // 성공시 RESULT_OK
            // Data counts as present only with a non-empty data string or clip data. A camera
            // capture written to EXTRA_OUTPUT usually returns neither, so it lands in the
            // cameraImageUri branch.
            if (data != null && (!TextUtils.isEmpty(data.getDataString()) || data.getClipData() != null)) {
                // Clip data wins over the data string, so a multi-select that also sets a data URI
                // is answered with every clip item.
                if (data.getClipData() != null) { //다중 선택
                    // 이미지 여러장이 담긴 데이터
                    ClipData clipData = data.getClipData();
                    // 이미지 각각의 URI를 저장할 리스트
                    List<Uri> uriList = new ArrayList<>();
                    // 각각의 URI를 리스트에 저장
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uriList.add(item.getUri());
                    }
                    // 각각의 URI를 담은 리스트를 URI 배열로 변환
                    final Uri[] uriArray = uriList.toArray(new Uri[0]);

                    Logger.e("###ab1233 onActivityResult FullscreenableChromeClient 이미지 여러장 데이터 length %s", uriArray.length);
                    for (int i = 0; i < uriArray.length; i++) {
                        Logger.e("###ab1233 onActivityResult FullscreenableChromeClient uriArray[%s] = %s", i, uriArray[i].toString());
                    }

                    // Posted with zero delay on the main web view, so the answer runs on a later
                    // pass of its message queue. The callback is re-read inside because another
                    // path may have answered and cleared it by then.
                    activity.getDefaultWebView().postDelayed(new Runnable() {
                        public void run() {
                            // 콜백
                            if (MainActivity.fileUploadCallback != null) {
                                MainActivity.fileUploadCallback.onReceiveValue(uriArray);
                                MainActivity.fileUploadCallback = null;
                            }
                        }
                    }, 0);

                } else { //단일
                    // parseResult turns the data string into an array and can return null; a null
                    // is passed through to the page as a cancel.
                    Uri[] uri = FileChooserParams.parseResult(resultCode, data);
                    if (uri != null && uri.length > 0) {
                        Logger.e("###ab1233 uri[0] = %s", uri[0]);
                    }
                    // Answered synchronously, unlike the multi-select path above.
                    MainActivity.fileUploadCallback.onReceiveValue(uri); // 콜백
                    MainActivity.fileUploadCallback = null;
                }
            } else {
                // Camera fallback: the URI is cleared after use, so a later result without data
                // answers null instead of reusing an old photo.
                if (cameraImageUri != null) {
                    Logger.e("###ab1233 onActivityResult FullscreenableChromeClient mCameraImageUri 데이터 전송됨 %s", cameraImageUri);

                    MainActivity.fileUploadCallback.onReceiveValue(new Uri[]{cameraImageUri}); //카메라 데이터로 콜백함
                    cameraImageUri = null;
                    MainActivity.fileUploadCallback = null;
                } else {
                    Logger.e("###ab1233 onActivityResult FullscreenableChromeClient mCameraImageUri 데이터 없음");
                    // null인 채로 콜백, intent 조회가 안될 때 이렇게한다
                    MainActivity.fileUploadCallback.onReceiveValue(null);
                    MainActivity.fileUploadCallback = null;
                }
            }
        } else { // RESULT_OK가 아닌 다른 result면 콜백
            Logger.e("###ab1233 onActivityResult resultCode != Activity.RESULT_OK");
            // null인 채로 콜백
            MainActivity.fileUploadCallback.onReceiveValue(null);
            MainActivity.fileUploadCallback = null;
        }

    }

    @Override
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        // A blank 10x10 bitmap replaces WebView's default poster image, which is shown before
        // video playback starts.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    // 전체화면 시 표시할 뷰를 추가한다.
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        Logger.e("###ab1233 onShowCustomView");

        // Only one fullscreen view is allowed at a time. A second request is ended at once through
        // its own callback, and the first view stays shown.
        if (customView != null) {
            Logger.e("###ab1233 mCustomView is not null");
            callback.onCustomViewHidden();
            return;
        }

        originalOrientation = activity.getRequestedOrientation();

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();

        // The overlay goes on the decor view rather than the activity layout, so it covers the
        // whole window, including the web view.
        fullscreenContainer = new FullscreenContainer(activity);
        fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
        decor.addView(fullscreenContainer, FULLSCREEN_PARAMS);

        customView = view;
        setFullscreen(true, false, AppUtils.darkStatusBar);
        customViewCallback = callback;

        // Lets the sensor rotate the screen while the video is fullscreen, whatever orientation
        // was requested before.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        super.onShowCustomView(view, callback);
    }

    /**
     * Black full-window frame that holds the video view. onTouchEvent returns true, so touches the
     * video view does not handle stop here and are not passed to the views beneath.
     */
    public static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        Logger.e("###ab1233 onShowCustomView");
        // The orientation argument is ignored. The two-argument version always requests the sensor
        // orientation.
        onShowCustomView(view, callback);
    }

    // 전체화면 시 추가한 뷰를 제거한다.
    @Override
    public void onHideCustomView() {
        // Also covers a hide that arrives without a matching show.
        if (customView == null)
            return;

        Logger.e("###ab1233 onHideCustomView");

        // This runs before customView is cleared because the hide branch of setFullscreen resets
        // the video view's system UI flags through customView.
        setFullscreen(false, false, AppUtils.darkStatusBar);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells WebView the custom view is gone so the page can leave fullscreen as well.
        customViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(originalOrientation);
    }

    // 웹뷰 프로그레스.
    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Posted to the web view's queue. Once progress passes 70, the error view is hidden unless
        // MainActivity.needsReloadOnError is set; for example, 71 hides it and 70 does not.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (newProgress > 70 && !MainActivity.needsReloadOnError) {
                    activity.hideErrorView();

                }
            }
        });

        // Updated directly in the callback, unlike the posted error-view check.
        this.activity.testProgressBar.setProgress(newProgress);

    }

    // 웹뷰 타이틀.
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    // alert
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning true tells WebView that the app shows the dialog and resolves the result
        // itself. The page's script waits until confirm is called from the OK button.
        Logger.e("###ab1233 onJsAlert");
        AppUtils.showDialog(activity, "", message, "확인", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }, null, false);

        return true;
    }

    // confirm
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Logger.e("###ab1233 onJsConfirm");
        // Both buttons resolve the result: OK confirms and the second button cancels, which gives
        // the script true or false.
        AppUtils.showDialog(activity, "", message, "확인", "취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        }, false);

        return true;
    }

    // 상태바 및 네비게이션 바 설정 & hide/show.
    public void setFullscreen(boolean enabled, boolean removeActionBar, boolean darkStatusBar) {

        Window win = activity.getWindow();
        // Flag changes made to winParams take effect only at the final setAttributes call.
        WindowManager.LayoutParams winParams = win.getAttributes();

        // Both callers in this class pass removeActionBar false, so this block always runs first
        // for them. It sets FLAG_FULLSCREEN and the hide-navigation and immersive bits, and the
        // disable path below clears them again. Example: setFullscreen(false, false, x) sets
        // FLAG_FULLSCREEN here and clears it in the else branch, so the window ends without it.
        // darkStatusBar matters only when removeActionBar is true.
        if (!removeActionBar) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        if (enabled) {
            // Lays content under a transparent status bar. These calls replace the whole
            // visibility value instead of OR-ing into it, and darkStatusBar decides whether the
            // light-status-bar flag is included.
            if (removeActionBar) {
                win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(Color.TRANSPARENT);
                if (darkStatusBar) {
                    win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            if (removeActionBar) {
                if (customView != null) {
                    customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

                // Clearing LAYOUT_FULLSCREEN lets content move back below the status bar. The
                // light-status-bar bit is added back only when darkStatusBar is false.
                if (darkStatusBar) {
                    win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE));
                } else {
                    win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE) | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                if (this.activity.getDefaultWebView() != null) {
                    this.activity.getDefaultWebView().clearFocus();
                }
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (customView != null) {
                    customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE));
                if (this.activity.getDefaultWebView() != null) {
                    this.activity.getDefaultWebView().clearFocus();
                }
            }
            // Runs after both hide branches, so the navigation and immersive bits always end
            // cleared and the main web view loses focus.
            win.getDecorView().setSystemUiVisibility(win.getDecorView().getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE));
            if (this.activity.getDefaultWebView() != null) {
                this.activity.getDefaultWebView().clearFocus();
            }
        }
        win.setAttributes(winParams);
    }

    // 새 창(팝업) 웹뷰 생성 처리
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger.e("###ab1233 onCreateWindow");

        // requestFocusNodeHref fills msg's data bundle with the focused link under "url". When the
        // window is opened by script without a focused link, url can be empty, and the last branch
        // then opens a popup.
        Handler handler = view.getHandler();
        Message msg = handler.obtainMessage();
        view.requestFocusNodeHref(msg);
        String url = msg.getData().getString("url");
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            Logger.e("###ab1233 onCreateWindow _blank");
            boolean isRootUrl = url.startsWith(App.URL_ROOT + "/");
            Logger.e("###ab1233 onCreateWindow isAcme1 : %s:%s:%s", isRootUrl, App.URL_ROOT, url);
            boolean isInsideHost = false;
            boolean isOutSide = false;
            for (String host : App.OUTSIDE_URL) {
                if (url.startsWith(host)) {
                    isOutSide = true;
                    break;
                }
            }
            for (String host : App.INSIDE_URL) {
                if (url.startsWith(host)) {
                    isInsideHost = true;
                    break;
                }
            }


            Logger.e("###ab1233 onCreateWindow isAcme : %s:%s:%s", isRootUrl, isOutSide, isInsideHost);

            // && binds tighter than ||, so the test reads (root URL and not listed outside) or
            // listed inside. Example: URL_ROOT + "/a" matching no OUTSIDE_URL prefix opens a
            // popup, and a URL matching an INSIDE_URL prefix opens a popup even if it also matches
            // an OUTSIDE_URL prefix.
            if (isRootUrl && !isOutSide || isInsideHost) {
                Logger.e("###ab1233 onCreateWindow 내부링크");
                CustomWebView newWebView = new CustomWebView(this.activity);

                // Popups for links ending in "#" get the tag "new#". Popups from the branch for
                // empty or non-http URLs get "new".
                if (url.endsWith("#")) {
                    newWebView.setTag("new#");
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                RelativeLayout layoutPopup = this.activity.findViewById(R.id.layoutPopup);
                layoutPopup.addView(newWebView, params);
                // The popup layer is made visible for each added popup; onCloseWindow hides it
                // only once it is empty.
                layoutPopup.setVisibility(View.VISIBLE);
                Logger.e("###ab1233 새창으로 열기2");

                // window간 관계 설정
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                // Handing the new view to the transport and sending resultMsg makes WebView load
                // the requested window into it as a child of the opener.
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
            } else {
                Logger.e("###ab1233 onCreateWindow 외부링크 url = %s", url);
                if (openInAppBrowser) {
                    Intent intent = new Intent(this.activity, LGWebviewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
                    activity.startActivity(intent);
                } else {
                    try {
                        // resultMsg is sent without a web view set on the transport. The URL then
                        // goes to whatever app handles ACTION_VIEW.
                        resultMsg.sendToTarget();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showShortToast(activity, "연결할 앱이 없습니다.");
                        e.printStackTrace();
                    }

                }
            }
        } else {
            Logger.e("###ab1233 onCreateWindow %s", url);
            // Same popup setup as the internal branch, used when the URL is empty or has a scheme
            // other than http or https.
            CustomWebView newWebView = new CustomWebView(this.activity);
            newWebView.setTag("new");

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            RelativeLayout layoutPopup = this.activity.findViewById(R.id.layoutPopup);
            layoutPopup.addView(newWebView, params);
            layoutPopup.setVisibility(View.VISIBLE);
            Logger.e("###ab1233 새창으로 열기1 url = %s %s", url, resultMsg);

            // window간 관계 설정
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

        }
        // Every path returns true, telling WebView that window creation was handled here.
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);

        RelativeLayout layoutPopup = this.activity.findViewById(R.id.layoutPopup);

        layoutPopup.removeView(window);
        Logger.e("###ab1233 새창 닫기");

        // The MainActivity flag decides whether the main page is refreshed after a popup closes.
        if (MainActivity.needsReloadMainWebView) {
            this.activity.getDefaultWebView().reload();
        }

        if (window != null) {
            window.destroy();
        }

        // The layer stays visible while stacked popups remain and is hidden only when the last one
        // is removed.
        if (layoutPopup.getChildCount() == 0) {
            layoutPopup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Logger.e("##ab1233 onConsoleMessage %s", consoleMessage.message());

        return super.onConsoleMessage(consoleMessage);
    }

    // FILECHOOSER

    @Override
    public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
        Logger.e("###ab1233 onShowFileChooser %s %s", filePathCallback.toString(), fileChooserParams);

        try {
            // A request still waiting is answered with null before being replaced, so the earlier
            // page chooser is not left pending. An IllegalStateException there is logged, and the
            // new callback is stored anyway.
            if (MainActivity.fileUploadCallback != null) {
                MainActivity.fileUploadCallback.onReceiveValue(null);
                MainActivity.fileUploadCallback = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        MainActivity.fileUploadCallback = filePathCallback;

        boolean cameraRequested = false;
        // The camera is offered only when the device has a camera and the page asked for capture,
        // such as an input with a capture attribute.
        if (this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) && fileChooserParams.isCaptureEnabled()) {
            cameraRequested = true;
        }

        if (this.activity != null) {
            // 4356: 카메라 포함 요청, 4357: 저장소 요청
            PermissionHelper.getInstance(this.activity).requestPermissions(cameraRequested ? 4356 : 4357, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(int operationCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    Logger.e("###ab1233 checkPermissionWithConfirm onResult");
                    boolean isEnableCamera = false;
                    // 권한 요청 결과가 있는 경우
                    if (grantResults.length > 0 && permissions.length > 0) {
                        // The last CAMERA entry decides isEnableCamera. Example: under code 4356,
                        // CAMERA denied with a storage permission granted answers null and shows
                        // the alert; under code 4357, the same results launch storage only.
                        for (int i = 0; i < permissions.length; i++) {
                            // 사용자가 허용한 권한인 CAMERA인지 check
                            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                                // 카메라 권한을 허용했을 경우 true
                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                    isEnableCamera = true;
                                }
                                // 카메라 권한을 거부했을때 false
                                else {
                                    isEnableCamera = false;
                                }
                            }
                        }

                        Logger.e("###ab1233 isEnableCamera = %s", isEnableCamera);
                        if (!isEnableCamera && operationCode == 4356) {
                            if (MainActivity.fileUploadCallback == null) {
                                return;
                            }
                            MainActivity.fileUploadCallback.onReceiveValue(null);
                            MainActivity.fileUploadCallback = null;
                            AppUtils.showAlert(activity, "", "카메라 권한이 필요합니다.", true);
                            return;
                        } else {
                            launchFileChooser(true, operationCode == 4356 && isEnableCamera, fileChooserParams);
                        }
                    } else {
                        // Empty result arrays fall back to storage only, even for code 4356.
                        launchFileChooser(true, false, fileChooserParams);
                    }
                }
            });
        }

        // Returning true tells WebView the callback will be answered later, from
        // handleFileChooserResult or from the listener above.
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        Logger.e("###ab1233 onPermissionRequest: %s", Arrays.toString(request.getResources()));
        // Handled on the UI thread. Only video-capture resources are ever granted: a request for
        // video and audio capture gets just the video entry, and a request without video capture
        // is denied.
        activity.runOnUiThread(() -> {  // UI 스레드에서 실행된다.
            String[] videoResources = videoCaptureResources(request);
            if (videoResources.length == 0) {
                Logger.e("###ab1233 onPermissionRequest: Unsupported resources");
                request.deny();
                return;
            }
            // If the Android camera permission is already held, the request is answered at once.
            // Otherwise CameraPermissionCallback answers it after the runtime prompt.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Logger.e("###ab1233 onPermissionRequest: Granting camera permission");
                request.grant(videoResources);
            } else {
                Logger.e("###ab1233 onPermissionRequest: Requesting camera permission");
                PermissionHelper.getInstance(activity).requestPermissions(4356, new CameraPermissionCallback(this, request), "카메라 권한이 필요합니다.");
            }
        });
    }

    /**
     * Same filter as in CameraPermissionCallback: video-capture entries in request order, or an
     * empty array when there are none.
     */
    private static String[] videoCaptureResources(PermissionRequest request) {
        List<String> resources = new ArrayList<>();
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                resources.add(resource);
            }
        }
        return resources.toArray(new String[0]);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);

        Logger.e("###ab1233 onGeolocationPermissionsShowPrompt origin = %s callback = %s", origin, callback.toString());

        // The page's callback is answered with retain false, so WebView does not remember the
        // decision and asks again on the next prompt.
        PermissionHelper.getInstance(activity).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionResult(int operationCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                // results will have the permission results
                if (operationCode == 4354) {
                    boolean isAllow = false;
                    // Location is allowed only if at least one result exists and none is denied.
                    // Example: [GRANTED, DENIED] gives false, and an empty array also gives false.
                    if (grantResults.length > 0) {
                        isAllow = true;

                        for (int i : grantResults) {
                            if (i == PackageManager.PERMISSION_DENIED) {
                                isAllow = false;
                            }
                        }
                    }

                    if (isAllow) {
                        // The location tracker is started before the page is told it may use
                        // location.
                        activity.startLocationTracker();
                        callback.invoke(origin, true, false);
                    } else {
                        Logger.e("###ab1233 onGeolocationPermissionsShowPrompt 위치 권한 없음");
                        callback.invoke(origin, false, false);
                    }
                }
            }
        });
    }

    /**
     * The activity parameter only hosts the dialog; the consent time still comes from this
     * client's own activity field. The OK listener has an empty body.
     */
    public final void showNotificationResultDialog(final MainActivity activity, boolean isEnabledPush) {
        String msg = this.getAgreeTimeText() + "\n" +
                "알림 " + (isEnabledPush ? "허용" : "거부") + " 처리가 완료되었습니다.";

        AppUtils.showConfirmDialog(activity, "", msg, "확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, true);
    }
}
