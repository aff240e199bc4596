package com.norriro.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date patterns and conversions. Timestamps exchanged with the server use dateTimeFormat in UTC;
 * the others are display patterns in the device's time zone.
 */
public class DateUtils {

    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static String dateFormat = "dd MMM yyyy";
    public static String dateTimeShortFormat = "dd MMM yyyy, hh:mm a";
    public static String timeFormat = "hh:mm a";
    public static String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String TIME_FORMAT = "hh:mm a";

    public static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(dateTimeFormat, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    public static String nowUtc() {
        return utc(System.currentTimeMillis());
    }

    public static String hoursAgoUtc(int hours) {
        return utcTimestampAgo(hours, 0);
    }

    /** UTC timestamp the given hours and minutes back from now (now's hour and minute: today's start). */
    public static String utcTimestampAgo(int hours, int minutes) {
        return utc(System.currentTimeMillis() - hours * 3600000L - minutes * 60000L);
    }

    public static String todayDate() {
        return new SimpleDateFormat(dateFormat, Locale.US).format(new Date());
    }

    public static String todayShortDate() {
        return new SimpleDateFormat("dd MMM", Locale.US).format(new Date());
    }

    /** Epoch milliseconds (as text) in the given pattern. */
    public static String formatMillis(String millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(millis)));
    }

    public static String convertDateFormat(String value, String toPattern, String fromPattern) throws ParseException {
        Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
        return new SimpleDateFormat(toPattern, Locale.US).format(date);
    }

    /**
     * Reads value in fromPattern as UTC, takes it to local time in localPattern, and returns that
     * local time in toPattern.
     */
    public static String convertUtcToFormat(String value, String fromPattern, String localPattern, String toPattern) throws ParseException {
        SimpleDateFormat in = new SimpleDateFormat(fromPattern, Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        String local = new SimpleDateFormat(localPattern, Locale.US).format(in.parse(value));
        return convertDateFormat(local, toPattern, localPattern);
    }
}
