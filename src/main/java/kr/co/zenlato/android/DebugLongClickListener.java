/*
 * Long-press handler that opens the activity's developer dialog and returns false, so the press is
 * not reported as consumed.
 */
package kr.co.zenlato.android;

import android.view.View;

public class DebugLongClickListener implements View.OnLongClickListener {
    private final MainActivity activity;
    public DebugLongClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        MainActivity.showDevDialogFrom(activity);
        return false;
    }
}
