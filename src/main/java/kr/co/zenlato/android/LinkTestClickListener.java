/*
 * Dialog button handler that classifies a typed URL and renders a small test page in the main web
 * view. It checks the URL against the in-app root and against the configured outside and inside
 * prefix lists. It then toasts whether the link opens in the app or in an external browser.
 * Finally it loads HTML holding two links to the same URL, one with target _self and one with
 * target _blank, so both navigation paths can be tried.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import account.AppUtils;

public class LinkTestClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    private final EditText editText;
    public LinkTestClickListener(final MenuClickListener menuClickListener,final EditText editText) {
        this.menuClickListener = menuClickListener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String url = editText.getText().toString();
        boolean inHost = url.startsWith(App.URL_ROOT + "/");
        boolean outHost = false;
        boolean insideUrl = false;
        for (String urlStart: App.OUTSIDE_URL) {
            if(url.startsWith(urlStart)) {
                outHost = true;
                break;
            }
        }
        for (String urlStart: App.INSIDE_URL) {
            if(url.startsWith(urlStart)) {
                insideUrl = true;
                break;
            }
        }
        if (!TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"))) {
            String urlType;
            // An inside-list match always counts as in-app; otherwise a URL under the root is
            // in-app only if no outside prefix matched, so a root-prefixed URL that also matches
            // an outside prefix is reported as external.
            if ((inHost && !outHost) || insideUrl) {
                Toast.makeText(menuClickListener.activity, "In-App Browser로 열리는 URL입니다", Toast.LENGTH_LONG).show();
                urlType = "새창 Browser";
            } else {
                Toast.makeText(menuClickListener.activity, "외부 Browser로 열리는 URL입니다", Toast.LENGTH_LONG).show();
                urlType = "외부 Browser";
            }
            String result = "<font size=\"50\"> 링크 주소 : " + url + "</font>";
            result += "<p><p><font size=\"50\" color=\"red\"> 링크 종류 : " + urlType + "</font>";
            result += "<p><p><a href=\"" + url + "\" class=\"test\" target=\"_self\" title=\"현재창열림\" style=\"font-size: 50px; text-decoration: none\">링크 테스트(target=\"_self\")</a>";
            result += "<p><p><a href=\"" + url + "\" class=\"test\" target=\"_blank\" title=\"새창열림\" style=\"font-size: 50px; text-decoration: none\">링크 테스트(target=\"_blank\")</a>";

            AppUtils.loadHtml(MainActivity.getMainWebView(menuClickListener.activity), result);
        } else {
            Toast.makeText(menuClickListener.activity, "URL은 http:// 또는 https://로 시작해야 합니다", Toast.LENGTH_LONG).show();
        }
    }
}
