/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import com.ibm.wbit.index.util.QName;

public class ElementInfo {
    private final Element element;

    public ElementInfo(QName type, QName name) {
        element = new Element(type, name);
    }

    public Element getElement() {
        return element;
    }

    /** An element of the index: its type and its name. */
    public static class Element {
        public QName type;
        public QName name;

        public Element(QName type, QName name) {
            this.type = type;
            this.name = name;
        }
    }
}
