/*
 * Lazily created singleton that builds the OAuth redirect URI once from the package name; for a
 * package p it is p:/oauth2redirect.
 */
package kr.co.zenlato.android.appauth;

import android.content.Context;
import android.net.Uri;

/**
 * The app's OAuth settings. loginUri is the redirect the account server sends the browser back to
 * after sign-in: the app's own scheme, "<package>:/oauth2redirect".
 */
public final class AuthConfig {
    private static AuthConfig instance;

    private final Uri loginUri;

    private AuthConfig(Context context) {
        loginUri = Uri.parse(context.getPackageName() + ":/oauth2redirect");
    }

    public static AuthConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the cached instance does not keep the first
            // caller's activity alive.
            instance = new AuthConfig(context.getApplicationContext());
        }
        return instance;
    }

    public Uri getLoginUri() {
        return loginUri;
    }
}
