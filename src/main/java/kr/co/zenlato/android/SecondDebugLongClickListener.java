package kr.co.zenlato.android;

import android.view.View;

/**
 * Opens the developer dialog. It returns false, so the long click is not consumed.
 */
public class SecondDebugLongClickListener implements View.OnLongClickListener {
    private final MainActivity activity;
    public SecondDebugLongClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        MainActivity.showDevDialogFrom(activity);
        return false;
    }
}
