package com.ibm.wbit.ui;

/**
 * Called on the UI thread once the index is up to date.
 */
public interface IndexSystemWaiterCallback {
	public void indexFinished();
}
