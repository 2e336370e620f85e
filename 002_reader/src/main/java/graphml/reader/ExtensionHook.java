package graphml.reader;

import graphml.api.ParseException;

/**
 * Called right after each element is created, with the element at the top of the context's stack.
 */
public interface ExtensionHook {
    void onGraphml(GraphContext ctx) throws ParseException;

    void onGraph(GraphContext ctx) throws ParseException;

    void onNode(GraphContext ctx) throws ParseException;

    void onEdge(GraphContext ctx) throws ParseException;

    void onPort(GraphContext ctx) throws ParseException;

    void onHyperedge(GraphContext ctx) throws ParseException;

    void onEndpoint(GraphContext ctx) throws ParseException;
}
