/*
 * Every constructor calls setupWebView, which gives each instance the same cookies, script, popup,
 * user agent suffix, plain client and download handler. Bridges added through
 * addJavascriptInterface are recorded in bridges as well as given to the page. Downloads go to
 * returnListener, and runJavascript and callJavascript run script in the loaded page.
 */
package kr.co.zenlato.android.web;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import account.AppUtils;
import kr.co.zenlato.android.ResultCallback;
import logging.Logger;

//---------- WebView of the in-app browser, the live commerce screen and the scanner's guide page ----------//

public class LGWebview extends WebView {
	/**
	 * Receives downloads; while it is null a download is only logged.
	 */
	public ResultCallback returnListener;
	public AppUtils.BrowserType type = AppUtils.BrowserType.ChatBot;
	/** The page's bridges by name, as the screen added them (see AppUtils.offerBridges). */
	public final Map<String, Object> bridges = new HashMap<>();

	public LGWebview(@NonNull Context context) {
		super(context);
		setupWebView();
	}

	public LGWebview(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setupWebView();
	}

	public LGWebview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupWebView();
	}

	public void setupWebView() {
		// Set cookie
		CookieManager cookie = CookieManager.getInstance();
		cookie.setAcceptCookie(true);
		// Accepting cookies is process-wide on the CookieManager, while third-party cookies are
		// set per view, so this one is enabled for this view.
		cookie.setAcceptThirdPartyCookies(this, true);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setTextZoom(100);

		// Enable window open
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);

		settings.setLoadsImagesAutomatically(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

		// Remote debugging is switched on only in debuggable builds; the switch is static, so it
		// covers every WebView in the process.
		if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))
			setWebContentsDebuggingEnabled(true);

		// UserAgent
		String appendUserAgent = "LGEAPP";
		// Any package name containing "one" gets the suffix, giving "LGEAPP-ONESTORE".
		if (getContext().getPackageName().indexOf("one") > -1)
			appendUserAgent = appendUserAgent + "-ONESTORE";

		String useragent = settings.getUserAgentString();
		// Appending only when " LGEAPP" is absent keeps a second setupWebView call on the same
		// view from adding the suffix twice.
		if (useragent == null || !useragent.contains(" LGEAPP"))
			settings.setUserAgentString(useragent + " " + appendUserAgent);

		// Pages stay in this view until the screen sets its own client
		setWebViewClient(new WebViewClient());

		// Downloads go to the screen that listens
		setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
			Logger.debug("###ab1233 LGWebview onDownloadStart " + url);
			if (returnListener != null) {
				returnListener.notifyDetails(url, userAgent, contentDisposition, mimeType);
			}
		});
	}

	@Override
	public void addJavascriptInterface(@NonNull Object object, @NonNull String name) {
		// A second bridge under the same name replaces the first in the map.
		bridges.put(name, object);
		super.addJavascriptInterface(object, name);
	}

	public void setOnReturnListener(ResultCallback listener) {
		this.returnListener = listener;
	}

	public void setType(AppUtils.BrowserType type) {
		this.type = type;
	}

	public void runJavascript(String script) {
		// The result is only logged; callers get nothing back.
		evaluateJavascript("javascript:" + script, value -> Logger.debug("###ab1233 runJavaScript return value = " + value));
	}

	/**
	 * Function f with null json gives "javascript:f();", with {"a":1} it gives
	 * "javascript:f('{"a":1}');". The json sits between single quotes without escaping, so it must
	 * hold no single quote or line break; the result is discarded.
	 */
	public void callJavascript(String functionName, String json) {
		if (json == null) {
			evaluateJavascript("javascript:" + functionName + "();", value -> {
			});
			return;
		}
		evaluateJavascript("javascript:" + functionName + "('" + json + "');", value -> {
		});
	}
}
