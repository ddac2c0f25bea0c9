// Stand-in for the push SDK (com.belnovex.android): its stored settings and the per-app-key device records.
package com.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Keys read with getString and written with putString live in the default shared preferences,
 * where GCMDeviceRegistration keeps IDX, TOKEN and APPKEY. The device records (saveRecord,
 * getRecordField, removeRecord) are kept apart, one per app key: TOKEN|TIME|PACKAGE|APP|IDX, read
 * back by the field's place (getRecordField).
 */
public class SPUtility {
    public static final String RECORDS = "belnovex_records";

    public SharedPreferences preferences;
    public SharedPreferences records;

    public SPUtility(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SPUtility getInstance(Context context) {
        return new SPUtility(context);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /** The stored string, or null when the key was never written. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /** The time zone sent to the push server: the device's offset from UTC in hours. */
    public static int getTimeZone() {
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    /** The country sent to the push server: the mobile country code of the device (0 if none). */
    public static int getCountry() {
        return Resources.getSystem().getConfiguration().mcc;
    }

    /** Opens the device records; register() does this before it reads or writes them. */
    public void openRecords(Context context) {
        records = context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE);
    }

    /** Saves the record of appKey: the token, when, this package, the app key and the device idx. */
    public void saveRecord(Context context, String appKey, String idx, String token) {
        openRecords(context);
        String record = TextUtils.join("|", new String[]{token == null ? "" : token,
                String.valueOf(System.currentTimeMillis()), getPackageName(context),
                appKey == null ? "" : appKey, idx == null ? "" : idx});
        records.edit().putString(appKey, record).commit();
    }

    /** One field of appKey's record (name is the field, index its place); "" if there is none. */
    public String getRecordField(Context context, String appKey, String name, int index) {
        openRecords(context);
        String record = records.getString(appKey, null);
        if (record == null) {
            return "";
        }
        String[] fields = record.split("\\|", -1);
        return index < fields.length ? fields[index] : "";
    }

    /** Drops appKey's record. */
    public void removeRecord(Context context, String appKey) {
        openRecords(context);
        records.edit().remove(appKey).commit();
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
