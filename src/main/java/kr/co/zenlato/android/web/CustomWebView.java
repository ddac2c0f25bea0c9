/*
 * Hosts the app's web content and connects page scripts to the native screen. Construction
 * configures cookies, web settings, the user agent, the JavaScript bridges and the chrome, view
 * and download clients; any Context other than a MainActivity fails the constructor cast. Page
 * calls arrive on a WebView background thread, are mostly posted to the UI thread, and answer back
 * through evaluateJavascript using a callback name the page supplies. Keyboard, scroll and bridge
 * handlers all share the bottom-menu state: static flags on MainActivity plus isLayerPopup and
 * isMenuHidden here. Batch downloads enqueue DownloadManager requests, poll until each finishes,
 * optionally watermark, then media-scan and return counts as JSON.
 */
package kr.co.zenlato.android.web;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.belnovex.android.NetworkUtility;
import com.belnovex.android.dataset.DeviceInfo;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.stream.Collectors;

import kr.co.zenlato.android.App;
import kr.co.zenlato.android.MainActivity;
import kr.co.zenlato.android.R;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import account.PermissionHelper;
import account.PreferenceStore;
import account.UrlOpener;
import account.AppUtils;
import account.LocationTracker;
import account.ThirdPartyManager;


import logging.Logger;

import app.web.AppWebViewClient;
import app.web.BlobDownloader;
import app.web.FullscreenChromeClient;

//---------- WebView Custom ----------//

public class CustomWebView extends WebView {
	/**
	 * Set by every constructor by casting the Context, so construction fails with
	 * ClassCastException unless the view is created by a MainActivity. The bridge, the listeners
	 * and the download code all dereference it.
	 */
	public MainActivity mainActivity;
	/**
	 * Only the one-argument constructor assigns this field; the inflation constructors leave it
	 * null, so code needing a Context uses mainActivity or getContext() instead.
	 */
	public Context context;

	public AppWebViewClient webViewClient;
	public FullscreenChromeClient chromeClient;

	/**
	 * The instance exposed to pages as both "android" and "empBridge". resumeAndCheckPush also
	 * calls it directly. JsBridge has no fields of its own, so the separate instance registered as
	 * "sauceflex" behaves the same way.
	 */
	public JsBridge jsBridge;
	/**
	 * Built with the activity and exposed to pages as "FileDownloader".
	 */
	public BlobDownloader fileDownloader;
	/** The page's bridges by name, as added (see AppUtils.offerBridges). */
	public final Map<String, Object> bridges = new HashMap<>();

	/**
	 * configureSettings runs last because it reads mainActivity, which must already be assigned.
	 */
	public CustomWebView(@NonNull Context context) {
		super(context);
		this.context = context;
		this.mainActivity = (MainActivity)context;

		configureSettings();
	}

	public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.mainActivity = (MainActivity)context;

