/*
 * A thin typed wrapper over one SharedPreferences file, created once per process from the
 * application context. Reads go straight to the preferences. Each put opens its own editor and
 * calls apply, so the write reaches disk later but is visible to reads at once.
 */
package account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's local settings ("KEY_LOCAL_..." flags, consent times, terms, library switches and the
 * page's setValue pairs), kept in the app's default SharedPreferences file. A missing key reads as
 * false, 0 or "" unless the caller gives its own default.
 */
public class PreferenceStore {

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used. Later calls return the same store whatever context
     * they pass.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * As with SharedPreferences itself, reading a key that was stored with another type throws
     * ClassCastException. This holds for every getter here.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    /**
     * The default is returned only when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Each put applies one key on its own, so several puts in a row are several separate applies
     * rather than one batch.
     */
    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
