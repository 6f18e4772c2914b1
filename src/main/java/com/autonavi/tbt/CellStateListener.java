/*
 * Receives Android telephony callbacks and copies the new cell location, service state, operator
 * codes and signal strength into fields of a shared CellMonitor owner. Each callback catches any
 * exception and returns quietly, so a failure stops the update at that step.
 */
package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class CellStateListener extends PhoneStateListener {
    private CellMonitor owner;

    private CellStateListener(CellMonitor monitor) {
        super();
        this.owner = monitor;
    }

    CellStateListener(CellMonitor monitor, byte marker) {
        this(monitor);
    }

    @Override
    public final void onCellLocationChanged(CellLocation location) {
        try {
            this.owner.cellLocationTime = System.currentTimeMillis();
            this.owner.cellLocation = location;
            super.onCellLocationChanged(location);
        }
        catch(Exception e) {
        }
    }

    @Override
    public final void onServiceStateChanged(ServiceState state) {
        String[] operator;
        try {
            if(state.getState() == ServiceState.STATE_IN_SERVICE) {
                this.owner.serviceAvailable = true;
                // Index 0 of the split operator is parsed as MCC and index 1 as MNC; a parse
                // failure lands in the catch with serviceAvailable already set to true.
                operator = CellMonitor.splitOperator(this.owner.telephony);
                this.owner.mcc = Integer.parseInt(operator[0]);
                this.owner.mnc = Integer.parseInt(operator[1]);
            }
            else {
                this.owner.serviceAvailable = false;
            }

            super.onServiceStateChanged(state);
        }
        catch(Exception e) {
        }
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength strength) {
        try {
            // isCdma picks the reading: CDMA reports dBm directly, while GSM reports a value that
            // is converted below.
            if(this.owner.isCdma) {
                this.owner.signalDbm = strength.getCdmaDbm();
            }
            else {
                this.owner.signalDbm = strength.getGsmSignalStrength();
                // 99 means the GSM signal strength is unknown; otherwise convert ASU to dBm
                if(this.owner.signalDbm == 99) {
                    this.owner.signalDbm = -1;
                }
                else {
                    // signalDbm briefly holds the raw GSM value before this overwrites it; for
                    // example, 20 becomes 20*2-113 = -73.
                    this.owner.signalDbm = this.owner.signalDbm * 2 - 113;
                }
            }

            super.onSignalStrengthsChanged(strength);
        }
        catch(Exception e) {
        }
    }
}