		configureSettings();
	}

	public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mainActivity = (MainActivity)context;

		configureSettings();
	}

	public CustomWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.mainActivity = (MainActivity)context;

		configureSettings();
	}

	/**
	 * Each object is recorded in bridges before it is registered, so the map always mirrors the
	 * registered names. A second add under the same name replaces the earlier entry. The calls
	 * made from configureSettings happen after super(...) returns, so the field initializer for
	 * bridges has already run.
	 */
	@Override
	public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
		bridges.put(name, object);
		super.addJavascriptInterface(object, name);
	}

	/**
	 * Final because every constructor calls it. The order is web settings, user agent, bridges,
	 * clients, the download listener, and last the "main"-only listeners. It is public and can run
	 * again on the same view.
	 */
	public final void configureSettings() {
		// Set cookie
		CookieManager cookie = CookieManager.getInstance();
		// Cookies are accepted, including third-party cookies for this view, so session cookies
		// set by the site reach the native download requests that read CookieManager.
		cookie.setAcceptCookie(true);
		cookie.setAcceptThirdPartyCookies(this, true);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		// Lets page media start playing without a user tap.
		settings.setMediaPlaybackRequiresUserGesture(false);
		// Together with overview mode, the page is laid out for a wide viewport and zoomed out to
		// fit the screen width on load.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Fixing text zoom at 100 keeps the system font-size setting from rescaling page text.
		settings.setTextZoom(100);

		// Enable window open
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// With multiple windows supported, window.open and target=_blank are handed to the
		// WebChromeClient set below instead of loading in this view.
		settings.setSupportMultipleWindows(true);

		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		// An https page cannot load any http subresource.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		// Pinch zoom works, but the on-screen zoom buttons are hidden.
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(true);

		// Tests the FLAG_DEBUGGABLE bit of the application flags. setWebContentsDebuggingEnabled
		// is static and affects every WebView in the process, but it is enabled only for
		// debuggable builds.
		boolean isDebuggable = 0 != (mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
		if(isDebuggable)
			setWebContentsDebuggingEnabled(true);

		// UserAgent
		String appendUserAgent = "LGEAPP";
		// Any package name that contains "one" anywhere gets the store suffix. getStore applies a
		// narrower test for ".one".
		if(mainActivity.getPackageName().indexOf("one") > -1)
			appendUserAgent = appendUserAgent + "-ONESTORE";

		String useragent = settings.getUserAgentString();
		// The contains check finds the base token whether or not the suffix is present, so running
		// configureSettings again never appends the token a second time.
		if(!useragent.contains(" LGEAPP"))
			settings.setUserAgentString(useragent + " " + appendUserAgent);

		// Set Interface
		jsBridge = new JsBridge();
		// The same object sits under two names, so pages using either name reach identical
		// methods.
		addJavascriptInterface(jsBridge, "android");
		addJavascriptInterface(jsBridge, "empBridge");
		addJavascriptInterface(new JsBridge(), "sauceflex");

		fileDownloader = new BlobDownloader(mainActivity);
		addJavascriptInterface(fileDownloader, "FileDownloader");

		// Set WebChromeClient
		chromeClient = new FullscreenChromeClient(mainActivity);
		setWebChromeClient(chromeClient);

		// Set WebViewClient
		webViewClient = new AppWebViewClient(mainActivity);
		setWebViewClient(webViewClient);

		// Set DownloadListener
		setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {

			Logger.debug("###ab1233 onDownloadStart " + url);

			if (mainActivity != null) {

				PermissionHelper.getInstance(mainActivity).requestPermissions(4353, new PermissionHelper.PermissionResultListener() {
					@Override
					public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
						if (requestCode == 4353) {
							boolean allGranted = true;
							if (grantResults.length > 0) {
								for (int result : grantResults) {
									if (result == PackageManager.PERMISSION_DENIED) {
										allGranted = false;
									}
								}
							}
							if (allGranted) {
								downloadFile(url, userAgent, contentDisposition, mimeType);
							}
						}
					}
				});

			}
		});

		// getTag() is read during construction, so only a view whose tag is already "main" at this
		// point (for example from layout attributes) gets the scroll and keyboard listeners.
		// Setting the tag later adds neither.
		if("main".equals(getTag())) {
			//Setting ScrollListener
			setupScrollListener();

			// Hide the bottom menu while the soft keyboard is shown
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					getWindowVisibleDisplayFrame(r);
					int screenHeight = getRootView().getHeight();
					// Whatever part of the root view lies below the visible frame is taken as
					// keyboard height.
					int keypadHeight = screenHeight - r.bottom;
					final View layoutMenu = mainActivity.findViewById(R.id.layoutMenu);

					// The keyboard counts as open when more than 15% of the root height is
					// covered. Example: root 2400, frame bottom 1500, keypad 900 > 360, so the
					// menu hides; with frame bottom 2300, keypad 100 < 360, so it counts as
					// closed.
					if (keypadHeight > screenHeight * 0.15) {
						// While a layer popup controls the menu, the keyboard leaves it alone,
						// because isLayerPopup saves and restores the same flags itself.
						if (!isMenuHidden && !isLayerPopup) {
							Logger.debug("###ab1233 탭바 숨김");
							// The current visibility is saved into isBottomMenuShown and
							// isTabEnabled before isMenuVisible is cleared, so the restore branch
							// can bring it back.
							MainActivity.isBottomMenuShown = MainActivity.isMenuVisible;
							MainActivity.isTabEnabled = MainActivity.isMenuVisible;
							MainActivity.isMenuVisible = false;
							layoutMenu.setVisibility(View.GONE);
							mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(View.GONE);
							// isMenuHidden takes the saved value. If the menu was not visible, it
							// stays false and the restore branch never fires for this keyboard
							// session.
							isMenuHidden = MainActivity.isBottomMenuShown;
						}
					} else {
						if (isMenuHidden && !isLayerPopup) {
							Logger.debug("###ab1233 탭바 원복");
							// Scroll-driven visibility comes back only if tabs were enabled when
							// the keyboard opened.
							MainActivity.isMenuVisible = MainActivity.isTabEnabled;
							// Captured now, so the spacer decision below uses the dismissed state
							// at keyboard close.
							final boolean isDismissed = MainActivity.isMenuDismissed;

							// The menu reappears 200 ms later and reads isBottomMenuShown when the
							// runnable runs, not now. The spacer is updated immediately.
							layoutMenu.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (layoutMenu != null) {
										layoutMenu.setVisibility(MainActivity.isBottomMenuShown ? View.VISIBLE : View.GONE);
									}
								}
							}, 200);
							// The spacer is shown only when the menu is coming back and is not in
							// overlay (dismissed) mode.
							mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(isDismissed || !MainActivity.isBottomMenuShown ? View.GONE : View.VISIBLE);
							isMenuHidden = false;
						}
					}
				}
			});
		}
	}

	public void clearChromeClientFlags() {
		chromeClient.clearPendingFlags();
	}

	public void resetChromeClientFlags() {
		chromeClient.resetPendingFlags();
	}

	/**
	 * The activity forwards its results here. Code 36864 completes a file chooser in the chrome
	 * client. Code 49374 carries a scan result in the CALLBACK, BARCODE and DIRECT_INPUT extras;
	 * any other code is ignored.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 36864) {
			chromeClient.handleFileChooserResult(resultCode, intent);
		}
		else if (requestCode == 49374) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					String callback = intent.getStringExtra("CALLBACK");
					String scanData = intent.getStringExtra("BARCODE");

					Logger.debug("###ab1233 callback = " + callback);
					Logger.debug("###ab1233 barcode = " + scanData);

					String directInput = intent.getStringExtra("DIRECT_INPUT");
					// When DIRECT_INPUT is "1", the scanned data is ignored and the page's
					// receiptCodeDirectInput is called with no arguments.
					if (directInput != null && directInput.equals("1")) {
						callJsFunction("receiptCodeDirectInput", null);
					}
					else {
						// An empty or missing barcode produces no page call at all.
						if (!TextUtils.isEmpty(scanData)) {
							// Scanned data is passed as an escaped string literal
							String jsFunction = "javascript:" + callback + "(" + JSONObject.quote(scanData) + ");";

							evaluateJavascript(jsFunction, value -> {
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Set by the bridge's isLayerPopup. While true, the keyboard listener leaves the menu alone;
	 * showBottomMenu(true) clears it.
	 */
	public boolean isLayerPopup = false;
	/**
	 * Set by getDevicePushState and consumed once by resumeAndCheckPush, which then calls the
	 * page's getPushState().
	 */
	public boolean pushStateRequested = false;
	/**
	 * True while the keyboard or a layer popup has hidden a menu that was visible and must be
	 * restored.
	 */
	public boolean isMenuHidden = false;
	public class JsBridge {
		@JavascriptInterface
		public void downloadSplash(String startDateTime, String endDateTime, String assetUrl) {
			Logger.debug("###ab1233 downloadSplash " + startDateTime + ":" + endDateTime + ":" + assetUrl);

			// 저장하고, 다운로드함
			PreferenceStore.getInstance(mainActivity).put("startDate", startDateTime);
			PreferenceStore.getInstance(mainActivity).put("endDate", endDateTime);

			downloadSplashFile(assetUrl);
		}

		/**
		 * isMenuDismissed is reset first, so the captured isDismissed is always false and the
		 * spacer simply follows visible.
		 */
		public void setMenuVisibility(boolean visible) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.isMenuDismissed = false;
					final boolean isDismissed = MainActivity.isMenuDismissed;
					mainActivity.findViewById(R.id.layoutMenu).setVisibility(visible ? View.VISIBLE : View.GONE);
					mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(isDismissed || !visible ? View.GONE : View.VISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void flushCookie() {
			Logger.debug("###ab1233 JavascriptInterface flushCookie");
			// Writes in-memory cookies to persistent storage, so they survive the process ending.
			CookieManager.getInstance().flush();
		}

		@JavascriptInterface
		public void clearCache() {
			Logger.debug("###ab1233 JavaScriptInterface clearCache()");
			// Clearing the cache touches the WebView, so it is posted to the main looper instead
			// of running on the bridge thread.
			new Handler(Looper.getMainLooper()).post(() -> mainActivity.clearWebViewCache());
		}

		@JavascriptInterface
		public float getBottomMenuHeight() {
			Logger.debug("###ab1233 JavascriptInterface getBottomMenuHeight");
			// Converts pixels to density-independent units by dividing by densityDpi/160. Example:
			// a 168 px menu at 480 dpi gives 168 / 3 = 56.
			return mainActivity.findViewById(R.id.layoutMenu).getHeight() / ((float)mainActivity.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		}

		@JavascriptInterface
		public String getOSPush() {
			Logger.debug("###ab1233 JavascriptInterface getOSPush");
			return NotificationManagerCompat.from(mainActivity).areNotificationsEnabled() ? "Y" : "N";
		}

		@JavascriptInterface
		public void setUnifyID(String unifyID) {
			// The token is always stored. A null or empty ID also expires the UNIFY_ID cookie, by
			// writing an empty value with an expiry in the past, and sets the login status to
			// Logout.
			Logger.debug("###ab1233 JavascriptInterface setUnifyID " + unifyID);
			AppUtils.setSessionToken(unifyID);

			if (TextUtils.isEmpty(unifyID)) {
				CookieManager.getInstance().setCookie(App.URL_ROOT, "UNIFY_ID=;expires=Mon, 17 Oct 2011 10:47:11 UTC;");
				AppUtils.setLoginStatus(AppUtils.LoginStatus.Logout);
			}
		}

		@JavascriptInterface
		public void setTopMargin(String marginStr) {
			Logger.debug("###ab1233 JavascriptInterface setTopMargin " + marginStr);

			// Integer.valueOf throws NumberFormatException for null as well as for non-numeric
			// text, so either input leaves the margin unchanged.
			try {
				int margin = Integer.valueOf(marginStr);
				mainActivity.setTopMargin(margin);
			} catch (NumberFormatException ignore) {
			}
		}

		@JavascriptInterface
		public void setCustomerUserId(String userId) {
			Logger.debug("###ab1233 JavascriptInterface setCustomerUserId " + userId);
			ThirdPartyManager.INSTANCE.appsFlyerSetCustomerUserId(userId);
		}

		@JavascriptInterface
		public void share(String subject, String msg, String path) {
			Logger.debug("###ab1233 JavascriptInterface share " + subject + ", " + msg + ", " + path);
			AppUtils.shareText(mainActivity, subject, msg, path);
		}

		@JavascriptInterface
		public int getStatusBarHeight(String unit) {
			// A null unit defaults to "px"; the conversion itself happens in the activity.
			if(null == unit)
				unit = "px";
			Logger.debug("###ab1233 JavascriptInterface getStatusBarHeight " + unit);
			return mainActivity.getStatusBarHeight(unit);
		}

		@JavascriptInterface
		public void setSoftInputMode(int mode) {
			Logger.debug("###ab1233 JavascriptInterface setSoftInputMode " + mode);

			try {
				// Mode 1 selects adjustPan and every other value selects adjustResize.
				// App.KEYPAD_OPTION changes at once, but the window change is posted to the UI
				// thread.
				if (mode == 1) {
					App.KEYPAD_OPTION = kr.co.zenlato.android.TestConfig.SoftInputMode.adjustPan;
					mainActivity.runOnUiThread(() -> mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN));
				}
				else {
					App.KEYPAD_OPTION = kr.co.zenlato.android.TestConfig.SoftInputMode.adjustResize;
					mainActivity.runOnUiThread(() -> mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE));
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void requestCameraPermission() {
			// Request code 100. The result goes to the activity's permission callback, not back to
			// the page.
			ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.CAMERA}, 100);
		}

		@JavascriptInterface
		public void getLocation(String callbackFunction) {
			Logger.debug("###ab1233 JavascriptInterface getLocation " + callbackFunction);

			if (PermissionHelper.getInstance(mainActivity).isPermissionRequired(4354)) {

				PermissionHelper.getInstance(mainActivity).requestPermissions(4354, new PermissionHelper.PermissionResultListener() {
					@Override
					public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
						if (requestCode == 4354) {
							// allGranted becomes true only for a non-empty result array, so a
							// cancelled request (empty array) is treated as a denial.
							boolean allGranted = false;
							if (grantResults.length > 0) {
								allGranted = true;
								for (int result : grantResults) {
									if (result == PackageManager.PERMISSION_DENIED) {
										allGranted = false;
									}
								}
							}
							if (allGranted) {
								MainActivity.locationTracker = new LocationTracker(mainActivity);

								evaluateJavascript("javascript:" + callbackFunction + "('" + mainActivity.getLocationString() + "');", value -> {});
								reload();
							}
							else {
								Logger.debug("###ab1233 JavascriptInterface getLocation " + callbackFunction + "('');");
								evaluateJavascript("javascript:" + callbackFunction + "('');", value -> {});
							}
						}
					}
				});

			} else {
				// Posted to this view's handler because evaluateJavascript must run on the UI
				// thread.
				post(new Runnable() {
					@Override
					public void run() {
						evaluateJavascript("javascript:" + callbackFunction + "('" + mainActivity.getLocationString() + "');", result -> {});
						Logger.debug("###ab1233 JavascriptInterface getLocation " + callbackFunction + "('" + mainActivity.getLocationString() + "');");
					}
				});
			}
		}

		@JavascriptInterface
		public String getLocation() {
			Logger.debug("###ab1233 JavascriptInterface getLocation");
			return mainActivity.getLocationString();
		}

		//위치정보 on/off 액션
		@JavascriptInterface
		public void setLocationActive(String yn) {
			Logger.debug("###ab1233 JavascriptInterface setLocationActive " + yn);
			// Only "Y", in any case, means on; null and any other text mean off. The flag is
			// stored before the tracker is started or stopped.
			boolean isActive = "Y".equalsIgnoreCase(yn);
			PreferenceStore.getInstance(mainActivity).put("KEY_LOCAL_LOCATION_ACTIVE", isActive);

			if (isActive) {
				mainActivity.startLocationTracker();
			}
			else {
				mainActivity.stopLocationTracker();
			}
		}

		//위치정보 on/off 상태조회
		@JavascriptInterface
		public String getLocationActive() {
			boolean isActive = PreferenceStore.getInstance(mainActivity)
							  .getBoolean("KEY_LOCAL_LOCATION_ACTIVE", true);
			String ret = isActive ? "Y" : "N";
			Logger.debug("###ab1233 JavascriptInterface getLocationActive " + ret);
			return ret;
		}

		@JavascriptInterface
		public void openLinkOut(String appUrl) {
			Logger.debug("###ab1233 JavascriptInterface openLinkOut " + appUrl);
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
						mainActivity.startActivity(openIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void setVisibilityBadge(String yn) {
			Logger.debug("###ab1233 JavascriptInterface setVisibilityBadge " + yn);
			// Only "Y", in any case, stores true.
			boolean isActive = "Y".equalsIgnoreCase(yn);
			PreferenceStore.getInstance(mainActivity).put("KEY_LOCAL_SHOW_BADGE", isActive);
		}

		@JavascriptInterface
		public String getVisibilityBadge() {
			Logger.debug("###ab1233 JavascriptInterface getVisibilityBadge");
			boolean isActive =
					PreferenceStore.getInstance(mainActivity)
							.getBoolean("KEY_LOCAL_SHOW_BADGE");
			return isActive ? "Y" : "N";
		}

		//광고성 동의 상태값
		@JavascriptInterface
		public void setAdPushActive(String yn) {
			Logger.debug("###ab1233 JavascriptInterface setAdPushActive " + yn);
			boolean isActive = "Y".equalsIgnoreCase(yn);

			AppUtils.updateLocalPushAd(mainActivity, isActive);

			// 동의 변경시간
			PreferenceStore.getInstance(mainActivity)
					.put("KEY_LOCAL_PUSH_AD_TIME_2021NEW",
							(new Date()).getTime());
		}

		//광고성 동의 조회
		@JavascriptInterface
		public String getAdPushActive() {
			Logger.debug("###ab1233 JavascriptInterface getAdPushActive GetDeviceInfo");

			final Semaphore semaphore = new Semaphore(0);

			//GetDeviceInfo
			ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(mainActivity, new NetworkUtility.ObjectListener() {
				//성공
				@Override
				public void onComplete(String code, String message, JSONObject info) {
					String active = info.optString(DeviceInfo.AD_ACTIVITY);

					PreferenceStore.getInstance(mainActivity)
							.put("KEY_LOCAL_PUSH_AD_ACTIVE", "A".equalsIgnoreCase(active));
					semaphore.release();
				}

				//실패
				@Override
				public void onError(String code, String message) {
					// On error the permit is still released, so the waiting thread always wakes;
					// the stored preference is left unchanged.
					try {
						semaphore.release();
					} catch (Exception e) {
						semaphore.release();
					}
				}
			});

			try {
				// If the wait is interrupted, the stored value is returned without waiting for the
				// answer.
				semaphore.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			boolean isActive = PreferenceStore.getInstance(mainActivity).
					getBoolean("KEY_LOCAL_PUSH_AD_ACTIVE");
			String rVal = isActive ?  "Y" :  "N";
			Logger.debug("###ab1233 getAdPushActive returnVal = " + rVal);
			return rVal;
		}

		//동의정보 온오프 액션
		@JavascriptInterface
		public void setPushActive(String yn) {
			Logger.debug("###ab1233 JavascriptInterface setPushActive " + yn);
			boolean isActive = "Y".equalsIgnoreCase(yn);

			// The null third argument means this call passes no completion listener.
			ThirdPartyManager.INSTANCE.belnoVexSetPushAlive(mainActivity, isActive, null);
		}

		//동의정보 온오프 조회
		@JavascriptInterface
		public String getPushActive() {
			Logger.debug("###ab1233 JavascriptInterface getPushActive GetDeviceInfo");

			final Semaphore semaphore = new Semaphore(0);

			//GetDeviceInfo
			ThirdPartyManager.INSTANCE.belnoVexGetDeviceInfo(mainActivity, new NetworkUtility.ObjectListener() {
				//성공
				@Override
				public void onComplete(String code, String message, JSONObject info) {
					String active = info.optString(DeviceInfo.ACTIVITY);

					PreferenceStore.getInstance(mainActivity)
							.put("KEY_LOCAL_PUSH_ACTIVE", "A".equalsIgnoreCase(active));
					semaphore.release();
				}

				//실패
				@Override
				public void onError(String code, String message) {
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

			boolean isActive = PreferenceStore.getInstance(mainActivity).
					getBoolean("KEY_LOCAL_PUSH_ACTIVE");
			String rVal = isActive ?  "Y" :  "N";
			Logger.debug("###ab1233 getPushActive returnVal = " + rVal);
			return rVal;
		}

		//스토어 구분
		@JavascriptInterface
		public String getStore() {
			Logger.debug("###ab1233 JavascriptInterface getStore");

			String store = "google";
			String packageName = mainActivity.getPackageName();

			// Android One store 앱 id를 체크한다.
			if (packageName.indexOf(".one") > -1) {
				store = "one";
			}

			return store;
		}

		//단말 푸쉬 수신동의 여부
		@JavascriptInterface
		public String getDevicePushState() {
			Logger.debug("###ab1233 JavascriptInterface getDevicePushState");

			String pushState;

			if (NotificationManagerCompat.from(mainActivity).areNotificationsEnabled()) {
				pushState = "on";
			}
			else {
				pushState = "off";
			}

			// Makes the next resumeAndCheckPush call the page's getPushState(), so the page can
			// re-read the state after the user returns from the settings screen.
			pushStateRequested = true;
			return pushState;
		}

		//단말 푸쉬 수신동의 여부 처리
		@JavascriptInterface
		public void openNotificationSetting() {
			Logger.debug("###ab1233 JavascriptInterface openNotificationSetting");

			Intent intent = new Intent();

			// Both branches use the same action. From Android O, the package goes in
			// EXTRA_APP_PACKAGE; earlier versions get the "app_package" and "app_uid" extras
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, mainActivity.getPackageName());
			}
			else {
				intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				intent.putExtra("app_package", mainActivity.getPackageName());
				intent.putExtra("app_uid", mainActivity.getApplicationInfo().uid);
			}

			mainActivity.startActivity(intent);

			// When the user comes back, resumeAndCheckPush calls phoneSettingReturn() and reports
			// the location permission state.
			App.shouldCallback = true;
		}

		//OS 설정 페이지 띄우기
		@JavascriptInterface
		public void openOSSetting() {
			Logger.debug("###ab1233 JavascriptInterface openOSSetting");

			// Opens this app's details page through a package: URI, then marks the same return
			// callback as openNotificationSetting.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mainActivity.getPackageName(), null));
			mainActivity.startActivity(intent);

			App.shouldCallback = true;
		}

		//미확인 푸쉬 확인건수 조회
		@JavascriptInterface
		public void getUncheckedPushCount(final String callbackFunction) {
			Logger.debug("###ab1233 JavascriptInterface getUncheckedPushCount " + callbackFunction);

			// Fetches the push list asynchronously. A total above 0 is filtered by
			// countUncheckedPushes; a total of 0, a JSON error or a request error all give the
			// callback 0.
			ThirdPartyManager.INSTANCE.belnoVexGetPushList(mainActivity, new NetworkUtility.ObjectListener() {
				@Override
				public void onComplete(String code, String message, JSONObject info) {
					try {
						if (info.getInt("total") > 0) {
							int count = countUncheckedPushes(getContext(), info);

							evaluateJavascript("javascript:" + callbackFunction + "(" + count + ");", value -> {});
						}
						else {
							evaluateJavascript("javascript:" + callbackFunction + "(0);", value -> {});
						}
					} catch (JSONException e) {
						e.printStackTrace();
						evaluateJavascript("javascript:" + callbackFunction + "(0);", value -> {});
					}
				}

				@Override
				public void onError(String code, String message) {
					// The error path posts to the UI thread before calling the page; the success
					// path calls evaluateJavascript directly.
					post(new Runnable(){
						@Override
						public void run() {
							evaluateJavascript("javascript:" + callbackFunction + "(0);", value -> {});
						}
					});
				}
			});
		}

		@JavascriptInterface
		public String getAppVersion() {
			Logger.debug("###ab1233 JavascriptInterface getAppVersion");
			return AppUtils.getVersionName(mainActivity);
		}

		//위치권한 여부 판별
		@JavascriptInterface
		public String getLocationPermission() {
			String result = "N";

			// mainActivity 접근 체크
			if (mainActivity == null) {
				return result;
			}

			Logger.debug("###ab1233 JavascriptInterface getLocationPermission");
			String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

			if (EasyPermissions.hasPermissions(mainActivity, perms)) {
				Logger.debug("###ab1233 JavascriptInterface getLocationPermission return Y");
				result = "Y";
			}
			else {
				// defalut 는 N 문자열임
				Logger.debug("###ab1233 JavascriptInterface getLocationPermission return " + result);
			}
			return result;
		}

		//라이브커머스 - 라이브
		@JavascriptInterface
		public void startLiveCommerce(String channelInfo) {
			// The trimmed value is passed to the live screen as its "url" extra.
			final String newChannelInfo = channelInfo.trim();

			Logger.debug("###ab1233 JavascriptInterface startLiveCommerce " + channelInfo + " " + newChannelInfo);
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent newIntent = new Intent();
					// setPackage limits the close-picture-in-picture broadcast to this app's own
					// receivers.
					newIntent.setAction("kr.co.zenlato.android.closepip");
					newIntent.setPackage(mainActivity.getPackageName());
					mainActivity.sendBroadcast(newIntent);

					// Marks a live screen as requested. The two-argument overload ignores calls
					// while this flag is true.
					MainActivity.isDeeplinkPending = true;

					Intent openIntent = new Intent(mainActivity, LGLiveWebviewActivity.class);
					openIntent.putExtra("url", newChannelInfo);
					// Opens the live screen in normal mode, since this overload never uses
					// picture-in-picture.
					openIntent.putExtra("hidden", false);
					openIntent.putExtra("pip", false);
					mainActivity.startActivity(openIntent);
				}
			});
		}

		@JavascriptInterface
		public void startLiveCommerce(String channelInfo, boolean isPip) {
			final String newChannelInfo = channelInfo.trim();

			Logger.debug("###ab123345 JavascriptInterface startLiveCommerce " + channelInfo + " " + newChannelInfo);
			((ActivityManager) mainActivity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(9999);

			// Checks the same four flags as isOpenPopup, read from the default web view's client.
			if (!mainActivity.getDefaultWebView().getWebViewClient().popupInProgress
					&& !MainActivity.isShowingNoticeDialog
					&& !mainActivity.getDefaultWebView().getWebViewClient().autoLoginPopupShown
					&& !mainActivity.getDefaultWebView().getWebViewClient().pushNoticeShowing) {
				boolean isPipInput = MainActivity.isDeeplinkPending;
				Logger.debug("###ab123345 JavascriptInterface startLiveCommerce isPipInput" + isPipInput);

				if (!isPipInput) {
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent newIntent = new Intent();
							newIntent.setAction("kr.co.zenlato.android.closepip");
							newIntent.setPackage(mainActivity.getPackageName());
							mainActivity.sendBroadcast(newIntent);

							MainActivity.isDeeplinkPending = true;

							Intent openIntent = new Intent(mainActivity, LGLiveWebviewActivity.class);
							openIntent.putExtra("url", newChannelInfo);
							openIntent.putExtra("hidden", isPip);
							openIntent.putExtra("pip", isPip);
							openIntent.putExtra("mainPip", true);
							mainActivity.startActivity(openIntent);
						}
					});
				}
			}
		}

		//샘컴푸터 Qr Popup
		@JavascriptInterface
		public void openSmComQrScanner(String callback) {
			Logger.debug("###ab1233 JavascriptInterface openSmComQrScanner");

			mainActivity.runOnUiThread(() -> {
				// The callback name is stored on the activity before the scanner starts, so the
				// result can be routed back to it. Scanner type "6" is used.
				mainActivity.qrCallback = callback;

				AppUtils.checkQrPermissionAndStart(mainActivity, "6");
			});
		}

		@JavascriptInterface
		public void openSmQrScanner(String callback, String storeMapYn, String point, String shopName, String storeId) {
			Logger.debug("###ab1233 JavascriptInterface openSmQrScanner");

			mainActivity.runOnUiThread(() -> {
				mainActivity.qrCallback = callback;

				// The store fields are placed in App statics on the UI thread before scanner type
				// "5" starts, so they are set by the time it opens.
				App.storeMapYn = storeMapYn;
				App.point = point;
				App.shopName = shopName;
				App.storeId = storeId;

				AppUtils.checkQrPermissionAndStart(mainActivity, "5");
			});
		}

		@JavascriptInterface
		public void openScanner(String scanType, String callback) {
			Logger.debug("###ab1233 JavascriptInterface openScanner " + scanType + " " + callback);

			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					mainActivity.qrCallback = callback;
					// The page's scanType string goes to AppUtils.checkQrPermissionAndStart
					// unchanged.
					AppUtils.checkQrPermissionAndStart(mainActivity, scanType);

				}
			});
		}


		@JavascriptInterface
		public void openBarcodeScannerForReceipt(String callbackFunction) {
			Logger.debug("###ab1233 JavascriptInterface openBarcodeScannerForReceipt " + callbackFunction);
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// true marks a receipt scan; openBarcodeScanner passes false.
					mainActivity.requestQrScan(callbackFunction, true);
				}
			});
		}

		@JavascriptInterface
		public void openBarcodeScanner(String callbackFunction) {
			Logger.debug("###ab1233 JavascriptInterface openBarcodeScanner " + callbackFunction);
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.requestQrScan(callbackFunction, false);
				}
			});
		}

		@JavascriptInterface
		public void openRegScanner(String callback) {
			Logger.debug("###ab1233 JavascriptInterface openRegScanner");
			mainActivity.runOnUiThread(() -> {
				mainActivity.qrCallback = callback;

				// Same flow as the other scanners, with type "4".
				AppUtils.checkQrPermissionAndStart(mainActivity, "4");
			});
		}

		@JavascriptInterface
		public void setEnableScrollBottomMenu(final boolean bFlag) {
			Logger.debug("###ab1233 JavascriptInterface setEnableScrollBottomMenu " + bFlag);

			post(new Runnable() {
				@Override
				public void run() {
					if (bFlag) {
						String url = getUrl();
						if(null == url)
							url = "";

						boolean isFound = false;
						for(String noneMenuSite : App.NONE_MENU_SITES) {
							// Entries starting with "http" are compared as absolute prefixes; any
							// other entry is treated as a path after URL_ROOT. Example: an entry
							// "/x" blocks every URL that starts with URL_ROOT + "/x". A null URL
							// becomes "", which matches no entry.
							if(noneMenuSite.startsWith("http"))
								isFound = url.startsWith(noneMenuSite);
							else
								isFound = url.startsWith(App.URL_ROOT + noneMenuSite);
							if(isFound)
								break;
						}

						if (isFound)
							return;
					}

					MainActivity.isTabEnabled = MainActivity.isMenuVisible = bFlag;
				}
			});
		}

		@JavascriptInterface
		public void showBottomMenu(final boolean show) {
			Logger.debug("###ab1233 JavascriptInterface showBottomMenu " + show);

			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (show) {
						String url = getUrl();
						if(null == url)
							url = "";
						Logger.debug("###ab1233 url = " + url);

						boolean isFound = false;
						for(String noneMenuSite : App.NONE_MENU_SITES) {
							if(noneMenuSite.startsWith("http"))
								isFound = url.startsWith(noneMenuSite);
							else
								isFound = url.startsWith(App.URL_ROOT + noneMenuSite);
							if(isFound)
								break;
						}

						if (isFound)
							return;
					}

					Logger.debug("###ab1233 JavascriptInterface showBottomMenu url:" + getUrl());
					isLayerPopup = show ? false : isLayerPopup;
					// isMenuDismissed is reset just before it is read, so isDismissed is always
					// false here. The spacer follows show, and the page always receives the Push
					// variant with 'Y' or 'N'.
					MainActivity.isMenuDismissed = false;
					final boolean isDismissed = MainActivity.isMenuDismissed;
					mainActivity.findViewById(R.id.layoutMenu).setVisibility(show ? View.VISIBLE : View.GONE);
					mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(isDismissed || !show ? View.GONE : View.VISIBLE);
					evaluateJavascript("javascript:LGEquickMenuPos" + (isDismissed ? "Cover" : "Push") + "('" + (show ? "Y" : "N") + "')", value -> {});
				}
			});
		}

		@JavascriptInterface
		public void showBottomMenuOver(final boolean isOver) {
			Logger.debug("###ab1233 JavascriptInterface showBottomMenuOver " + isOver);

			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MainActivity.isMenuDismissed = isOver;
					mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(isOver ? View.GONE : View.VISIBLE);
					if (!isOver) {
						mainActivity.findViewById(R.id.layoutMenu).setVisibility(View.VISIBLE);
					}
					evaluateJavascript("javascript:LGEquickMenuPos" + (isOver ? "Cover" : "Push") + "('Y')", value -> {});
				}
			});

			// View.postDelayed may be called from the bridge thread; the delay lets the spacer
			// change lay out before the page resizes.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					evaluateJavascript("javascript:resizeScene()", value -> {});
				}
			}, 100);
		}

		@JavascriptInterface
		public void isLayerPopup(boolean isLayerPopup) {
			Logger.debug("###ab1233 JavascriptInterface isLayerPopup " + isLayerPopup);

			CustomWebView.this.isLayerPopup = isLayerPopup;
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isLayerPopup) {
						// Example: the keyboard hid the menu (isMenuHidden true) and then a popup
						// opens. isBottomMenuShown becomes true even though the menu is GONE, so
						// closing the popup shows it again.
						MainActivity.isBottomMenuShown = isMenuHidden == true || mainActivity.findViewById(R.id.layoutMenu).getVisibility() == View.VISIBLE;
						MainActivity.isTabEnabled = MainActivity.isMenuVisible;
						MainActivity.isMenuVisible = false;
						mainActivity.findViewById(R.id.layoutMenu).setVisibility(View.GONE);
						mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(View.GONE);
						isMenuHidden = MainActivity.isBottomMenuShown;
					}
					else {
						MainActivity.isMenuVisible = MainActivity.isTabEnabled;
						final boolean isDismissed = MainActivity.isMenuDismissed;
						mainActivity.findViewById(R.id.layoutMenu).setVisibility(MainActivity.isBottomMenuShown ? View.VISIBLE : View.GONE);
						mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(isDismissed || !MainActivity.isBottomMenuShown ? View.GONE : View.VISIBLE);
						isMenuHidden = false;
					}
				}
			});
		}

		@JavascriptInterface
		public void closeMenu() {
			Logger.debug("###ab1233 JavascriptInterface closeMenu");
			if (mainActivity != null) {
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Focuses the menu layout first, then restores the bottom tab.
						mainActivity.focusMenuLayout();
						mainActivity.restoreBottomTabFromMenu();
					}
				});
			}
		}

		@JavascriptInterface
		public void doSocialLogin(String loginType, String callback) {
			Logger.debug("###ab1233 JavascriptInterface doSocialLogin " + loginType + " " + callback);
			// Type "1" starts the Google sign-in flow and "2" the Facebook one, each on the UI
			// thread with the page's callback name. Any other value is ignored.
			switch (loginType) {
				case "1":
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainActivity.startGoogleLogin(callback);
						}
					});
					break;
				case "2":
					mainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainActivity.startFacebookLogin(callback);
						}
					});
					break;
			}
		}

		@JavascriptInterface
		public void startNaverLive(String mediaNo, String userId) {
			Logger.debug("###ab1233 JavascriptInterface startNaverLive " + mediaNo + "," + userId);
			// Both arguments are only logged; a fixed notice dialog with one confirm button and a
			// no-op handler is shown.
			AppUtils.showDialog(mainActivity, "알림", "네이버쇼핑라이브는 베타 종료로 서비스 할 수 없습니다.", "확인", null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int pos) {
				}
			}, null, false);
		}

		@JavascriptInterface
		public boolean hasCameraPermission() {
			// Reports the current grant without asking; requestCameraPermission asks.
			return ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
		}

		@JavascriptInterface
		public void openOneStore() {
			Logger.debug("###ab1233 JavascriptInterface openOneStore");
			openOneStoreApp();
		}

		@JavascriptInterface
		public void openPlayStore() {
			Logger.debug("###ab1233 JavascriptInterface openPlayStore");
			openPlayStoreApp();
		}

		@JavascriptInterface
		public void openOss() {
			Logger.debug("###ab1233 JavascriptInterface openOss");
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.openOpenSourceLicenses();
				}
			});
		}

		@JavascriptInterface
		public boolean launchApp(String url) {
			Logger.debug("###ab1233 JavascriptInterface launchApp " + url);
			if (mainActivity == null) {
				return false;
			}

			CountDownLatch lock = new CountDownLatch(1);
			boolean[] result = {false};
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					result[0] = UrlOpener.INSTANCE.openApp(mainActivity, url, null);
					lock.countDown();
				}
			});

			try {
				lock.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return result[0];
		}

		@JavascriptInterface
		public void openAR(String sku) {
			Logger.debug("###ab1233 JavascriptInterface openAR " + sku);
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.openArProduct(sku);
				}
			});
		}

		@JavascriptInterface
		public void sauceflexEnter() {
			Logger.debug("###ab1233 JavascriptInterface sauceflexEnter");
			// Hides the menu through the unannotated setMenuVisibility, which also resets
			// isMenuDismissed.
			setMenuVisibility(false);
		}

		@JavascriptInterface
		public void sauceflexMoveExit() {
			Logger.debug("###ab1233 JavascriptInterface sauceflexMoveExit");
			// The true flag asks loadUrlOptionalClear to clear as it loads the live commerce page.
			mainActivity.loadUrlOptionalClear(App.URL_LIVECOMMERCE, true);
		}

		@JavascriptInterface
		public void setBottomMenuType(final int type) {
			Logger.debug("###ab1233 JavascriptInterface setBottomMenuType " + type);

			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Type 1 selects the Biz tab group; every other value selects Default.
					if (type == 1) {
						mainActivity.switchBottomTabbar(MainActivity.BottomTabGroup.Biz);
					}
					else {
						mainActivity.switchBottomTabbar(MainActivity.BottomTabGroup.Default);
					}
				}
			});
		}

		@JavascriptInterface
		public void openPushBox() {
			Logger.debug("###ab1233 JavascriptInterface openPushBox");
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Without a login, the page shows a fixed alert through runJavascript and the
					// message box stays closed.
					if (AppUtils.isLoggedIn() == false) {
						String msg = "로그인 후 이용할 수 있습니다.";
						runJavascript("alert('" + msg + "')");
						return;
					}

					mainActivity.openMessageBox();
				}
			});
		}

		@JavascriptInterface
		public void openInAppReview() {
			Logger.debug("###ab1233 JavascriptInterface openInAppReview");
			if (mainActivity == null) {
				return;
			}

			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UrlOpener.INSTANCE.requestInAppReview(mainActivity);
				}
			});
		}

		@JavascriptInterface
		public void startOutLink(String appUrl) {
			// Same behaviour as openLinkOut, including the log label.
			Logger.debug("###ab1233 JavascriptInterface openLinkOut " + appUrl);
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent openIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
						mainActivity.startActivity(openIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void openLocationPopup() {
			Logger.debug("###ab1233 JavascriptInterface openLocationPopup");
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.openTermsInWebview();
				}
			});
		}

		@JavascriptInterface
		public void backKeyPress() {
			Logger.debug("###ab1233 JavascriptInterface backKeyPress");
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.onBackPressed();
				}
			});
		}

		@JavascriptInterface
		public void setStatusBarStyle(String value) {
		  Logger.debug("###ab1233 JavascriptInterface getStatusBarStyle " + value);

		  try {
			  // Value 1 turns dark mode on and any other number turns it off; non-numeric or null
			  // input changes nothing.
			  int style = Integer.valueOf(value);

			  // 1: 어두운 모드
			  mainActivity.setDarkMode(style == 1 ? true: false);
		  } catch (NumberFormatException ignore) {
		  }
		}

		@JavascriptInterface
		public void openCustomTabPage(String url) {
			Logger.debug("###ab1233 JavascriptInterface openCustomTabPage " + url);
			// Opens in the active web view's context with isLogin false; the two-argument overload
			// passes the page's flag.
			UrlOpener.INSTANCE.openCustomTabs(mainActivity, url, mainActivity.getActiveWebView(), false);
		}

		@JavascriptInterface
		public void openCustomTabPage(String url, boolean isLogin) {
			Logger.debug("###ab1233 JavascriptInterface openCustomTabPage " + url + " isLogin = " + isLogin);
			UrlOpener.INSTANCE.openCustomTabs(mainActivity, url, mainActivity.getActiveWebView(), isLogin);
		}

		@JavascriptInterface
		public void setDisableBackBtn(boolean yn) {
			Logger.debug("###ab1233 JavascriptInterface setDisableBackBtn " + yn);
			// Stored in an App static for the back-key handling to read.
			App.isDisableBackBtn = yn;
		}

		@JavascriptInterface
		public String getValue(String key) {
			Logger.debug("###ab1233 JavascriptInterface getValue " + key);
			// The page can read and write string entries under any key in the PreferenceStore, the
			// same store the native keys above use.
			return PreferenceStore.getInstance(mainActivity).getString(key);
		}

		@JavascriptInterface
		public void setValue(String key, String value) {
			Logger.debug("###ab1233 JavascriptInterface setValue key=" + key + " value=" + value);
			PreferenceStore.getInstance(mainActivity).put(key, value);
		}

		@JavascriptInterface
		public boolean requestPermission(int permissionType) {
			Logger.debug("###ab1233 JavascriptInterface requestPermission " + permissionType);
			ArrayList<String> permissionArr = new ArrayList<>();
			ArrayList<Integer> permissionFlagArr = new ArrayList<>();
			boolean shouldRequestPermission = false;
			boolean isDenied = false;

			if (permissionType != 0) {
				Logger.debug("###ab1233 잘못된 요청");
				return false;
			}
			permissionArr.add(Manifest.permission.POST_NOTIFICATIONS);

			for (String permission : permissionArr) {
				int permissionFlag = ContextCompat.checkSelfPermission(mainActivity, permission);
				permissionFlagArr.add(permissionFlag);
				if (permissionFlag == PackageManager.PERMISSION_DENIED) {
					shouldRequestPermission = true;
				}

				// A permission that is denied and for which the system offers no rationale is
				// taken as permanently denied, and no request is made.
				if (shouldRequestPermission && !mainActivity.shouldShowRequestPermissionRationale(permission)) {
					isDenied = true;
				}
			}

			String[] permissions = permissionArr.toArray(new String[permissionArr.size()]);

			if (isDenied) {  // 알림 권한 영구거부 상태
				Logger.debug("###ab1233 알림 권한 영구 거부 상태");
				return false;
			}
			else if (shouldRequestPermission) {  // 권한 허용이 되지 않았을 경우 권한 요청
				Logger.debug("###ab1233 권한 요청 가능");
				// Set before requesting, so that on return from the system dialog
				// resumeAndCheckPush calls phoneSettingReturn(). Request code 4359 is answered to
				// the activity.
				App.shouldCallback = true;
				ActivityCompat.requestPermissions(mainActivity, permissions, 4359);
			}
			else {  // 권한 허용이 된 경우
				Logger.debug("###ab1233 이미 권한 있는 상태");

				ThirdPartyManager.INSTANCE.belnoVexSetPushAlive(mainActivity, true, null);
			}
			return true;
		}

		@JavascriptInterface
		public boolean isOpenPopup() {
			Logger.debug("###ab1233 isOpenPop ");

			// True if any of the four conditions that block the two-argument startLiveCommerce
			// holds.
			return mainActivity.getDefaultWebView().getWebViewClient().popupInProgress
					|| MainActivity.isShowingNoticeDialog || mainActivity.getDefaultWebView().getWebViewClient().autoLoginPopupShown || mainActivity.getDefaultWebView().getWebViewClient().pushNoticeShowing;
		}

		@JavascriptInterface
		public void openChatbot(String pageTitle, String initialKeyword) {
			// A null or empty title is ignored; the keyword may be null.
			if(mainActivity==null || pageTitle==null || pageTitle.length()==0)
			    return;

			Logger.debug("###ab1233 JavascriptInterface openChatbot " + pageTitle + " " + initialKeyword);
			mainActivity.moveToChatbot(pageTitle, initialKeyword);
		}

		@JavascriptInterface
		public void showLivingToolTip(boolean show) {
			Logger.debug("###ab1233 showLivingToolTip ");
			MainActivity activity = mainActivity;
			// The activity reference is copied to a local before the UI-thread lambda reads it.
			activity.runOnUiThread(() -> activity.binding.tabToolTip.setVisibility(show ? View.VISIBLE : View.GONE));
		}

		@JavascriptInterface
		public void closeNewWebview() {
			Logger.debug("###ab1233 JavascriptInterface closeNewWebview");
		}

		@JavascriptInterface
		public void openNewWebview(String url) {
			Logger.debug("###ab1233 JavascriptInterface openNewWebview " + url);

			Intent openIntent = new Intent(mainActivity, LGWebviewActivity.class);
			openIntent.putExtra("url", url);
			openIntent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserBasic.getValue());

			mainActivity.startActivity(openIntent);
		}

		@JavascriptInterface
		public void openNewWebview(String url, boolean hasTopbar, boolean hasBottomTabbar) {
			Logger.debug("###ab1233 JavascriptInterface openNewWebview " + url + " " + hasTopbar + " " + hasBottomTabbar);

			Intent openIntent = new Intent(mainActivity, LGWebviewActivity.class);
			openIntent.putExtra("url", url);
			if (hasTopbar && hasBottomTabbar) {
				openIntent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithTopbarAndBottomTabbar.getValue());
			}
			else if (hasTopbar) {
				openIntent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithTobbar.getValue());
			}
			else if (hasBottomTabbar) {
				openIntent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserWithBottomTabbar.getValue());
			}
			else {
				openIntent.putExtra("screenType", AppUtils.BrowserType.InAppBrowserBasic.getValue());
			}

			mainActivity.startActivity(openIntent);
		}


		@JavascriptInterface
		public void agreeEmpMkt(String yesno) {

			Logger.debug("###ab1233 JavascriptInterface agreeEmpMkt "+yesno);
			// Only "Y" and "N" update the ad consent and store the current epoch milliseconds;
			// other values change nothing.
			switch (yesno){
				case "Y":
					AppUtils.updateLocalPushAd(mainActivity, true);
					PreferenceStore.getInstance(mainActivity).put("KEY_LOCAL_EMP_MKT_AGREE_TIME",
							(new Date()).getTime());
					break;
				case "N":
					AppUtils.updateLocalPushAd(mainActivity, false);
					PreferenceStore.getInstance(mainActivity).put("KEY_LOCAL_EMP_MKT_AGREE_TIME",
							(new Date()).getTime());
					break;
			}
		}

		@JavascriptInterface
		public String actionWithAccountManager(String type, String key, String value) {
			String result = "";

			Logger.debug("###ab1233 JavascriptInterface actionWithAccountManager " + type + " " + key + " " + value);

			if (value == null) {
				value = "";
			}

			switch (type) {
				case "1":
					result = AppUtils.handleAccountAction(mainActivity, AppUtils.AccountAction.ACTION_GET_VALUE, key, value);
					break;
				case "2":
					result = AppUtils.handleAccountAction(mainActivity, AppUtils.AccountAction.ACTION_SET_PAIR, key, value);
					break;
				case "3":
					result = AppUtils.handleAccountAction(mainActivity, AppUtils.AccountAction.ACTION_REMOVE_VALUE, key, value);
					break;
				case "4":
					result = AppUtils.handleAccountAction(mainActivity, AppUtils.AccountAction.ACTION_REMOVE_PAIR, key, value);
					break;
			}
			return result;
		}

		@JavascriptInterface
		public String downloadImageFiles(String jsonArrayString) {
			String result ="";
			Logger.debug("###ab1233 downloadImageFiles " + jsonArrayString);

			try {
				JSONArray jsonArray = new JSONArray(jsonArrayString);
				List<String> urls = new ArrayList<>();

				for (int i = 0; i < jsonArray.length(); i++) {
					String url = jsonArray.getString(i);
					urls.add(url);
				}

				result= downloadFiles(urls);

				Logger.debug("###ab1233 downloadImageFiles result "+  result );
				return result;

			} catch (JSONException e) {
				return buildResultJson(0, 0);
			}
		}

		@JavascriptInterface
		public String downloadImageFilesWithWatermark(String jsonArrayString) {
			String result ="";
			Logger.debug("###ab1233 downloadImageFiles " + jsonArrayString);

			try {
				JSONArray jsonArray = new JSONArray(jsonArrayString);
				List<String> urls = new ArrayList<>();

				for (int i = 0; i < jsonArray.length(); i++) {
					String url = jsonArray.getString(i);
					urls.add(url);
				}

				result= downloadFilesWatermark(urls);

				Logger.debug("###ab1233 downloadImageFiles result "+  result );
				return result;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return buildResultJson(0, 0);
		}

	}



	@Override
	public void loadUrl(@NonNull String url) {
		Logger.debug("###ab1233 loadUrl url = " + url);
		super.loadUrl(url);
	}

	/** The pushes of a push list answer not opened yet and newer than the saved read time. */
	public static int countUncheckedPushes(Context context, JSONObject info) throws JSONException {
		String date;
		int count = 0;
		String lastReadTime = PreferenceStore.getInstance(context).getString("KEY_LOCAL_PUSH_READ_TIME");
		JSONArray pushList = info.getJSONArray("pushList");
		for (int i = 0; i < pushList.length(); i++) {
			JSONObject pushObj = pushList.getJSONObject(i);
			date = pushObj.getString("date");
			if ("N".equals(pushObj.getString("opened")) && date.compareTo(lastReadTime) > 0) {
				count++;
			}
		}
		return count;
	}

	public void resumeAndCheckPush(Boolean bsPush) {
		// WebView.onResume comes first. Each pending flag is then cleared before its page call, so
		// every callback fires once per request. bsPush is only logged.
		super.onResume();
		Logger.debug("###ab1233 onResume()"+bsPush);

		if (pushStateRequested) {
			pushStateRequested = false;
			Logger.debug("###ab1233 javascript:getPushState()");
			evaluateJavascript("javascript:getPushState()", value -> {});
		}

		if (App.shouldCallback) {
			App.shouldCallback = false;
			Logger.debug("###ab1233 javascript:phoneSettingReturn()");
			evaluateJavascript("javascript:phoneSettingReturn()", value -> {});

			// The page receives "Y" or "N" from getLocationPermission after returning from a
			// settings screen or permission dialog.
			if (null != jsBridge) {
				String locationPermission = jsBridge.getLocationPermission();
				Logger.debug("###ab1233 javascript:setAndLocState('" + locationPermission + "')");

				evaluateJavascript("javascript:setAndLocState('" + locationPermission + "')", value -> {});
			}
		}
	}

	// Lookup App
	public void openOneStoreApp() {
		// Posted so startActivity runs on the UI thread even when called from the bridge.
		post(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse("https://onesto.re/0000755706");
				Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
				mainActivity.startActivity(openIntent);
			}
		});
	}

	public void openPlayStoreApp() {
		post(new Runnable() {
			@Override
			public void run() {
				Intent openIntent = new Intent(Intent.ACTION_VIEW);

				String packageNameProd = mainActivity.getPackageName();
				// replaceAll takes a regular expression, so the leading dot matches any one
				// character, which is removed with "dev" or "stg". Example: "x.y.dev" becomes
				// "x.y".
				packageNameProd = packageNameProd.replaceAll(".dev", "");
				packageNameProd = packageNameProd.replaceAll(".stg", "");

				String url = "market://details?id=" + packageNameProd;
				Logger.debug("###ab1233 packageNameProd = " + packageNameProd);
				openIntent.setData(Uri.parse(url));
				mainActivity.startActivity(openIntent);
			}
		});
    }


	/** How long a batch download may stay pending or paused before the wait for it ends. */
	private static final long DOWNLOAD_WAIT_MS = 10000;

	//다중파일 다운로드
	public String downloadFiles(List<String> urls) {
        // Runs in three phases. First, processSingleUrl enqueues each URL and appends one path and
        // one ID per request. Next, each ID is polled until it succeeds, fails, is removed or
        // stalls past DOWNLOAD_WAIT_MS. Last, non-empty files are passed to the media scanner. The
        // caller is blocked the whole time.
        Logger.debug("###ab1233 downloadFiles: %s", urls);
        List<Long> downloadIds = new ArrayList<>();
        int successCount = 0;

        if (urls != null && !urls.isEmpty()) {
            Logger.debug("###ab1233 downloadFiles1: %s, size: %d", urls, urls.size());
            // With a null activity no system service is available, so zero counts are returned
            // before anything is enqueued.
            if (mainActivity == null) {
                Logger.error("###ab1233 mMainActivity가 null입니다.");
                return buildResultJson(0, 0);
            }

            List<String> downloadPaths = new ArrayList<>();
            for (String individualUrl : urls) {
                Logger.debug("###ab1233 개별 URL: '%s'", individualUrl);
                if (individualUrl != null && !individualUrl.trim().isEmpty()) {
                    // An entry that is itself a JSON array string is expanded. Example: the single
                    // entry ["u1","u2"] yields two downloads; if it fails to parse, nothing is
                    // downloaded for it.
                    if (individualUrl.startsWith("[") && individualUrl.endsWith("]")) {
                        Logger.error("###ab1233 URL이 배열 괄호를 포함: %s", individualUrl);
                        try {
                            JSONArray jsonArray = new JSONArray(individualUrl);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String parsedUrl = jsonArray.getString(i);
                                if (parsedUrl != null && !parsedUrl.trim().isEmpty()) {
                                    Logger.debug("###ab1233 JSON에서 파싱된 URL: %s", parsedUrl);
                                    processSingleUrl(parsedUrl, null, null, null, downloadPaths, downloadIds);
                                }
                            }
                        } catch (Exception e) {
                            Logger.exception(e, "###ab1233 URL을 JSON으로 파싱 실패: %s", individualUrl);
                        }
                    } else {
                        processSingleUrl(individualUrl, null, null, null, downloadPaths, downloadIds);
                    }
                } else {
                    Logger.error("###ab1233 유효하지 않은 URL: null 또는 빈 문자열");
                }
            }

            // Counts requests actually enqueued, not input entries: rejected URLs are left out,
            // and each element of an expanded array counts separately.
            int totalCount = downloadPaths.size(); // 다운로드 요청된 파일 수

            if (!downloadPaths.isEmpty()) {
                DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                // 다운로드 완료 대기
                for (Long downloadId : downloadIds) {
                    boolean downloadComplete = false;
                    long waitEnd = System.currentTimeMillis() + DOWNLOAD_WAIT_MS;
                    while (!downloadComplete) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        // try-with-resources closes the cursor on every pass, so polling opens
                        // none that stay open.
                        try (Cursor cursor = downloadManager.query(query)) {
                            if (cursor.moveToFirst()) {
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    Logger.debug("###ab1233 다운로드 완료: ID %d", downloadId);
                                    downloadComplete = true;
                                } else if (status == DownloadManager.STATUS_FAILED) {
                                    Logger.error("###ab1233 다운로드 실패: ID %d", downloadId);
                                    downloadComplete = true;
                                } else if (status == DownloadManager.STATUS_RUNNING) {
                                    // A running download pushes the deadline forward, so only a
                                    // pending or paused download can time out. Example: pending
                                    // since t=0 gives deadline 10000; still pending at 10100, it
                                    // is removed.
                                    waitEnd = System.currentTimeMillis() + DOWNLOAD_WAIT_MS;
                                } else if (System.currentTimeMillis() > waitEnd) {
                                    // Pending or paused (e.g. waiting for a network) too long: given up
                                    Logger.error("###ab1233 다운로드 대기 중단: ID %d", downloadId);
                                    downloadManager.remove(downloadId);
                                    downloadComplete = true;
                                }
                            } else {
                                // The download was removed: nothing is left to wait for
                                downloadComplete = true;
                            }
                        }
                        if (!downloadComplete) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Logger.exception(e, "###ab1233 다운로드 대기 중 오류");
                            }
                        }
                    }
                }

                // Keeps only files that exist and are non-empty; failed or removed downloads
                // usually leave nothing and drop out here.
                List<String> validPaths = downloadPaths.stream()
						.filter(path -> {
							File file = new File(path);
							boolean isValid = file.exists() && file.length() > 0;

							if (!isValid)
								Logger.warn("###ab1233 파일이 존재하지 않거나 비어 있음: %s", path);

							return isValid;
					    })
						.collect(Collectors.toList());

                if (!validPaths.isEmpty()) {
                    for (String mediaFilePath : validPaths) {
                        File file = new File(mediaFilePath);
                        String mediaMimeType = guessMimeType(mediaFilePath);
                        try {
                            // The scan completes asynchronously and its callback is empty. A file
                            // counts as a success when it is present and non-empty, not when the
                            // scan finishes.
                            MediaScannerConnection.scanFile(
                                    mainActivity,
                                    new String[]{mediaFilePath},
                                    new String[]{mediaMimeType},
                                    (path, uri) -> {
                                    }
                            );
                            if (file.exists() && file.length() > 0) {
                                Logger.debug("###ab1233 반영 성공: %s", mediaFilePath);
                                successCount++;
                            } else {
                                Logger.error("###ab1233 갤러리 반영 실패: %s, 파일 존재: %b, 파일 크기: %d",
                                        mediaFilePath, file.exists(), file.length());
                            }
                            // Spaces the scan requests 100 ms apart; an interrupt here is caught
                            // with the other exceptions and skips only the count already taken.
                            Thread.sleep(100);
                        } catch (Exception e) {
                            Logger.exception(e, "###ab1233 미디어 스캔 중 오류: %s", mediaFilePath);
                        }
                    }
                } else {
                    Logger.warn("###ab1233 스캔할 유효한 파일 없음 (다운로드 미완료 가능)");
                }
            } else {
                Logger.error("###ab1233 스캔할 파일 없음");
            }

            Logger.debug("###ab1233 최종 다운로드 ID 목록: %s", downloadIds);
            return buildResultJson(totalCount, successCount);
        } else {
            Logger.error("###ab1233 URLs 리스트가 null이거나 비어 있습니다.");
            return buildResultJson(0, 0);
        }
	}

	public String downloadFilesWatermark(List<String> urls) {
		// Enqueues and waits exactly like downloadFiles. Each finished file is then watermarked
		// into a copy and its original deleted, and only the watermarked copies are scanned and
		// counted. A file that cannot be watermarked keeps its original and does not count.
		Logger.debug("###ab1233 downloadFilesWatermark: %s", urls);
		List<Long> downloadIds = new ArrayList<>();
		int successCount = 0;

		if (urls != null && !urls.isEmpty()) {
			if (mainActivity == null) {
				Logger.error("###ab1233 mMainActivity가 null입니다.");
				return buildResultJson(0, 0);
			}

			List<String> downloadPaths = new ArrayList<>();
			for (String individualUrl : urls) {
				Logger.debug("###ab1233 개별 URL: '%s'", individualUrl);
				if (individualUrl != null && !individualUrl.trim().isEmpty()) {
					if (individualUrl.startsWith("[") && individualUrl.endsWith("]")) {
						try {
							JSONArray jsonArray = new JSONArray(individualUrl);
							for (int i = 0; i < jsonArray.length(); i++) {
								String parsedUrl = jsonArray.getString(i);
								if (parsedUrl != null && !parsedUrl.trim().isEmpty()) {
									Logger.debug("###ab1233 JSON에서 파싱된 URL: %s", parsedUrl);
									processSingleUrl(parsedUrl, null, null, null, downloadPaths, downloadIds);
								}
							}
						} catch (Exception e) {
							Logger.exception(e, "###ab1233 URL을 JSON으로 파싱 실패: %s", individualUrl);
						}
					} else {
						processSingleUrl(individualUrl, null, null, null, downloadPaths, downloadIds);
					}
				} else {
					Logger.error("###ab1233 유효하지 않은 URL: null 또는 빈 문자열");
				}
			}

			int totalCount = downloadPaths.size(); // 다운로드 요청된 파일 수

			if (!downloadPaths.isEmpty()) {
				DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
				for (Long downloadId : downloadIds) {
					boolean downloadComplete = false;
					long waitEnd = System.currentTimeMillis() + DOWNLOAD_WAIT_MS;
					while (!downloadComplete) {
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(downloadId);
						try (Cursor cursor = downloadManager.query(query)) {
							if (cursor.moveToFirst()) {
								int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
								if (status == DownloadManager.STATUS_SUCCESSFUL) {
									Logger.debug("###ab1233 다운로드 완료: ID %d", downloadId);
									downloadComplete = true;
								} else if (status == DownloadManager.STATUS_FAILED) {
									Logger.error("###ab1233 다운로드 실패: ID %d", downloadId);
									downloadComplete = true;
								} else if (status == DownloadManager.STATUS_RUNNING) {
									waitEnd = System.currentTimeMillis() + DOWNLOAD_WAIT_MS;
								} else if (System.currentTimeMillis() > waitEnd) {
									// Pending or paused (e.g. waiting for a network) too long: given up
									Logger.error("###ab1233 다운로드 대기 중단: ID %d", downloadId);
									downloadManager.remove(downloadId);
									downloadComplete = true;
								}
							} else {
								// The download was removed: nothing is left to wait for
								downloadComplete = true;
							}
						}
						if (!downloadComplete) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								Logger.exception(e, "###ab1233 다운로드 대기 중 오류");
							}
						}
					}
				}

				List<String> watermarkedPaths = new ArrayList<>();
				for (String mediaFilePath : downloadPaths) {
					File file = new File(mediaFilePath);
					boolean isFileReady = false;
					// Up to 5 checks spaced 200 ms apart give each file about one second to become
					// readable and non-empty after DownloadManager reports it done.
					int maxRetries = 5;
					int retryCount = 0;

					while (!isFileReady && retryCount < maxRetries) {
						if (file.exists() && file.canRead() && file.length() > 0) {
							isFileReady = true;
						} else {
							retryCount++;
							Logger.warn("###ab1233 파일이 준비되지 않음: %s, 재시도 %d/%d", mediaFilePath, retryCount, maxRetries);
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								Logger.exception(e, "###ab1233 파일 대기 중 오류");
							}
						}
					}

					if (isFileReady) {
						String watermarkedPath = applyWatermark(file);
						if (watermarkedPath != null) {
							watermarkedPaths.add(watermarkedPath);
							Logger.debug("###ab1233 워터마크 적용 성공: %s", watermarkedPath);
							// The original is deleted only after its watermarked copy has been
							// written, so at least one version of each file always remains.
							if (file.delete()) {
								Logger.debug("###ab1233 원본 파일 삭제 성공: %s", mediaFilePath);
							} else {
								Logger.warn("###ab1233 원본 파일 삭제 실패: %s", mediaFilePath);
							}
						} else {
							Logger.warn("###ab1233 워터마크 적용 실패: %s", mediaFilePath);
						}
					} else {
						Logger.error("###ab1233 파일을 읽을 수 없음: %s", mediaFilePath);
					}
				}

				if (!watermarkedPaths.isEmpty()) {
					for (String watermarkedPath : watermarkedPaths) {
						File file = new File(watermarkedPath);
						String mediaMimeType = guessMimeType(watermarkedPath);
						try {
							MediaScannerConnection.scanFile(
									mainActivity,
									new String[]{watermarkedPath},
									new String[]{mediaMimeType},
									(path, uri) -> {
										Logger.debug("###ab1233 갤러리 스캔 완료: %s", path);
									}
							);
							if (file.exists() && file.length() > 0) {
								Logger.debug("###ab1233 갤러리 반영 성공: %s", watermarkedPath);
								successCount++;
							} else {
								Logger.error("###ab1233 갤러리 반영 실패: %s, 파일 존재: %b, 파일 크기: %d",
										watermarkedPath, file.exists(), file.length());
							}
							Thread.sleep(100);
						} catch (Exception e) {
							Logger.exception(e, "###ab1233 미디어 스캔 중 오류: %s", watermarkedPath);
						}
					}
				} else {
					Logger.warn("###ab1233 스캔할 유효한 파일 없음 (다운로드 또는 워터마크 적용 실패)");
				}
			} else {
				Logger.error("###ab1233 스캔할 파일 없음");
			}

			Logger.debug("###ab1233 최종 다운로드 ID 목록: %s", downloadIds);
			return buildResultJson(totalCount, successCount);
		} else {
			Logger.error("###ab1233 URLs 리스트가 null이거나 비어 있습니다.");
			return buildResultJson(0, 0);
		}
	}

	public void downloadSplashFile(String url){
		Logger.debug("###ab1233 downloadSp = " + url);

		// The name comes from the URL and the guessed MIME type. Example: a URL ending in
		// "/splash.png" gives image/png and "splash.png".
		Uri source = Uri.parse(url);
		String mimeType = guessMimeType(url);
		String fileName = URLUtil.guessFileName(url, null, mimeType);

		File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(downloadsDir, fileName);
		// An existing file with that name in Downloads stops the download, and the stored
		// "fileName" keeps its earlier value.
		if (file.exists()) {
			return;
		}

		DownloadManager.Request request = new DownloadManager.Request(source);
		request.setMimeType(mimeType);

		// The name is stored before enqueueing, so it is recorded even if enqueue then fails.
		PreferenceStore.getInstance(mainActivity).put("fileName", fileName);
		request.setTitle(fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

		try {
			DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadManager.enqueue(request);
		} catch (IllegalStateException e) {
			Logger.debug("###ab1233 downloadSp error= "+ e);
			return;
		}
	}

	public void downloadFile(final String url, final String userAgent, final String
	contentDisposition, final String mimetype) {

		// blob: URLs cannot be fetched by DownloadManager. Instead, the page's getAOSPdfFileName()
		// supplies a name and a BlobDownloader script is evaluated in the active web view, not
		// necessarily this one. Every other URL is enqueued with this page's cookies and user
		// agent.
		Logger.debug("###ab1233 downloadFile " + url);
		// A URL starting with "blob:" can never start with "http", so this is true exactly for
		// blob: URLs.
		if (!(url.startsWith("http://") || url.startsWith("https://")) && url.startsWith("blob:")) {

			Logger.debug("###ab1233 contentDisposition = " + contentDisposition);
			// PDF 파일 이름을 JS에서 가져오는 콜백
			mainActivity.getActiveWebView().runJavascriptWithCallback("getAOSPdfFileName();", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String pdfFileName) {
					mainActivity.getActiveWebView().evaluateJavascript(BlobDownloader.getBase64StringFromBlobUrl(url, mimetype, pdfFileName), null);
				}
			}, true);
			return;
		}

		Uri source = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(source);
		request.setMimeType(mimetype);
		String cookies = CookieManager.getInstance().getCookie(url);
		request.addRequestHeader("cookie", cookies);
		request.addRequestHeader("User-Agent", userAgent);
		request.setDescription("파일을 다운로드합니다.");
		String disposition = contentDisposition;

		try {
			// Removes double quotes, then URL-decodes. Example: attachment; filename="a%20b.pdf"
			// becomes attachment; filename=a b.pdf. If decoding fails, the quote-stripped text is
			// kept.
			disposition = disposition.replaceAll("\\\"", "");
			disposition = URLDecoder.decode(disposition,
					StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		String fileName =
				URLUtil.guessFileName(url, disposition, mimetype).replace(";", "");
		request.setTitle(fileName);
		request.allowScanningByMediaScanner();
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		try {
			// If the public Downloads destination cannot be used, the user gets a toast and
			// nothing is enqueued.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		} catch (IllegalStateException e) {
			AppUtils.showShortToast(mainActivity, "파일을 다운로드할 수 없습니다.");
			return;
		}
		DownloadManager downloadManager =
				(DownloadManager)
						mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManager.enqueue(request);
		AppUtils.showShortToast(mainActivity, "파일을 다운로드합니다.");
	}

	public final String applyWatermark(File originalFile) {
		// The watermark is scaled to 30% of the image width, keeping its aspect ratio, and drawn
		// 20 px in from the bottom-right corner. The result is written beside the original with
		// "_watermarked" before the extension. Any failure returns null. Example: a 1000x800 image
		// and a 200x100 mark give a 300x150 mark at x=680, y=630.
		try {
			Bitmap originalBitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath());
			if (originalBitmap == null) {
				Logger.error("###ab1233 원본 비트맵 디코딩 실패: %s", originalFile.getAbsolutePath());
				return null;
			}

			// Every call decodes the drawable afresh; it is recycled along with the other bitmaps
			// at the end.
			Bitmap watermark = BitmapFactory.decodeResource(mainActivity.getResources(), R.drawable.watermark);
			if (watermark == null) {
				Logger.error("###ab1233 워터마크 이미지 로드 실패: watermark.png");
				originalBitmap.recycle();
				return null;
			}

			int originalWidth = originalBitmap.getWidth();
			int originalHeight = originalBitmap.getHeight();
			int watermarkWidth = (int) (originalWidth * 0.3);
			// Height scales by the same ratio as width. Example: 300/200 = 1.5, so 100 becomes
			// 150.
			int watermarkHeight = (int) (watermark.getHeight() * ((float) watermarkWidth / watermark.getWidth()));
			Bitmap scaledWatermark = Bitmap.createScaledBitmap(watermark, watermarkWidth, watermarkHeight, true);

			// A mutable ARGB_8888 copy is drawn on, since the decoded bitmap cannot back a Canvas.
			Bitmap mutableBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(mutableBitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			int x = originalWidth - scaledWatermark.getWidth() - 20;
			int y = originalHeight - scaledWatermark.getHeight() - 20;
			canvas.drawBitmap(scaledWatermark, x, y, paint);

			String filePath = originalFile.getAbsolutePath();
			String fileExtension = filePath.contains(".") ? filePath.substring(filePath.lastIndexOf(".")) : ".png";
			// Example: "/d/a.jpg" becomes "/d/a_watermarked.jpg". String.replace changes every
			// occurrence of the extension text in the path.
			String watermarkedPath = filePath.replace(fileExtension, "_watermarked" + fileExtension);
			File watermarkedFile = new File(watermarkedPath);

			// Only ".png" is written as PNG at 100; every other extension is written as JPEG at
			// quality 90 under its original extension.
			Bitmap.CompressFormat format = fileExtension.equalsIgnoreCase(".png") ?
					Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			int quality = fileExtension.equalsIgnoreCase(".png") ? 100 : 90;

			try (FileOutputStream out = new FileOutputStream(watermarkedFile)) {
				mutableBitmap.compress(format, quality, out);
				out.flush();
			}

			mutableBitmap.recycle();
			originalBitmap.recycle();
			watermark.recycle();
			scaledWatermark.recycle();

			Logger.debug("###ab1233 워터마크 적용 완료: %s", watermarkedPath);
			return watermarkedPath;
		} catch (Exception e) {
			Logger.exception(e, "###ab1233 워터마크 적용 중 오류: %s", originalFile.getAbsolutePath());
			return null;
		}
	}

	public final void processSingleUrl(String url, String contentDisposition, String mimeType, String userAgent,
								  List<String> downloadPaths, List<Long> downloadIds) {
		try {
			// Either both lists gain an entry or neither does, because the ID and the path are
			// added only after a successful enqueue. This keeps totalCount equal to the number of
			// IDs polled.
			Logger.debug("###ab1233 processSingleUrl: %s", url);

			// Builds a URL and then a URI only for validation: a malformed URL throws, the outer
			// catch logs it, and nothing is enqueued.
			new URL(url).toURI();
			Uri source = Uri.parse(url);
			String modifiedContentDisposition = contentDisposition;
			if (contentDisposition != null) {
				try {
					modifiedContentDisposition = contentDisposition.replaceAll("\\\"", "");
					modifiedContentDisposition = URLDecoder.decode(modifiedContentDisposition, StandardCharsets.UTF_8.name());
				} catch (Exception e) {
					Logger.exception(e, "###ab1233 ContentDisposition decoding error");
				}
			}

			String mimetype = mimeType;
			if (mimetype == null) {
				mimetype = guessMimeType(url);
			}
			String fileName = URLUtil.guessFileName(url, modifiedContentDisposition, mimetype);
			String fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
			String fileNameWithoutExt = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
			// Characters outside letters, digits, dot and hyphen become underscores, and the
			// current millisecond time is appended so repeated names do not collide. Example: "my
			// photo.jpg" becomes "my_photo_T.jpg", where T is that time.
			String uniqueFileName = fileNameWithoutExt.replaceAll("[^a-zA-Z0-9.-]", "_") + "_" + System.currentTimeMillis() + fileExtension;
			Logger.debug("###ab1233 uniqueFileName: %s", uniqueFileName);

			DownloadManager.Request request = new DownloadManager.Request(source);
			request.setMimeType(mimetype);

			String cookies = CookieManager.getInstance().getCookie(url);
			if (cookies != null) {
				request.addRequestHeader("cookie", cookies);
			}
			// Both callers pass a null user agent, so these requests always send "Android".
			request.addRequestHeader("User-Agent", userAgent != null ? userAgent : "Android");
			request.setDescription("파일을 다운로드합니다.");
			request.setTitle(uniqueFileName);
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			try {
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uniqueFileName);
			} catch (IllegalStateException e) {
				Logger.exception(e, "###ab1233 Failed to set destination for URL: %s", url);
				return;
			}

			DownloadManager downloadManager = (DownloadManager) mainActivity.getSystemService(Context.DOWNLOAD_SERVICE);
			if (downloadManager == null) {
				Logger.error("###ab1233 DownloadManager is null");
				return;
			}

			long downloadId = downloadManager.enqueue(request);
			Logger.debug("###ab1233 Download enqueued, ID: %d", downloadId);
			downloadIds.add(downloadId);

			// Rebuilds the same public Downloads destination given to the request, so later
			// existence checks look where the file will land.
			String downloadPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), uniqueFileName).getAbsolutePath();
			downloadPaths.add(downloadPath);
		} catch (Exception e) {
			Logger.exception(e, "###ab1233 URL Processing Error for URL: %s", url);
		}
	}

	public final String guessMimeType(String filePath) {
		if (filePath == null) return "*/*";
		if (filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")) return "image/jpeg";
		else if (filePath.endsWith(".png")) return "image/png";
		else if (filePath.endsWith(".gif")) return "image/gif";
		else if (filePath.endsWith(".pdf")) return "application/pdf";
		return "*/*";
	}

	/**
	 * The fallback literal has the same shape, so callers always get both fields.
	 */
	public final String buildResultJson(int total, int success) {
		try {
			JSONObject resultJson = new JSONObject();
			resultJson.put("totalCount", total);
			resultJson.put("successCount", success);
			return resultJson.toString();
		} catch (Exception e) {
			Logger.exception(e, "###ab1233 Failed to create JSON result");
			return "{\"totalCount\":0,\"successCount\":0}";
		}
	}

	public void runJavascript(String functionName) {
		// Adds the "javascript:" prefix and logs whatever the script returns.
		evaluateJavascript("javascript:" + functionName, value -> Logger.debug("###ab1233 runJavaScript return value = " + value));
	}

	public void runJavascriptWithCallback(String functionName, ValueCallback<String> valueCallback, boolean isResultUnescaped) {
		Logger.debug("###ab1233 runJavaScript ValueCallback functionName = " + functionName);
		String javascriptFunction = "javascript:" + functionName;

		evaluateJavascript(javascriptFunction, s -> {
			if (s != null) {
				// evaluateJavascript delivers a JSON-encoded value, so one leading and one
				// trailing double quote are removed. Example: a string abc arrives as "abc" and
				// becomes abc, while inner escapes stay as sent. A null result reaches the
				// callback as the text "null".
				String result = s.replaceAll("^\"|\"$", "");

				Logger.debug("###ab1233 runJavaScript ValueCallback return value = " + result);
				valueCallback.onReceiveValue(result);
			} else {
				Logger.debug("###ab1233 Received null value");
				valueCallback.onReceiveValue("null");
			}
		});
	}


	public void callJsFunction(String functionName, String userInfoJson) {
		// With no argument, the function is called with none; otherwise the text is passed as-is
		// inside single quotes.
		if (userInfoJson == null) {
			evaluateJavascript("javascript:" + functionName + "();", value -> {
			});
			return;
		}
		evaluateJavascript("javascript:" + functionName + "('" + userInfoJson + "');", value -> {
		});
	}

	/**
	 * Attached only to the "main" view, and it acts only while MainActivity.isMenuVisible is true.
	 * Movements of 10 px or less are ignored. Scrolling up shows the menu, and its spacer unless
	 * the menu is dismissed; any other large move hides both.
	 */
	public void setupScrollListener() {
		if("main".equals(getTag())) {
			setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					if (MainActivity.isMenuVisible) {
						if (Math.abs(scrollY - oldScrollY) > 10) { // Filter small scroll movements
							// scrollHeight is the largest scroll offset; it is 0 when the page
							// fits the view, and then any upward move shows the menu. Example:
							// range 5000 and extent 2000 give 3000; moving from 1500 to 1400 shows
							// the menu, while an upward move that starts at 3000 or beyond hides
							// it.
							int scrollHeight = computeVerticalScrollRange() - computeVerticalScrollExtent();
							if (scrollY < oldScrollY && (scrollHeight > oldScrollY || scrollHeight == 0)) {
								mainActivity.findViewById(R.id.layoutMenu).setVisibility(View.VISIBLE);
								mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(MainActivity.isMenuDismissed ? View.GONE : View.VISIBLE);
							} else {
								mainActivity.findViewById(R.id.layoutMenu).setVisibility(View.GONE);
								mainActivity.findViewById(R.id.viewMenuDummy).setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}

	public FullscreenChromeClient getChromeClient() {
		return chromeClient;
	}

	/**
	 * A covariant override: it returns the AppWebViewClient stored at construction, so callers can
	 * read its popup flags without casting.
	 */
	@Override
	public AppWebViewClient getWebViewClient() {
		return webViewClient;
	}
}
