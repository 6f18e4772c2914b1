/*
 * Formats numbers as strings with half-up rounding, either to two decimals or to a chosen scale,
 * and formats a distance in metres as metres below 1000 or as kilometres from 1000 up.
 */
package com.obtelio.isv.jmft.firupdate;

import java.math.BigDecimal;

public class NumUtils {
    public static String getFormatNumber(BigDecimal number) {
        if(number != null) {
            return number.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
        }
        return "0.00";
    }

    public static String getFormatNumber(BigDecimal number, int scale) {
        // A null number or a scale below 1 returns "0.00" whatever scale was asked for.
        if(number != null && scale >= 1) {
            return number.setScale(scale, BigDecimal.ROUND_HALF_UP) + "";
        }
        return "0.00";
    }

    public static String getFormatDistance(Integer distance) {
        int distanceResult = 0;
        try {
            // Unboxing a null distance throws; the exception is printed and the value stays 0,
            // giving "0米".
            distanceResult = distance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(distanceResult < 1000) {
            return distanceResult + "米";
        } else {
            // For example, 1234 becomes 1.234, which is shown as "1.23km".
            return getFormatNumber(new BigDecimal(distanceResult).divide(new BigDecimal(1000))) + "km";
        }
    }
}
