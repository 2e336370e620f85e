/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.util;

/** A name in a namespace; equal when both parts are. */
public class QName {
    private final String namespace;
    private final String localName;

    public QName(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    public String getLocalName() {
        return localName;
    }

    public boolean equals(Object o) {
        return o instanceof QName && String.valueOf(namespace).equals(String.valueOf(((QName) o).namespace))
                && String.valueOf(localName).equals(String.valueOf(((QName) o).localName));
    }

    public int hashCode() {
        return String.valueOf(namespace).hashCode() * 31 + String.valueOf(localName).hashCode();
    }

    public String toString() {
        return "{" + namespace + "}" + localName;
    }
}
