package graphml.api;

import graphml.reader.GraphContext;

/**
 * Told of each element right after it is created.
 */
public interface ElementListener {
    /**
     * @param id the element's id, the port's name for a port, null where the element has none
     */
    void elementCreated(Object element, String id, GraphContext ctx);
}
