package com.ibm.wbit.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.ibm.wbit.index.internal.IndexManager;

/**
 * Runs a callback once the index is up to date, without blocking the UI thread.
 */
public class IndexSystemWaiter {

	/**
	 * Calls back at once when no index update runs; otherwise waits in the background and calls
	 * back on the UI thread.
	 */
	public static void waitForIndex(final IndexSystemWaiterCallback callback, Shell shell) {
		if (!IndexManager.getIndexManager().isIndexUpdateInProgress()) {
			callback.indexFinished();
			return;
		}
		final Display display = shell != null ? shell.getDisplay() : Display.getDefault();
		Thread waiter = new Thread("index waiter") { //$NON-NLS-1$
			public void run() {
				while (IndexManager.getIndexManager().isIndexUpdateInProgress()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				display.asyncExec(new Runnable() {
					public void run() {
						callback.indexFinished();
					}
				});
			}
		};
		waiter.setDaemon(true);
		waiter.start();
	}
}
