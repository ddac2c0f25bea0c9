/*
 * Registers the device with the push server and keeps the server's copy current. `register`
 * validates the keys and token, stores them through GCMConstants, and then chooses one of four
 * paths. It compares the default SharedPreferences (TOKEN, APPKEY, IDX and the stored version,
 * time-zone and country values) and the record kept by SPUtility. An unchanged device gets a 504
 * error and a beConnected ping. A changed token or changed values go to `updateDevice`. A device
 * known only from the record goes to `updateDevice` with `isRemoveIdx`. Anything else goes to
 * `registerDevice`. Successful answers write the sent values back, and a 404 from `updateDevice`
 * falls back to a fresh registration.
 */
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

import org.json.JSONObject;

public class GCMDeviceRegistration {
    public Context context;
    /**
     * Default SharedPreferences holding IDX, TOKEN, APPKEY, the compared values and ENABLE. It is
     * written only through `putPref` and `removePref`.
     */
    public SharedPreferences sharedPreferences;
    public SPUtility utility;

    public GCMDeviceRegistration(Context context) {
        this.context = context;
        this.utility = SPUtility.getInstance(context);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A default of -1 is what `register` passes, so an absent key reads as -1.
     */
    public final int getIntPref(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * An absent key reads as "", so it never equals a token or key that has passed
     * `validateParam`.
     */
    public final String getStringPref(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * Fetches device info and, only when the code is "200", requests the device tags with a null
     * listener. Errors are dropped.
     */
    public final void syncDeviceTags() {
        BelnoVexManager.getInstance(context).getDeviceInfo(new NetworkUtility.ObjectListener() {
            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onComplete(String code, String msg, JSONObject json) {
                if (code.equals("200")) {
                    BelnoVexManager.getInstance(context).getDeviceTag(null);
                }
            }
        });
    }

    /**
     * Reports the stored IDX ("" when absent) to the server. The result is ignored in both
     * callbacks.
     */
    public final void sendBeConnected(int country) {
        String tokenIdx = getStringPref("IDX");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("token_idx", tokenIdx);
        params.put("device_type", "A");
        params.put("country", country);
        new NetworkUtility(context).post(GCMConstants.beConnectedUrl, params, new NetworkUtility.ObjectListener() {
            @Override
            public void onError(String code, String msg) {
            }

            @Override
            public void onComplete(String code, String msg, JSONObject json) {

            }
        });
    }

    /**
     * Creates a new device entry via `setDeviceUrl`. The request carries
     * `SPUtility.getTimeZone()`, while the `timeZone` argument is what is stored under TIMEZONE
     * for later comparison in `register`.
     */
    public final void registerDevice(final String appVer, final int appIntVer, final String osVer, final int timeZone, final int country, final String sdkInt, final NetworkUtility.ObjectListener listener) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("device", GCMConstants.getProjectToken(context));
        params.put("device_type", "A");
        params.put("appver", appVer);
        params.put("appintver", appIntVer);
        params.put("osver", osVer);
        params.put("sdkver", sdkInt);
        params.put("timezone", SPUtility.getTimeZone());
        params.put("country", country);
        new NetworkUtility(context).postDevice(GCMConstants.setDeviceUrl, params, new NetworkUtility.NetworkDeviceListener() {
            @Override
            public void onError(String code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onComplete(String code, String msg, String idx) {
                // Codes 200, 201 and 504 all count as success. Storing every sent value here lets
                // the next `register` with the same inputs take the 504 branch.
                if (code.equals("200") || code.equals("201") || code.equals("504")) {
                    putPref("IDX", idx);
                    putPref("TOKEN", GCMConstants.getProjectToken(context));
                    putPref("APPKEY", GCMConstants.getPushAppId(context));
                    putPref("TIMEZONE", timeZone);
                    putPref("COUNTRY_CD", country);
                    putPref("FINGER_SDK_INT", sdkInt);
                    putPref("VERSION_CODE", appIntVer);
                    putPref("VERSION_NAME", appVer);
                    putPref("SDK", osVer);
                    // Clears ENABLE, AD_ENABLE and IDENTITY so they no longer hold values from an
                    // earlier registration.
                    removePref("ENABLE");
                    removePref("AD_ENABLE");
                    removePref("IDENTITY");
                    reportInstallApp(country);
                    utility.saveRecord(context, GCMConstants.getPushAppId(context), idx, GCMConstants.getProjectToken(context));
                }

                // The listener gets `onComplete` for every code, failures included, always with
                // null JSON.
                if (listener != null) {
                    listener.onComplete(code, msg, null);
                }
            }
        });
    }

    /**
     * Updates the existing entry via `chgDeviceTokenUrl`. `isRemoveIdx` adds active="A" and, on
     * success, an install report.
     */
    public final void updateDevice(final String appVer, final int appIntVer, final String osVer, final int timeZone, final int country, final String sdkInt, final boolean isRemoveIdx, final NetworkUtility.ObjectListener listener) {

        final String appid = GCMConstants.getPushAppId(context);
        final String appkey = GCMConstants.getPushAppSecretKey(context);
        final String device = GCMConstants.getProjectToken(context);
        // Java evaluates the record fallback before the lookup, so `getRecordField` runs even when
        // IDX is stored.
        final String idx = sharedPreferences.getString("IDX", utility.getRecordField(context, appid, "IDX", 4));

        GCMConstants.showLog(appid);
        GCMConstants.showLog(appkey);
        GCMConstants.showLog(device);
        GCMConstants.showLog(idx);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appid);
        params.put("appkey", appkey);
        params.put("device", device);
        params.put("token_idx", idx);
        params.put("appver", appVer);
        params.put("appintver", appIntVer);
        params.put("osver", osVer);
        params.put("sdkver", sdkInt);
        params.put("device_type", "A");
        params.put("timezone", timeZone);
        params.put("country", country);
        if (isRemoveIdx) {
            params.put("active", "A");
        }

        new NetworkUtility(context).postDeviceToken(GCMConstants.chgDeviceTokenUrl, params, new NetworkUtility.NetworkDeviceListener() {
            @Override
            public void onError(String code, String msg) {
                // The server no longer knows this device: drop the stored ids and register it anew
                if (code.equals("404")) {
                    utility.removeRecord(context, appid);
                    removePref("IDX");
                    removePref("TOKEN");
                    removePref("APPKEY");
                    // Passes the same listener on, so the caller receives `registerDevice`'s
                    // outcome instead of this 404.
                    registerDevice(appVer, appIntVer, osVer, timeZone, country, sdkInt, listener);
                } else {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                }
            }

            @Override
            public void onComplete(String code, String msg, String tokenIdx) {
                if (code.equals("200") || code.equals("201")) {
                    // Stores the IDX that was sent, not the `tokenIdx` the server returned.
                    putPref("IDX", idx);
                    putPref("TOKEN", device);
                    putPref("APPKEY", appid);
                    putPref("TIMEZONE", timeZone);
                    putPref("COUNTRY_CD", country);
                    putPref("FINGER_SDK_INT", sdkInt);
                    putPref("VERSION_CODE", appIntVer);
                    putPref("VERSION_NAME", appVer);
                    putPref("SDK", osVer);
                    utility.saveRecord(context, appid, idx, device);
                    if (isRemoveIdx) {
                        reportInstallApp(country);
                    }
                }
                // Runs for every code, not only after a successful update.
                syncDeviceTags();
                if (listener != null) {
                    listener.onComplete(code, msg, null);
                }
            }
        });
    }

    /**
     * Ignores a null or blank key and a null value. Integer and Boolean get typed writes, and
     * anything else is cast to String, so a Long, for example, throws ClassCastException. For
     * example, `putPref("TIMEZONE", 9)` autoboxes to Integer and calls `putInt`. `commit` writes
     * synchronously before returning.
     */
    public final void putPref(String key, Object value) {
        if (key == null || key.trim().equals("") || value == null) {
            return;
        }

        if (value instanceof Integer) {
            sharedPreferences.edit().putInt(key, (Integer) value).commit();
        } else if (value instanceof Boolean) {
            sharedPreferences.edit().putBoolean(key, (Boolean) value).commit();
        } else {
            sharedPreferences.edit().putString(key, (String) value).commit();
        }
    }

    /**
     * Checks run in a fixed order: appKey (904), then appSecretKey (903), then pushToken (901).
     * The first blank or null one reports through the listener and stops the call.
     */
    public void register(String appKey, String appSecretKey,
                            String pushToken, final String appVer,
                            final int appIntVer, final String osVer, int timeZone,
                            NetworkUtility.ObjectListener listener) {
        if (!validateParam(appKey, "904", "AppKey 정보가 없거나 잘못되었습니다.\nappKey [ " + appKey + " ] | [ " + appSecretKey + " ]", listener)) {
            return;
        } else if (!validateParam(appSecretKey, "903", "AppSecretKey 정보가 없거나 잘못되었습니다.\nappKey [ " + appKey + " ] | [ " + appSecretKey + " ]", listener)) {
            return;
        } else if (!validateParam(pushToken, "901", "Push 토큰 정보가 없거나 잘못되었습니다.", listener)) {
            return;
        }

        // Opened before any record is read or saved below.
        utility.openRecords(context);

        // Stored before branching, because `registerDevice` and `updateDevice` read these back
        // through GCMConstants instead of taking them as arguments.
        GCMConstants.setProjectToken(this.context, pushToken);
        GCMConstants.setAppKey(this.context, appKey);
        GCMConstants.setAppSecret(this.context, appSecretKey);

        GCMConstants.showLog("register contains idx : " + sharedPreferences.contains("IDX"));
        GCMConstants.showLog("register idx : " + getStringPref("IDX"));
        GCMConstants.showLog("register appkey : " + getStringPref("APPKEY"));
        GCMConstants.showLog("register token : " + getStringPref("TOKEN"));
        GCMConstants.showLog("register package name : " + utility.getPackageName(context));
        GCMConstants.showLog("register xml package name : " + utility.getRecordField(context, appKey, "PACKAGE", 2));
        GCMConstants.showLog("register xml appkey : " + utility.getRecordField(context, appKey, "APP", 3));
        GCMConstants.showLog("register xml idx : " + utility.getRecordField(context, utility.getRecordField(context, appKey, "APP", 3), "IDX", 4));

        final int country = SPUtility.getCountry();
        final String sdkInt = GCMConstants.getLibraryVersion();

        // Same token and app key as last time, so the other stored values decide between an update
        // and a 504.
        if (pushToken.equals(getStringPref("TOKEN"))
                && appKey.equals(getStringPref("APPKEY"))) {
            // `&&` binds tighter than `||`, so each line is "key stored and value differs". A key
            // never stored cannot trigger an update. For example, stored TIMEZONE 9 with
            // `timeZone` 0 leads to `updateDevice`.
            if (sharedPreferences.contains("TIMEZONE") && timeZone != getIntPref("TIMEZONE", -1)
                    || sharedPreferences.contains("COUNTRY_CD") && country != getIntPref("COUNTRY_CD", -1)
                    || sharedPreferences.contains("FINGER_SDK_INT") && !sdkInt.equals(getStringPref("FINGER_SDK_INT"))
                    || sharedPreferences.contains("VERSION_NAME") && !appVer.equals(getStringPref("VERSION_NAME"))
                    || sharedPreferences.contains("VERSION_CODE") && appIntVer != getIntPref("VERSION_CODE", -1)
                    || sharedPreferences.contains("SDK") && !osVer.equals(getStringPref("SDK"))
            ) {
                updateDevice(appVer, appIntVer, osVer, timeZone, country, sdkInt, false, listener);
            } else {
                // Nothing changed: the record is refreshed, and the listener gets `onError` "504"
                // even though this is not a failure.
                utility.saveRecord(context, appKey, utility.getString("IDX"), pushToken);
                if (listener != null) {
                    listener.onError("504", "이미 등록된 토큰입니다.");
                }
                sendBeConnected(country);
            }
        } else if (sharedPreferences.contains("IDX")
                && appKey.equals(getStringPref("APPKEY"))
                && !pushToken.equals(getStringPref("TOKEN"))) {
            GCMConstants.showLog("change token");
            GCMConstants.showLog("" + sharedPreferences.contains("IDX"));
            GCMConstants.showLog(getStringPref("IDX"));
            GCMConstants.showLog(getStringPref("APPKEY"));
            updateDevice(appVer, appIntVer, osVer, timeZone, country, sdkInt, false, listener);
        } else if (utility.getPackageName(context).equals(utility.getRecordField(context, appKey, "PACKAGE", 2))
                && appKey.equals(utility.getRecordField(context, appKey, "APP", 3))) {
            GCMConstants.showLog("xml chg");
            updateDevice(appVer, appIntVer, osVer, timeZone, country, sdkInt, true, listener);
        } else {
            GCMConstants.showLog("set device");
            registerDevice(appVer, appIntVer, osVer, timeZone, country, sdkInt, listener);
        }
    }

    /**
     * Returns false for a null or whitespace-only value and calls `onError` only when `object` is
     * an ObjectListener. The `instanceof` test already rejects null.
     */
    public final boolean validateParam(final String param, final String code, final String message, final Object object) {
        if (param == null || param.trim().equals("")) {
            if (object != null && object instanceof NetworkUtility.ObjectListener) {
                NetworkUtility.ObjectListener handler = (NetworkUtility.ObjectListener) object;
                handler.onError(code, message);
            }
            return false;
        }
        return true;
    }

    /**
     * Tells the server the app was installed. Both outcomes are only passed to `showLog`.
     */
    public final void reportInstallApp(int country) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", GCMConstants.getPushAppId(context));
        params.put("appkey", GCMConstants.getPushAppSecretKey(context));
        params.put("device_type", "A");
        params.put("country", country);

        new NetworkUtility(context).postInstallApp(GCMConstants.setInstallAppUrl, params, new NetworkUtility.ObjectListener() {
            @Override
            public void onError(String code, String msg) {
                GCMConstants.showLog("setInstallApp onError code ::: " + code + "\nmsg ::: " + msg);
            }

            @Override
            public void onComplete(String code, String msg, JSONObject json) {
                GCMConstants.showLog("setInstallApp onComplete code ::: " + code + "\nmsg ::: " + msg);
            }
        });
    }

    public final void removePref(String key) {
        // Commits synchronously, so a `contains` check right after sees the key gone.
        sharedPreferences.edit().remove(key).commit();
        GCMConstants.showLog("saving pref " + sharedPreferences.contains(key));
    }

    /**
     * The answer to BelnoVexManager.setPushEnable. On "200", pushReceived is stored under ENABLE
     * before the listener runs, so the listener already sees the new value. Other codes leave
     * ENABLE unchanged.
     */
    static class PushEnableListener implements NetworkUtility.ObjectListener {
        /**
         * All three fields are set by whoever creates the listener. `registration` must be
         * non-null whenever a "200" can arrive, while `listener` may stay null.
         */
        public boolean pushReceived;
        public NetworkUtility.ObjectListener listener;
        public GCMDeviceRegistration registration;

        @Override
        public void onError(String code, String msg) {
            if (this.listener != null) {
                this.listener.onError(code, msg);
            }
        }

        @Override
        public void onComplete(String code, String msg, JSONObject json) {
            if (code.equals("200")) {
                GCMConstants.showLog("푸시 수신 여부 : " + this.pushReceived);
                this.registration.putPref("ENABLE", Boolean.valueOf(this.pushReceived));
            }
            if (this.listener != null) {
                this.listener.onComplete(code, msg, json);
            }
        }
    }
}
