/*
 * Used where a dialog button needs a listener but no work: with AlertDialog buttons the dialog
 * still dismisses itself after onClick returns.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;

/**
 * Dialog click handler that takes no action for any button or item index.
 */
public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;

    public NoOpDialogClickListener(final MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No Operation
    }
}
