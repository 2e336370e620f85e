/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;

import com.ibm.wbit.index.util.QName;

/** Wildcards of the searches. */
public interface IIndexSearch {
    IFile ANY_FILE = null;
    QName ANY_QNAME = null;
    String NO_NAMESPACE = "";
}
