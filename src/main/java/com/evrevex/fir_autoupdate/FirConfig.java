/*
 * Holds a public, mutable static token string for this package.
 */
package com.evrevex.fir_autoupdate;

public class FirConfig {
    public static String firToken = "YOUR_FIR_TOKEN";
}
