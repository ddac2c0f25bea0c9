/*
 * A single-method callback that lets each consent popup hand control on to the next step once it
 * is done.
 */
package account;

/**
 * Told when a consent popup is closed (or none was shown), so that the next popup of the chain
 * started by MainActivity.doActionAfterIntro can run.
 */
public interface PopupListener {
    void onPopupComplete();
}
