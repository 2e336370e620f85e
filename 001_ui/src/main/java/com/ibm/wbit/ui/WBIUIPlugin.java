package com.ibm.wbit.ui;

/**
 * The plug-in's log: errors go to standard error, the host's log.
 */
public class WBIUIPlugin {
	public static void logError(Throwable t, String message) {
		System.err.println("ERROR com.ibm.wbit.ui: " + message); //$NON-NLS-1$
		if (t != null) {
			t.printStackTrace();
		}
	}
}
