/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.internal;

/** The index is computed from the files when asked, so it is never busy updating. */
public class IndexManager {
    private static final IndexManager INSTANCE = new IndexManager();

    public static IndexManager getIndexManager() {
        return INSTANCE;
    }

    public boolean isIndexUpdateInProgress() {
        return false;
    }
}
