/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;

public class IndexEntryInfo {
    private final IFile file;

    IndexEntryInfo(IFile file) {
        this.file = file;
    }

    public IFile getFile() {
        return file;
    }
}
