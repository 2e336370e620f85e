/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.index.util.QName;

public class ElementDefSearcher {
    public ElementDefInfo[] findElementDefs(QName type, ISearchFilter filter, IProgressMonitor monitor) throws InterruptedException {
        return new Index().definitions(null, type, null, filter);
    }

    /** @param type the element type, or null for any */
    public ElementDefInfo[] findElementDefs(IFile file, QName type, IProgressMonitor monitor) throws InterruptedException {
        return new Index().definitions(file, type, null, null);
    }
}
