/*
 * Background loop that keeps calling NetworkCollector.collect with the collector's sampleTarget
 * and the current time, then sleeps sleepInterval milliseconds, until the collector's running flag
 * is cleared.
 */
package com.autonavi.tbt;

public final class PollingThread extends Thread {
	private NetworkCollector monitor;

	PollingThread(NetworkCollector monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void run() {
		try {
			while(this.monitor.running) {
				NetworkCollector.collect(this.monitor, this.monitor.sampleTarget, 1, System.currentTimeMillis());
				try {
					Thread.sleep(this.monitor.sleepInterval);
				}
				catch(Exception e) {
				}
			}
		}
		catch(Exception e) {
		}
	}
}
