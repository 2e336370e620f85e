/*
 * Reads the GraphML file named by the first argument and prints each graph, node, port, edge,
 * hyperedge and endpoint, each key definition and each data value as the parser reports them. The
 * factory returns plain strings as the elements, so those strings are what later callbacks receive
 * as owner, source, target, node and port, and what ctx.peek() shows when data is printed. The
 * factory and the key handler are set on the parser before parseStream is called.
 */
import java.io.FileInputStream;
import java.io.InputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import graphml.api.GraphElementFactory;
import graphml.reader.GraphContext;
import graphml.reader.GraphMLParser;
import graphml.reader.KeyHandler;

/**
 * Example of the GraphML reader: prints the graphs, nodes, edges and data of a GraphML file.
 * java -cp 002_reader/target/classes 002_reader/example/PrintGraphML.java some.graphml
 */
public class PrintGraphML {
    public static void main(String[] args) throws Exception {
        GraphMLParser parser = new GraphMLParser();
        parser.setFactory(new GraphElementFactory() {
            public Object createGraphml(GraphContext ctx) {
                return "graphml";
            }

            public Object createGraph(GraphContext ctx, String id, int edgedefault) {
                // Per the factory's contract, 0 means directed; any other value is printed as
                // undirected.
                System.out.println("graph " + id + (edgedefault == 0 ? " directed" : " undirected"));
                return "graph " + id;
            }

            public Object createNode(GraphContext ctx, String id) {
                System.out.println("  node " + id);
                return "node " + id;
            }

            // The owner is the string createNode returned, so a port p on node a prints as "port p
            // of node a".
            public Object createPort(GraphContext ctx, Object owner, String name) {
                System.out.println("  port " + name + " of " + owner);
                return "port " + name;
            }

            public Object createEdge(GraphContext ctx, String id, Object source, Object target, Object sourcePort, Object targetPort, boolean directed) {
                // The source and target are the node strings; the port arguments are not printed.
                System.out.println("  edge " + id + ": " + source + (directed ? " -> " : " -- ") + target);
                return "edge " + id;
            }

            public Object createHyperedge(GraphContext ctx, String id) {
                System.out.println("  hyperedge " + id);
                return "hyperedge " + id;
            }

            public Object createEndpoint(GraphContext ctx, String id, Object node, Object port, int type) {
                // The port is null when the endpoint names none, so only the node is printed then;
                // the type is ignored.
                System.out.println("    endpoint " + node + (port == null ? "" : " " + port));
                return "endpoint " + id;
            }
        });
        parser.addHandler(new KeyHandler() {
            // Accepting every key, whatever it is for, sends each key definition and each data
            // element to handle.
            public boolean acceptsKey(NamedNodeMap keyAttributes, int forWhat) {
                return true;
            }

            public void handle(GraphContext ctx, boolean isKeyDefinition, Node node) {
                // Definitions print their id; data prints the element on top of the context stack,
                // which is the element the data belongs to.
                if (isKeyDefinition) {
                    System.out.println("key " + node.getAttributes().getNamedItem("id").getNodeValue());
                } else {
                    System.out.println("    data of " + ctx.peek() + ", key " + node.getAttributes().getNamedItem("key").getNodeValue()
                            + ": " + node.getTextContent().trim());
                }
            }

            // An accepted key with no data on an element prints nothing.
            public void handleAbsent(GraphContext ctx) {
            }
        });
        // The stream is closed even when parsing throws.
        try (InputStream in = new FileInputStream(args[0])) {
            parser.parseStream(in);
        }
    }
}
