package com.galletor.koreandrama.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeManager {

    /**
     * Formats a time in epoch milliseconds with a SimpleDateFormat pattern, in the default locale
     * and time zone; for example "dd-MMM-yy HH:mm" gives "05-Mar-24 14:30".
     */
    public static String convertLongToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
