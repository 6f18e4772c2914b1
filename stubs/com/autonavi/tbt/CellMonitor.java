// Replacement for the AMap navigation engine's cell monitor (not served): the state CellStateListener writes.
package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

final class CellMonitor {
    TelephonyManager telephony;
    volatile long cellLocationTime;
    volatile CellLocation cellLocation;
    volatile boolean serviceAvailable;
    volatile int mcc;
    volatile int mnc;
    volatile boolean isCdma;
    volatile int signalDbm;

    /** The network operator code ("46000") split into its mcc ("460") and mnc ("00"). */
    static String[] splitOperator(TelephonyManager telephony) {
        String operator = telephony.getNetworkOperator();
        return new String[]{operator.substring(0, 3), operator.substring(3)};
    }
}
