package com.norriro.utility.prefs;

import android.content.SharedPreferences;

/**
 * The second preference store ("norriro_pref_non_delete"), built by AppController. Resets to the
 * tutorial clear only PrefsHelper's store, so values kept here (e.g. the invite code from a
 * dynamic link) survive them.
 */
public class PreferenceStore {

    private static SharedPreferences prefs;

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }

    /** Opens this store as PrefsHelper.PrefsBuilder opens PrefsHelper's. */
    public static class SecurePrefsBuilder extends PrefsHelper.PrefsBuilder {
        @Override
        public void build() {
            prefs = context.getSharedPreferences(name, mode);
        }
    }
}
