/*
 * Reports a named callback's result as a boolean, or as detail strings.
 */
package kr.co.zenlato.android;

public interface ResultCallback {

    void notifyStatus(String callbackName, boolean status);

    void notifyDetails(String callbackName, String status, String value, String message);

}
