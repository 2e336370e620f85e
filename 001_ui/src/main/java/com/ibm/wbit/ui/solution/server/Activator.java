package com.ibm.wbit.ui.solution.server;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The solution server plug-in. Its log writes to standard error, the host's log.
 */
public class Activator {
	public static final String PLUGIN_ID = "com.ibm.wbit.ui.solution.server"; //$NON-NLS-1$

	public static void log(int severity, String message, Throwable t) {
		IStatus status = new Status(severity, PLUGIN_ID, message, t);
		System.err.println(status);
		if (t != null) {
			t.printStackTrace();
		}
	}
}
