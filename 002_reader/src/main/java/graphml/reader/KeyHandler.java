package graphml.reader;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import graphml.api.ParseException;

/**
 * Reads the data of the keys it accepts.
 */
public interface KeyHandler {
    /**
     * @param forWhat 0 all, 1 node, 2 edge, 3 graph, 4 hyperedge, 5 endpoint, 6 port, 7 graphml
     */
    boolean acceptsKey(NamedNodeMap keyAttributes, int forWhat);

    /**
     * @param isKeyDefinition true with the key element, false with a data element
     */
    void handle(GraphContext ctx, boolean isKeyDefinition, Node node) throws ParseException;

    /**
     * Called for an accepted key that has no data on the current element.
     */
    void handleAbsent(GraphContext ctx) throws ParseException;
}
