/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;

/** The files one file references. */
public class FileRefInfo extends IndexEntryInfo {
    private final FileInfo[] referenced;

    FileRefInfo(IFile file, FileInfo[] referenced) {
        super(file);
        this.referenced = referenced;
    }

    public IFile getReferencingFile() {
        return getFile();
    }

    public FileInfo[] getReferencedFiles() {
        return referenced;
    }
}
