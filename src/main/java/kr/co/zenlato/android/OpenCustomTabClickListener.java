package kr.co.zenlato.android;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

public class OpenCustomTabClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    private final EditText editText;

    public OpenCustomTabClickListener(final MenuClickListener menuClickListener, final EditText editText) {
        this.menuClickListener = menuClickListener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = editText.getText().toString();
        String script = "android.openCustomTabPage('"
                + url
                + "', true)";
        // script always holds the fixed wrapper text, so it is never empty. The script runs even when
        // the field is empty, with an empty URL.
        if (TextUtils.isEmpty(script)) {

        } else {
            MainActivity.getMainWebView(menuClickListener.activity).runJavascript(script);
        }
    }
}
