package graphml.api;

import graphml.reader.GraphContext;

/**
 * Builds the reader's graph elements in whatever form the caller wants.
 */
public interface GraphElementFactory {
    Object createGraphml(GraphContext ctx) throws ParseException;

    /**
     * @param edgedefault 0 for directed, 1 for undirected
     */
    Object createGraph(GraphContext ctx, String id, int edgedefault) throws ParseException;

    Object createNode(GraphContext ctx, String id) throws ParseException;

    Object createPort(GraphContext ctx, Object owner, String name) throws ParseException;

    Object createEdge(GraphContext ctx, String id, Object source, Object target, Object sourcePort, Object targetPort, boolean directed) throws ParseException;

    Object createHyperedge(GraphContext ctx, String id) throws ParseException;

    /**
     * @param type 0 undir, 1 in, 2 out
     */
    Object createEndpoint(GraphContext ctx, String id, Object node, Object port, int type) throws ParseException;
}
