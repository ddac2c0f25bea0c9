/*
 * Acts as a short-lived relay for login. Started with a "url" extra, it opens that address in a
 * custom tab, and when the tab returns it broadcasts a close signal on the setUrl action and
 * finishes. Started or re-delivered with a login deep link, it instead reads the weblink query
 * parameter and broadcasts it with shouldLoadUrl so a setUrl receiver can load it. Every path ends
 * in finish().
 */
package kr.co.zenlato.android.web

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import account.UrlOpener
import kr.co.zenlato.android.MainActivity
import logging.Logger

class LoginActivity : AppCompatActivity() {
    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity starts, as the result API requires. The callback runs whatever the result code,
     * so any return from the tab counts as closed.
     */
    var customTabLauncher: ActivityResultLauncher<Intent>? =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult: ActivityResult ->
            Logger.debug("###ab1233 로그인 커스텀탭 닫힘")
            val intent = Intent().apply {
                action = "kr.co.zenlato.android.setUrl"
                putExtra("close", true)
            }
            // This broadcast carries only close=true and no url.
            sendBroadcast(intent)
            // LoginActivity 종료
            finish()
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        Logger.info("###ab1233 LoginActivity onCreate url = $url")
        val data: String = intent?.dataString ?: ""
        // indexOf > -1 matches the scheme anywhere in the data string, not only at its start.
        if (data.indexOf("lgeapp://login") > -1) {
            val uri: Uri = intent?.data!!
            val weblink = uri.getQueryParameter("weblink")
            // getQueryParameter returns the percent-decoded value (%2F becomes /); a missing
            // parameter becomes empty, which skips the broadcast but still finishes.
            val decodedWebLink: String = weblink ?: ""
            Logger.info("###ab1233 LoginActivity onCreate weblink = $decodedWebLink")
            if (decodedWebLink.isNotEmpty()) {
                val intent = Intent().apply {
                    action = "kr.co.zenlato.android.setUrl"
                    putExtra("url", decodedWebLink)
                    putExtra("shouldLoadUrl", true)
                }

                Logger.info("###ab1233 LoginActivity sendBroadcast ${MainActivity.isActivityResumed}")
                sendBroadcast(intent)
            }
            finish()
            return
        }

        // An intent that is neither a login deep link nor carries a url has nothing to open, so
        // the activity closes at once.
        if (url == null) {
            finish()
            return;
        }

        Logger.debug("###ab1233 로그인 커스텀탭 띄우기");
        // Passing customTabLauncher routes the tab's closing back through the callback above.
        UrlOpener.openCustomTabs(
            context = this,
            url = url,
            webView = null,
            isLogin = false,
            resultLauncher = customTabLauncher
        )
    }

    /**
     * Handles a deep link delivered to an already running instance; unlike onCreate, it never
     * opens a tab, so any other intent just finishes.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.info("###ab1233 LoginActivity onNewIntent")
        var decodedWebLink: String = ""
        val data: String = intent?.dataString ?: ""
        if (data.indexOf("lgeapp://login") > -1) {
            val uri: Uri = intent?.data!!
            val weblink = uri.getQueryParameter("weblink")
            decodedWebLink = weblink ?: ""
            Logger.info("###ab1233 LoginActivity onNewIntent weblink = $decodedWebLink")
        }

        if (decodedWebLink.isNotEmpty()) {
            val intent = Intent().apply {
                action = "kr.co.zenlato.android.setUrl"
                putExtra("url", decodedWebLink)
                putExtra("shouldLoadUrl", true)
            }
            Logger.info("###ab1233 LoginActivity sendBroadcast ${MainActivity.isActivityResumed}")
            sendBroadcast(intent)
        }

        finish()
    }

    override fun onResume() {
        super.onResume()
    }
}
