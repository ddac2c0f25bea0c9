/*
 * Dialog button handler that applies the number typed in the field as the activity's top margin
 * and confirms with a toast.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

public class TopMarginClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    private final EditText editText;
    public TopMarginClickListener(final MenuClickListener menuClickListener,final EditText editText) {
        this.menuClickListener = menuClickListener;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int top = 0;
        // Text that is not an integer, including an empty field, leaves top at 0, so the margin is
        // reset.
        try {
            top = Integer.valueOf(editText.getText().toString());
        } catch(NumberFormatException e) {

        }
        menuClickListener.activity.setTopMargin(top);
        Toast.makeText(menuClickListener.activity, "Top Margin이 설정되었습니다.", Toast.LENGTH_LONG).show();
    }
}
