package com.norriro.utility.prefs;

import android.content.Context;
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

    /**
     * setSecure is accepted for the callers' sake only: no encrypting store is part of this build.
     */
    public static class SecurePrefsBuilder {
        private Context context;
        private String name;
        private int mode;

        public SecurePrefsBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SecurePrefsBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SecurePrefsBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public SecurePrefsBuilder setSecure(boolean secure) {
            return this;
        }

        public void build() {
            prefs = context.getSharedPreferences(name, mode);
        }
    }
}
