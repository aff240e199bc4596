package com.norriro.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.SkuDetails;
import com.norriro.parent.ui.activity.Tutorials.TutorialActivity;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

/**
 * App-wide helpers and process-wide flags.
 */
public class AppUtils {

    /**
     * isBusy, isLoading and isRunning keep AppLifecycleListener from asking for the parent PIN
     * when the app comes back while a permission screen, a load or a lock screen is in progress.
     */
    public static boolean isBusy = false;
    public static boolean isLoading = false;
    public static boolean isRunning = false;
    /** Minutes between two questions; also the step of the bonus time picker. */
    public static final int questionIntervalMinutes = 15;
    /** Plan chosen on the payment screen, read by the downgrade child selection. */
    public static SkuDetails skuDetails;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    /**
     * Ends the session: clears PrefsHelper's store (the non-delete store is kept) and starts the
     * tutorial in a new task. The reason is only logged.
     */
    public static void resetAppToTutorial(Context context, String reason) {
        Log.i("AppUtils", "reset to tutorial: " + reason);
        PrefsHelper.clear();
        context.startActivity(new Intent(context, TutorialActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openPlayStore(Context context) {
        String id = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static boolean isAppInForeground() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    /** The free plan is subscription "10000". */
    public static boolean hasDefaultPlan() {
        return "10000".equalsIgnoreCase(SessionManager.getInstance().getSubscriptionId());
    }

    /** Passwords travel as the lowercase hex MD5 of the text. */
    public static String md5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Interim token from the sign-in/sign-up JSON: the JSON text itself is the token.
     */
    public static String resolveValue(String json) {
        return json;
    }

    /** Answer options are either text or an image URL: "Image" for a web URL, else "Text". */
    public static String classifyUrl(String value) {
        return URLUtil.isNetworkUrl(value) ? "Image" : "Text";
    }

    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }

    /** Calling code of a phone number; a number without "+" is read in the device's region. */
    public static Integer getCountryCode(String phone, Context context) {
        try {
            return PhoneNumberUtil.createInstance(context).parse(phone, Locale.getDefault().getCountry()).getCountryCode();
        } catch (NumberParseException e) {
            return null;
        }
    }

    /** 135 gives "02:15". */
    public static String formatMinutesAsClock(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** Minutes after midnight as a 12-hour time, 1050 gives "5:30 PM". */
    public static String formatTime12Hour(int minutesOfDay) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, minutesOfDay / 60);
        c.set(Calendar.MINUTE, minutesOfDay % 60);
        return new java.text.SimpleDateFormat("h:mm a", Locale.US).format(c.getTime());
    }

    /** 90 gives "1 hr 30 min", 120 gives "2 hrs", 45 gives "45 min". */
    public static String formatDuration(int minutes) {
        int h = minutes / 60, m = minutes % 60;
        String hours = h == 0 ? "" : h + (h == 1 ? " hr" : " hrs");
        if (m == 0 && h > 0) return hours;
        return (hours + " " + m + " min").trim();
    }

    /** Drops the trailing ", " a list-building loop leaves. */
    public static String removeLastTwoChars(String text) {
        return text.length() < 2 ? text : text.substring(0, text.length() - 2);
    }

    /** Scales a pixel size from the 1080 px wide design to this screen's width. */
    public static int scaleSize(int px) {
        return Math.round(px * Resources.getSystem().getDisplayMetrics().widthPixels / 1080f);
    }
}
