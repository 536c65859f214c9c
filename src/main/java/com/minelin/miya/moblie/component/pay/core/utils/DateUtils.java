/*
 * Formats and parses dates with SimpleDateFormat in the JVM's default time zone, creating a new
 * formatter on every call so no formatter instance is shared.
 */
package com.minelin.miya.moblie.component.pay.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getDateStringByTimeStamp(long timeStamp) {
        // Example: in a UTC zone, timestamp 0 gives "1970-01-01 00:00:00.000".
        return format(new Date(timeStamp), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static long stringToLong(String date, String pattern) throws ParseException {
        // Throws ParseException if the start of the text does not match the pattern; text after a
        // matched prefix is ignored.
        return new SimpleDateFormat(pattern).parse(date).getTime();
    }
}
