// Stand-in for the LGE security checker SDK (com.lge.securitychecker.SecurityCheckerBase): a checker that verifies the device and reports to its callback.
package com.lge.securitychecker;

import android.content.Context;

public abstract class SecurityCheckerBase {

    public enum AppType {
        LGE_COM
    }

    protected final Context context;
    protected final SecurityCheckerCallbackIF callback;
    protected final AppSettings settings;

    protected SecurityCheckerBase(Context context, SecurityCheckerCallbackIF callback, AppSettings settings) {
        this.context = context;
        this.callback = callback;
        this.settings = settings;
    }

    /** Runs the checks and reports to the callback on the main thread. */
    public abstract void verifyAsync();
}
