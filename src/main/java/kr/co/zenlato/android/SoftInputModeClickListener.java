/*
 * Dialog list handler that records the chosen keyboard mode in App.KEYPAD_OPTION and applies the
 * matching soft input mode to the activity window.
 */
package kr.co.zenlato.android;

import android.content.DialogInterface;
import android.view.WindowManager;

public class SoftInputModeClickListener implements DialogInterface.OnClickListener {
    private final MenuClickListener menuClickListener;
    public SoftInputModeClickListener(final MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Index 0 selects pan and 1 resize; any other index changes neither the stored option nor
        // the window.
        switch (which) {
            case 0:
                App.KEYPAD_OPTION = TestConfig.SoftInputMode.adjustPan;
                menuClickListener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                break;
            case 1:
                App.KEYPAD_OPTION = TestConfig.SoftInputMode.adjustResize;
                menuClickListener.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                break;
            default:
                break;
        }
    }
}
