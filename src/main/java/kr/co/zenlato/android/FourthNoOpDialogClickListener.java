package kr.co.zenlato.android;

import android.content.DialogInterface;

/**
 * Dialog click handler that takes no action for any button or item index.
 */
public class FourthNoOpDialogClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;

    public FourthNoOpDialogClickListener(final MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No Operation
    }
}
