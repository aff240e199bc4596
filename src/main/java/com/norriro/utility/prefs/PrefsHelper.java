package com.norriro.utility.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Static access to the app's main preference store (named after the package), which AppController
 * builds once at start. Every session key lives here; a reset to the tutorial clears it.
 * Missing strings read as "", missing booleans as false and missing ints as 0.
 */
public class PrefsHelper {

    private static SharedPreferences prefs;

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static String getStringOrDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        putInt(key, value);
    }

    public static int getValue(String key) {
        return getInt(key);
    }

    public static void putValue(String key, int value) {
        putInt(key, value);
    }

    public static void saveValue(String key, int value) {
        putInt(key, value);
    }

    public static Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public static void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Opens the store. setSecure is accepted for the callers' sake only: no encrypting store is
     * part of this build, so the values are kept in the private SharedPreferences file.
     */
    public static class PrefsBuilder {
        Context context;
        String name;
        int mode;

        public PrefsBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public PrefsBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PrefsBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public PrefsBuilder setSecure(boolean secure) {
            return this;
        }

        public void build() {
            prefs = context.getSharedPreferences(name, mode);
        }
    }
}
