/*
 * A singleton of URL helpers that parses, decodes and rewrites query strings, and sends a link to
 * a login screen, a Custom Tab or the app's web view. The four-argument openCustomTabs with
 * isLogin set rewrites the URL with setQueryParam, stores the caller's callback_url and close_type
 * in App's static fields, and starts OAuthLoginActivity for a result. Any other call goes to the
 * five-argument overload. That overload asks the package manager for Chrome and Samsung Internet
 * and picks one, or falls back to window.open in the web view. Other members open an external app,
 * start the Play in-app review flow and log to Crashlytics.
 */
package account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView

import androidx.activity.result.ActivityResultLauncher

import androidx.browser.customtabs.CustomTabsIntent

import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder

import kr.co.zenlato.android.App
import kr.co.zenlato.android.MainActivity
import kr.co.zenlato.android.appauth.AuthConfig
import kr.co.zenlato.android.appauth.OAuthLoginActivity
import kr.co.zenlato.android.web.CustomWebView
import kr.co.zenlato.android.web.LGWebview
import kr.co.zenlato.android.web.LoginActivity

import logging.Logger

import org.json.JSONObject

object UrlOpener {
    fun isCallbackUrl(urlString: String): Boolean {
        val callbackUrlSet = arrayOf(
            "/sso/callbackEmpServiceJoin",
            "/sso/member/callback",
            "/profile/callbackEmpProfile",
            "login/callback/nthLogin"
        )
        val url: URL
        try {
            url = URL(urlString)
            for (i in callbackUrlSet.indices) {
                if (url.toString().contains(callbackUrlSet[i])) {
                    return true
                }
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun parseQueryParams(url: String): HashMap<String, String> {
        val params = HashMap<String, String>()

        // Splits on every '?', so only the text between the first and second '?' is read, and a
        // '#fragment' stays attached to the last value; "a?x=1&y" gives {x="1", y=""}.
        var idx = url.split("?")
        if (idx.size <= 1) {
            return params
        }
        val query = idx[1]
        idx = query.split("&")
        for (item in idx) {
            // Splits on every '=', so "k=a=b" keeps only "a". A repeated key keeps its last value
            // because put overwrites. An empty item, as in "a?", is stored as key "" with value
            // "".
            val subIdx = item.split("=")
            if (subIdx.size > 1) {
                params.put(
                    urlDecode(subIdx[0], "UTF-8"),
                    urlDecode(subIdx[1], "UTF-8")
                )
            } else if (subIdx.size == 1) {
                params.put(
                    urlDecode(subIdx[0], "UTF-8"),
                    ""
                )
            }
        }
        return params
    }

    /**
     * '+' decodes to a space. A malformed escape such as "%G1" makes URLDecoder throw
     * IllegalArgumentException, and the raw text is returned instead.
     */
    fun urlDecode(value: String, enc: String): String {
        return try {
            URLDecoder.decode(value, enc)
        } catch (e: IllegalArgumentException) {
            value
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            value
        }
    }

    /**
     * Gives null for a missing key and "" for a key written without '='.
     */
    fun getUrlParam(url: String, type: String): String? {
        val params = parseQueryParams(url)
        return if (params.containsKey(type)) {
            params[type]
        } else {
            null
        }
    }

    fun setQueryParam(urlWithQueryString: String, name: String, value: String): String {
        val uri = URI(urlWithQueryString)

        // Split before decoding, so an escaped '&' or '=' inside a value stays in it
        val query = uri.rawQuery
        val newQuery = (query?.split("&") ?: emptyList())
            .map { param -> param.split("=", limit = 2).joinToString("=") { escapeQueryPart(Uri.decode(it)) } }
            .toMutableList()
        var isReplaced = false
        for (n in newQuery.indices) {
            // Only the first matching key is replaced; later duplicates of the same key are kept
            // as they are.
            if (newQuery[n].split("=")[0] == name) {
                newQuery[n] = "$name=${escapeQueryPart(value)}"
                isReplaced = true
                break
            }
        }

        if (!isReplaced) {
            newQuery.add("$name=${escapeQueryPart(value)}")
        }

        // The multi-argument URI constructor quotes characters that are illegal in each component;
        // the query is escaped above.
        val newUri = URI(
            uri.scheme,
            uri.authority,
            uri.path,
            null,
            null
        )
        // Scheme, authority and path come from the rebuilt URI; the query is joined by hand. The
        // fragment is appended in its raw form, and '?' is always written because at least the new
        // parameter is present.
        return "$newUri?" + newQuery.joinToString(separator = "&") + (uri.rawFragment?.let { "#$it" } ?: "")
    }

    /**
     * A query key or value with the separators '&', '=', '?', '#' and '%', and the characters that
     * are illegal in a query, escaped.
     */
    private fun escapeQueryPart(part: String): String = Uri.encode(part, ":/@!$'()*+,;")

    /**
     * Null when AuthConfig.getInstance returns null or its loginUri is null.
     */
    fun getLoginUrl(context: Context): String? {
        var loginUrl: String? = null
        val authConfig = AuthConfig.getInstance(context)
        if (authConfig != null) {
            loginUrl = authConfig.loginUri?.toString()
        }

        return loginUrl
    }

    /**
     * src 문자열의 마지막 '.' 앞에 있는 '.' 문자를 '_'문자로 바꾸어 파일Name.ext 포멧이 깨지지않도록 변경
     */
    fun replaceDotsBeforeExt(src: String): String {
        // Example: "a.b.c.pdf" gives lastIndexOf 5, so the tail is ".pdf", "a.b.c" becomes
        // "a_b_c", and the result is "a_b_c.pdf". src must contain a '.', because with -1 the
        // substring(iEnd) call throws StringIndexOutOfBoundsException.
        var strSrc = src
        val iEnd = src.lastIndexOf('.')
        val strEnd = src.substring(iEnd)
        strSrc = src.substring(0, iEnd)
        strSrc = strSrc.replace('.', '_')
        return "$strSrc$strEnd"
    }

    /**
     * Form-encodes each key and value with URLEncoder, so a space becomes '+'. A parameter with no
     * '=' becomes "key=", and only the text before a second '=' is kept as the value. Example: "a
     * b=c&d" gives "a+b=c&d=".
     */
    fun encodeQuery(query: String): String {
        var encodeString = ""
        val params = query.split("&");
        for ((index, param) in params.withIndex()) {
            val subIdx = param.split("=")
            encodeString += "${URLEncoder.encode(subIdx[0], "UTF-8")}="
            if (1 <= subIdx.lastIndex) {
                encodeString+= "${URLEncoder.encode(subIdx[1], "UTF-8")}"
            } else {
                encodeString+= "${URLEncoder.encode("", "UTF-8")}"
            }
            if (index < params.size-1) {
                encodeString += "&"
            }
        }
        return encodeString
    }

    /**
     * The message goes to the local Logger even when null; only a non-null message is sent to
     * Crashlytics. A NullPointerException from either call is swallowed.
     */
    fun logCrashlytics(crashlyticsLogMessage: String?) {
        try {
            Logger.i("###ab1233 crashlyticsLogMessage message = $crashlyticsLogMessage")
            crashlyticsLogMessage?.let {
                FirebaseCrashlytics.getInstance().log(it)
            }
        } catch (e: NullPointerException) {

        }
    }

    fun openCustomTabs(
        context: Context,
        url: String,
        webView: WebView?,
        isLogin: Boolean
    ) {
        Logger.d("###ab1233 openCustomTabs url = $url isLogin = $isLogin")

        // Non-login links go to the five-argument overload with no result launcher, so isLogin
        // there is false on this path.
        if (isLogin == false) {
            Logger.d("###ab1233 in1")
            openCustomTabs(context, url, webView, isLogin, null)
            return
        }

        // A login request from a non-Activity context does nothing, because startActivityForResult
        // needs an Activity.
        if (context !is Activity) {
            return
        }

        Logger.d("###ab1233 in")

        val newIntent = Intent(context, OAuthLoginActivity::class.java)
        newIntent.putExtra("login", true)
        val authConfig = AuthConfig.getInstance(context)
        // AuthConfig.getInstance must return non-null here, or the !! throws NullPointerException.
        val redirectUri = authConfig!!.loginUri.toString()
        // close_type is read from the incoming URL before it is blanked below, so App keeps the
        // caller's value.
        val closeType = getUrlParam(url, "close_type")
        var loginUrl = setQueryParam(url, "redirect_uri", redirectUri)
        loginUrl = setQueryParam(loginUrl, "webview_yn", "N")
        loginUrl = setQueryParam(loginUrl, "close_type", "")
        val callbackUrl = getUrlParam(loginUrl, "callback_url")
        Logger.i("###ab1233 callbackUrl = $callbackUrl")
        Logger.i("###ab1233 closeType = $closeType")
        App.LOGIN_CALLBACK_URL_WEBVIEW_MODE = callbackUrl
        App.LOGIN_CLOSE_TYPE_WEBVIEW_MODE = closeType
        loginUrl = setQueryParam(loginUrl, "callback_url", redirectUri)
        Logger.i("###ab1233 newUrl = $loginUrl")
        newIntent.putExtra("url", loginUrl)
        // Tells OAuthLoginActivity whether it was opened from a screen other than MainActivity.
        newIntent.putExtra("newWindow", context !is MainActivity)
        // Request code 19999 lets the calling activity's onActivityResult recognise the login
        // result.
        context.startActivityForResult(newIntent, 19999)
        // Passing 0, 0 turns off the transition animation for the login screen.
        context.overridePendingTransition(0, 0)
    }

    fun openCustomTabs(
        context: Context,
        url: String,
        webView: WebView?,
        isLogin: Boolean,
        resultLauncher: ActivityResultLauncher<Intent>?
    ) {
        Logger.i("###ab1233 openCustomTabs ")

        val builder =  CustomTabsIntent.Builder()
        var targetUrl = url
        if (url.startsWith("www")) {
            targetUrl = "https://$url"
        }

        val customTabsIntent = builder.build()
        var enableChrome = false
        val chromeIntent = Intent()
        chromeIntent.setPackage("com.android.chrome")
        var enableSamsung = false
        val samsungIntent = Intent()
        samsungIntent.setPackage(UrlOpener.SAMSUNG_INTERNET_PACKAGE_NAME)
        // The URL is set on the intent before the package queries, so resolveInfoList lists only
        // activities that handle this link.
        customTabsIntent.intent.data = Uri.parse(targetUrl)
        val packageManager = context.packageManager
        var resolveInfoList: List<ResolveInfo>? = null
        try {
            val lstChrome: List<ResolveInfo>
            val lstSamsung: List<ResolveInfo>
            val chromeApplicationInfo: ApplicationInfo
            val samsungApplicationInfo: ApplicationInfo
            // Android 13 and later take the flags as ResolveInfoFlags and ApplicationInfoFlags;
            // older versions use the int overloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {      // Android 13 이상
                lstChrome = packageManager.queryIntentActivities(
                    chromeIntent,
                    PackageManager.ResolveInfoFlags.of(
                        PackageManager.MATCH_DEFAULT_ONLY.toLong()
                    )
                )
                lstSamsung = packageManager.queryIntentActivities(
                    samsungIntent,
                    PackageManager.ResolveInfoFlags.of(
                        PackageManager.MATCH_DEFAULT_ONLY.toLong()
                    )
                )
                resolveInfoList = packageManager.queryIntentActivities(
                    customTabsIntent.intent,
                    PackageManager.ResolveInfoFlags.of(
                        PackageManager.MATCH_DEFAULT_ONLY.toLong()
                    )
                )
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed. The empty catch then skips the rest of the try. resolveInfoList is
                // already set by then, so the finally block can still choose a browser from it.
                chromeApplicationInfo = packageManager.getApplicationInfo(
                    UrlOpener.CHROME_PACKAGE_NAME,
                    PackageManager.ApplicationInfoFlags.of(0L)
                )
                samsungApplicationInfo = packageManager.getApplicationInfo(
                    UrlOpener.SAMSUNG_INTERNET_PACKAGE_NAME,
                    PackageManager.ApplicationInfoFlags.of(0L)
                )
            } else {
                lstChrome = packageManager.queryIntentActivities(
                    chromeIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                lstSamsung = packageManager.queryIntentActivities(
                    samsungIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                resolveInfoList = packageManager.queryIntentActivities(
                    customTabsIntent.intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                chromeApplicationInfo = packageManager.getApplicationInfo(
                    UrlOpener.CHROME_PACKAGE_NAME,
                    PackageManager.GET_META_DATA
                )
                samsungApplicationInfo = packageManager.getApplicationInfo(
                    UrlOpener.SAMSUNG_INTERNET_PACKAGE_NAME,
                    PackageManager.GET_META_DATA
                )
            }
            // Sets enableChrome when at least one activity answers chromeIntent and the Chrome app
            // is enabled; the iterated item itself is not read.
            val chromeIterator: Iterator<ResolveInfo> = lstChrome.iterator()
            while (chromeIterator.hasNext()) {
                chromeIterator.next()
                if (chromeApplicationInfo.enabled) {
                    enableChrome = true
                }
            }
            val samsungIterator: Iterator<ResolveInfo> = lstSamsung.iterator()
            while (samsungIterator.hasNext()) {
                samsungIterator.next()
                if (samsungApplicationInfo.enabled) {
                    enableSamsung = true
                }
            }
        } catch (ignored: Exception) {
        } finally {
            // 조회 중 예외가 나도 브라우저 판정과 실행은 항상 수행
            resolveInfoList?.let {
                // Handlers of the URL override the earlier result. A Samsung entry clears
                // enableChrome, but a Chrome entry later in the list sets it again. With [Samsung,
                // Chrome] Chrome wins; with [Chrome, Samsung] Samsung wins.
                for (resolveInfo in it) {
                    val packageName = resolveInfo.activityInfo.packageName
                    Logger.i("###ab1233 packageName = $packageName")
                    if (TextUtils.equals(packageName, UrlOpener.CHROME_PACKAGE_NAME)) {
                        enableChrome = true
                    } else if (TextUtils.equals(packageName, UrlOpener.SAMSUNG_INTERNET_PACKAGE_NAME)) {
                        enableSamsung = true
                        enableChrome = false
                    }
                }
            }
            run {
                if (resolveInfoList?.isEmpty() == true) {
                    Logger.i("###ab1233 resolveInfoList is empty")
                }
            }
            Logger.i("###ab1233 enableChrome = $enableChrome")
            Logger.i("###ab1233 enableSamsung = $enableSamsung")
            // Chrome is preferred whenever enableChrome is set, even if Samsung Internet was also
            // found.
            val customTabsPackageName = if (enableChrome) {
                UrlOpener.CHROME_PACKAGE_NAME
            } else if (enableSamsung) {
                UrlOpener.SAMSUNG_INTERNET_PACKAGE_NAME
            } else {
                null
            }
            // When a browser was found but context is not an Activity, nothing is opened.
            if (customTabsPackageName != null) {
                if (context is Activity) {
                    // True only for direct callers of this overload. In that case the URL is
                    // handed to LoginActivity instead of a Custom Tab.
                    if (isLogin) {
                        val intent = Intent(context, LoginActivity::class.java)
                        intent.putExtra("url", targetUrl)
                        context.startActivity(intent)
                    } else {
                        // Launching is posted to the UI thread so this method can be called from
                        // another thread.
                        context.runOnUiThread(Runnable {
                            launchCustomTab(customTabsIntent, customTabsPackageName, resultLauncher, context)
                        })
                    }
                }
            } else {
                // With no usable browser, the link opens through window.open on the web view's own
                // thread; a null webView means nothing happens.
                webView?.post { openWindowInWebView(webView, targetUrl) }
            }
        }
    }

    private fun launchCustomTab(
        customTabsIntent: CustomTabsIntent,
        customTabsPackageName: String?,
        resultLauncher: ActivityResultLauncher<Intent>?,
        context: Context
    ) {
        // Pins the Custom Tab to the chosen browser package so the system does not ask the user to
        // pick one.
        customTabsIntent.intent.setPackage(customTabsPackageName)
        val uri = customTabsIntent.intent.data
        // With a launcher the result comes back to its callback; without one, launchUrl starts the
        // tab with no result.
        uri?.let { uri ->
            if (resultLauncher != null) {
                customTabsIntent.intent.data = uri

                resultLauncher.launch(customTabsIntent.intent)
            } else {
                customTabsIntent.launchUrl(context, uri)
            }
        }
    }

    /**
     * JSONObject.quote makes the URL a quoted, escaped string literal for the script. Web views of
     * any other type are ignored.
     */
    private fun openWindowInWebView(webView: WebView?, url: String) {
        if (webView is CustomWebView) {
            webView.runJavascript("window.open(" + JSONObject.quote(url) + ")")
        } else if (webView is LGWebview) {
            webView.runJavascript("window.open(" + JSONObject.quote(url) + ")")
        }
    }

    /**
     * Used both to target intents with setPackage and to compare against resolved package names.
     */
    private val SAMSUNG_INTERNET_PACKAGE_NAME = "com.sec.android.app.sbrowser"
    private val CHROME_PACKAGE_NAME = "com.android.chrome"

    /**
     * desUrl takes precedence over packageName, and with both null the result is false. Any
     * exception from startActivity, such as no handler for the URL, is caught and also gives
     * false.
     */
    fun openApp(context: Context, desUrl: String? = null, packageName: String? = null): Boolean {
        var isOpen :Boolean = false
        try {
            if (desUrl != null) {
                Logger.d("###ab1233 openApp uriString = $desUrl")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(desUrl))
                context.startActivity(intent)
                isOpen = true
            } else if (packageName != null) {
                var intent = context.packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    context.startActivity(intent)
                    isOpen = true
                } else {
                    Logger.d("###ab1233 실행 가능 앱 없음2")
                }
            }
        } catch (e: Exception) {
            Logger.d("###ab1233 openApp error")
            e.printStackTrace()
        }
        return isOpen
    }

    /**
     * The flow is asynchronous and the listeners only log; the caller cannot tell whether the
     * review dialog was shown.
     */
    fun requestInAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            try {
                if (task.isSuccessful) {
                    // We can get the ReviewInfo object
                    val reviewInfo: ReviewInfo = task.result
                    val flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnFailureListener { fail ->
                        Logger.i("###ab1233 OPEN_INAPP_REVIEW_POPUP onFailure")
                    }.addOnCompleteListener { complete ->
                        Logger.i("###ab1233 OPEN_INAPP_REVIEW_POPUP onComplete")
                    }
                    Logger.i("###ab1233 OPEN_INAPP_REVIEW_POPUP reviewInfo = $reviewInfo")
                } else {
                    val e = task.exception
                    // A null exception gives code 0. A failure that is not a ReviewException
                    // throws ClassCastException, which is caught below.
                    val reviewErrorCode: Int = (e as ReviewException?)?.errorCode ?: 0
                    Logger.i("###ab1233 OPEN_INAPP_REVIEW_POPUP reviewErrorCode = $reviewErrorCode")
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
    }
}
