/*
 * Defines the name of the app's JPUSH_MESSAGE permission as a constant.
 */
package com.obtelio.isv.jmft;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.obtelio.isv.jmft.permission.JPUSH_MESSAGE";
	}
}
