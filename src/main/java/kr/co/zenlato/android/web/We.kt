/*
 * Shows the page named by the "url" extra in a WebView while putting the activity into
 * picture-in-picture with a 9:16 portrait frame. Picture-in-picture is requested at creation on
 * API 26 and later, and again after each finished page load while pipEnabled holds. In that second
 * request the page is also sent a message asking its embedded frame to switch to
 * picture-in-picture. JsBridge declares JavaScript-callable hooks whose bodies are empty or only
 * log.
 */
package kr.co.zenlato.android.web

import android.app.PictureInPictureParams
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import app.binding.WebViewBinding
import kr.co.zenlato.android.R
import logging.Logger

class We : ComponentActivity() {
    /**
     * Assigned in onCreate after setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    private var liveWebView: LGWebview? = null
    /**
     * Precondition: the starting intent must carry a "url" string, since onCreate reads it with !!
     * and throws NullPointerException otherwise.
     */
    var url: String = ""
    lateinit var binding: WebViewBinding
    /**
     * Nothing in this class sets it to false, so every finished page repeats the
     * picture-in-picture request.
     */
    private var pipEnabled: Boolean = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // PictureInPictureParams and enterPictureInPictureMode(params) exist only from API 26, so
        // older devices show the page without picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pipBuilder: PictureInPictureParams.Builder =
                PictureInPictureParams.Builder()

            // Auto-enter exists only from API 31; it lets the system enter picture-in-picture by
            // itself when the user leaves the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pipBuilder.setAutoEnterEnabled(true)
            }

            // Width to height of 9:16, about 0.56, a portrait frame inside the range the system
            // accepts.
            pipBuilder.setAspectRatio(Rational(9, 16))
            enterPictureInPictureMode(pipBuilder.build())
        }

        url = intent.getStringExtra("url")!!
        setContentView(R.layout.activity_live_webview)
        webView = findViewById(R.id.webView);

        // Wide viewport with overview mode fits the page width to the screen; LOAD_NO_CACHE makes
        // every load go to the network.
        webView.settings.javaScriptEnabled = true;
        webView.settings.loadWithOverviewMode = true;
        webView.settings.useWideViewPort = true;
        webView.settings.javaScriptEnabled = true;
        webView.settings.javaScriptCanOpenWindowsAutomatically = true;
        webView.settings.domStorageEnabled = true;
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE;

        webView.webViewClient = object : WebViewClient() {
            // This can fire for each navigation, including redirects, so picture-in-picture may be
            // requested several times for one visit.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (this@We.pipEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Logger.info("###ab123345 JavascriptInterface startLiveCommerce1 ")
                        val params: PictureInPictureParams.Builder =
                            PictureInPictureParams.Builder()
                        Logger.info("###ab123345 JavascriptInterface startLiveCommerce12 ")
                        Logger.info("###ab123345 JavascriptInterface startLiveCommerce13 ")

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            Logger.info("###ab123345 JavascriptInterface startLiveCommerce14 ")
                            // Seamless resizing defaults to on; here it is turned off.
                            params
                                .setAutoEnterEnabled(true)
                                .setSeamlessResizeEnabled(false)
                            Logger.info("###ab123345 JavascriptInterface startLiveCommerce15 ")
                        }
                        Logger.info("###ab123345 JavascriptInterface startLiveCommerce16 ")
                        params.setAspectRatio(Rational(9, 16))
                        Logger.info("###ab123345 JavascriptInterface startLiveCommerce17 ")
                        this@We.enterPictureInPictureMode(params.build())
                        // The script posts the message to the first #sauce element's frame with
                        // target origin '*', so any origin in that frame receives it. If no such
                        // element exists, the script fails inside the page and the empty callback
                        // reports nothing.
                        webView.evaluateJavascript("javascript:(function() {const iframe = document.querySelector('#sauce'); iframe.contentWindow.postMessage('sauceflexPictureInPictureOn','*');})();") { }
                    }
                }
            }

        }; webView.loadUrl(url);
    }


    class JsBridge(val mContext: Context) {
        @JavascriptInterface
        fun sauceflexMoveLogin() {

        }

        @JavascriptInterface
        fun sauceflexOnShare(message: String) {

        }

        @JavascriptInterface
        fun sauceflexMoveBanner(message: String) {

        }

        @JavascriptInterface
        fun sauceflexMoveCoupon(message: String) {


        }

        @JavascriptInterface
        fun sauceflexMoveProduct(message: String) {
        }

        @JavascriptInterface
        fun sauceflexMoveReward(message: String) {
        }

        @JavascriptInterface
        fun sauceflexEnter() {
            // This is the only hook with a body, and it only logs.
            Logger.info("###ab12334 newWebView JavascriptInterface sauceflexEnter11111111111111")
        }

        @JavascriptInterface
        fun sauceflexMoveExit() {

        }

        @JavascriptInterface
        fun sauceflexBroadcastStatus(message: String) {

        }

        /**
         * This overload and the one above differ only in argument count, so the page can call the
         * hook with or without a message.
         */
        @JavascriptInterface
        fun sauceflexBroadcastStatus() {
        }

        @JavascriptInterface
        fun sauceflexWebviewReloading() {
        }

        @JavascriptInterface
        fun sauceflexPictureInPicture() {
        }
    }

}
