// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics, not served): custom log lines go to logcat; nothing is uploaded.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * log only writes the line to logcat, unlike Firebase Crashlytics, which keeps it for the crash
 * reports it sends.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
