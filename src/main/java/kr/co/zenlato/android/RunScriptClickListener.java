/*
 * Dialog listener that takes the text typed into an EditText and, on click, hands it to the web
 * view MainActivity returns, running it as script and confirming with a toast.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Runs the typed text as script in the main web view.
 */
public class RunScriptClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    private final EditText editText;

    public RunScriptClickListener(final MenuClickListener menuClickListener, final EditText editText) {
        this.menuClickListener = menuClickListener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, not when the listener is built, so whatever the field
        // holds when the button is pressed is what runs.
        String script = editText.getText().toString();
        // Empty input runs nothing. Otherwise the raw text is executed and echoed back in a long
        // toast.
        if (TextUtils.isEmpty(script)) {

        } else {
            MainActivity.getMainWebView(menuClickListener.activity).runJavascript(script);
            Toast.makeText(menuClickListener.activity, script + " Script가 실행되었습니다", Toast.LENGTH_LONG).show();
        }
    }
}
