/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

public class FileRefSearcher {
    private Index index = new Index();

    /** Reads the index anew. */
    public void initialize(Object scope, IProgressMonitor monitor) throws InterruptedException {
        index = new Index();
    }

    /** @return the references from the file, or null when it has none */
    public FileRefInfo findFileReferencesFrom(IFile file) {
        FileRefInfo[] found = index.references(file, null, null);
        return found.length == 0 ? null : found[0];
    }

    public FileRefInfo[] findFileReferencesTo(IFile file) {
        return index.references(null, file, null);
    }
}
