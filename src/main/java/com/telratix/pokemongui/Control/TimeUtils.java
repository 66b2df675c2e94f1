/*
 * Converts time strings the app receives: a YouTube duration into a clock-style label, and a UTC
 * timestamp into epoch milliseconds.
 */
package com.telratix.pokemongui.Control;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {
    // a YouTube ISO-8601 duration (PT1H2M3S) as "1:02:03", or "2:03" under an hour
    public static String formatIsoDuration(String iso) {
        if (iso == null)
            return "";
        Matcher m = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?").matcher(iso);
        // matches() needs the whole string, so PT45S gives 0:45 but a day part such as P1DT2H
        // gives an empty string. PT90M gives 90:00, because minutes are not carried into hours.
        if (!m.matches())
            return "";
        int hours = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
        int minutes = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        int seconds = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    // a UTC "yyyy-MM-dd HH:mm:ss[.SSS]" time (as VideoItem keeps it) in epoch milliseconds, 0 when unreadable
    public static long parseUtcToMillis(String utc) {
        try {
            // A dot anywhere picks the millisecond pattern. A null utc throws here and yields 0.
            SimpleDateFormat format = new SimpleDateFormat(utc.contains(".") ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(utc).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
