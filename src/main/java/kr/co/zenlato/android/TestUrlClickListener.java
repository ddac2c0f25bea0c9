/*
 * Button handler that loads the trimmed text of the test input field into the main web view and
 * appends it to a stored history.
 */
package kr.co.zenlato.android;

import android.view.View;
import android.widget.EditText;

import account.PreferenceStore;

public class TestUrlClickListener implements View.OnClickListener {
    private final MainActivity activity;
    public TestUrlClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText urlEditText = activity.findViewById(R.id.test_input);
        String inputText = urlEditText.getText().toString().trim();
        if(inputText != null && inputText.length() > 0) {
            MainActivity.getMainWebView(activity).loadUrl(inputText);

            String urls = PreferenceStore.getInstance(activity).getString("test_url", "");
            // History is one preference string joined by a separator character, and text is
            // appended only when it is not found anywhere inside that string, so a substring of a
            // stored URL is not added.
            if (urls.indexOf(inputText) < 0) {
                urls = urls.length() > 0 ? urls + "♀" + inputText : inputText;
                PreferenceStore.getInstance(activity).put("test_url", urls);
            }
        }
    }
}
