/*
 * Two getters through which App exposes the security check's results to the intro.
 */
package kr.co.zenlato.android;

/**
 * What a passed security check hands to IntroView: the secure string that must not be empty and
 * the base of the version check URL (the app's version name is appended to it).
 */
public interface AppSecurityInterface {

    String getSecureString();

    String getVersionCheckUrl();
}
