/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import org.eclipse.core.resources.IFile;

/** The elements a file defines. */
public class ElementDefInfo extends IndexEntryInfo {
    private final ElementInfo[] elements;

    ElementDefInfo(IFile file, ElementInfo[] elements) {
        super(file);
        this.elements = elements;
    }

    public ElementInfo[] getElements() {
        return elements;
    }
}
