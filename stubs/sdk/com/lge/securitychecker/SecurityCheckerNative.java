// Stand-in for the LGE security checker SDK (com.lge.securitychecker.SecurityCheckerNative): simple root and debugger checks of the device it runs on.
package com.lge.securitychecker;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class SecurityCheckerNative extends SecurityCheckerBase {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"
    };

    public SecurityCheckerNative(Context context, SecurityCheckerCallbackIF callback, AppSettings settings) {
        super(context, callback, settings);
    }

    @Override
    public void verifyAsync() {
        final SecurityCheckerCallbackIF.VerifyErrorCode result = verify();
        final Object data = result == SecurityCheckerCallbackIF.VerifyErrorCode.SUCCESS ? context.getApplicationContext() : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onVerifyDone(result, data));
    }

    private SecurityCheckerCallbackIF.VerifyErrorCode verify() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return SecurityCheckerCallbackIF.VerifyErrorCode.ROOTING_CHECK_FAILED;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return SecurityCheckerCallbackIF.VerifyErrorCode.ROOTING_CHECK_FAILED;
            }
        }
        if (Debug.isDebuggerConnected()) {
            return SecurityCheckerCallbackIF.VerifyErrorCode.DEBUGGING_CHECK_FAILED;
        }
        return SecurityCheckerCallbackIF.VerifyErrorCode.SUCCESS;
    }
}
