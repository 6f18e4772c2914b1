package com.obtelio.isv.jmft.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeTools {

    /**
     * Elapsed seconds as "HH:mm:ss"; the hours are not cut at 24, e.g. 90061 gives "25:01:01".
     */
    public static String getFromatterTime(long seconds) {
        // Expects non-negative seconds; negative input gives negative fields.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Parses time with pattern; text that does not match throws IllegalArgumentException.
     */
    public static Date getOffect(String time, String pattern) {
        try {
            // SimpleDateFormat is not thread-safe, so a fresh one per call lets any thread use
            // this. Parsing uses the default time zone and locale and may stop before the end of
            // the text.
            return new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
