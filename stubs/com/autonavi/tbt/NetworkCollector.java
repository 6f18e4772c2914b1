// Replacement for the AMap navigation engine's network collector (not served): what PollingThread runs and samples.
package com.autonavi.tbt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkCollector {
    volatile boolean running;
    Context sampleTarget;
    long sleepInterval;
    volatile int networkType = -1;
    volatile int sampleCount;
    volatile long sampleTime;

    /** Records count samples of target's active network (-1 for none), taken at time. */
    static void collect(NetworkCollector collector, Context target, int count, long time) {
        ConnectivityManager manager = (ConnectivityManager) target.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        collector.networkType = info == null ? -1 : info.getType();
        collector.sampleCount += count;
        collector.sampleTime = time;
    }
}
