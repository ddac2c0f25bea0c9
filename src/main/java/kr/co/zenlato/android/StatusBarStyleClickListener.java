/*
 * Dialog list handler that sets the status bar style: index 1 turns dark mode on, and any other
 * index turns it off and is reported as White in the toast.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;
import android.widget.Toast;

public class StatusBarStyleClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    public StatusBarStyleClickListener(final MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(menuClickListener.activity, "Status Bar Style = " + (which == 1 ? "Dark" : "White"), Toast.LENGTH_LONG).show();
        menuClickListener.activity.setDarkMode(which == 1);
    }
}
