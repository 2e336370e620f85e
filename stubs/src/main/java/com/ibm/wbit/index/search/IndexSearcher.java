/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.util.QName;

public class IndexSearcher {
    /** @return the references from the file (ANY_FILE: from any) to the target */
    public FileRefInfo[] findFileReferences(IFile file, IFile target, ISearchFilter filter, IProgressMonitor monitor) throws InterruptedException {
        return new Index().references(file, target, filter);
    }

    public ElementDefInfo[] findElementDefinitions(IFile file, QName type, QName name, ISearchFilter filter, IProgressMonitor monitor) throws InterruptedException {
        return new Index().definitions(file, type, name, filter);
    }
}
