/*
 * Tests GraphMLParser through a factory that turns each element into a descriptive string and
 * appends it to a log, so each test compares the log with the expected order of creation. The
 * tests cover implicit nodes for unknown edge ends, reuse of one parser across documents, key
 * handlers ordered through Ordered, the typed data map kept under BuiltinKeyHandler.DATA, listener
 * and extension hook calls, error messages, and an error handler that returns. JUnit makes a new
 * instance for each test, so the log starts empty every time.
 */
package graphml.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import graphml.api.ElementListener;
import graphml.api.ErrorHandler;
import graphml.api.ErrorSource;
import graphml.api.GraphElementFactory;
import graphml.api.ParseException;

public class GraphMLParserTest {
    private final List<String> log = new ArrayList<String>();

    /**
     * Each string embeds the strings of the elements it refers to, so these strings also serve as
     * the keys of the data map.
     */
    private final GraphElementFactory factory = new GraphElementFactory() {
        public Object createGraphml(GraphContext ctx) {
            return "graphml";
        }

        public Object createGraph(GraphContext ctx, String id, int edgedefault) {
            // The edge default is logged as a number: undirected gives 1, directed gives 0.
            return add("graph " + id + " " + edgedefault);
        }

        public Object createNode(GraphContext ctx, String id) {
            return add("node " + id);
        }

        public Object createPort(GraphContext ctx, Object owner, String name) {
            return add("port " + name + " of " + owner);
        }

        public Object createEdge(GraphContext ctx, String id, Object source, Object target, Object sourcePort, Object targetPort, boolean directed) {
            return add("edge " + id + " " + source + "/" + sourcePort + " " + target + "/" + targetPort + " " + directed);
        }

        public Object createHyperedge(GraphContext ctx, String id) {
            return add("hyperedge " + id);
        }

        public Object createEndpoint(GraphContext ctx, String id, Object node, Object port, int type) {
            // The type is logged as a number: out gives 2, in gives 1, and no type gives 0.
            return add("endpoint " + node + "/" + port + " " + type);
        }
    };

    private String add(String s) {
        log.add(s);
        return s;
    }

    /**
     * Wraps the body in a namespaced graphml root and returns what parseStream returns.
     */
    private Object parse(GraphMLParser parser, String body) throws ParseException {
        parser.setFactory(factory);
        String doc = "<graphml xmlns='http://graphml.graphdrawing.org/xmlns'>" + body + "</graphml>";
        return parser.parseStream(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The edge targets c, which no node declares, and both the edge and the hyperedge use port p
     * of node a.
     */
    private static final String GRAPH = "<graph id='G' edgedefault='undirected'>"
            + "<node id='a'><port name='p'/></node><node id='b'/>"
            + "<edge id='e' source='a' sourceport='p' target='c' directed='true'/>"
            + "<hyperedge id='h'><endpoint node='a' port='p' type='out'/><endpoint node='b' type='in'/></hyperedge>"
            + "</graph>";

    @Test
    public void parsesElementsIntoTheFactorysObjects() throws Exception {
        assertEquals("graphml", parse(new GraphMLParser(), GRAPH));
        // "node c" comes after "node b" because the edge names c; directed='true' overrides the
        // undirected default.
        assertEquals(List.of("graph G 1", "node a", "port p of node a", "node b", "node c",
                "edge e node a/port p of node a node c/null true", "hyperedge h",
                "endpoint node a/port p of node a 2", "endpoint node b/null 1"), log);
    }

    @Test
    public void aSecondDocumentGetsNoPortsOfTheFirstAndNoExternalDtdIsRead() throws Exception {
        GraphMLParser parser = new GraphMLParser();
        parse(parser, GRAPH);
        log.clear();
        // The helper is not used here because the document needs a DOCTYPE before the root.
        parser.setFactory(factory);
        String doc = "<!DOCTYPE graphml SYSTEM 'no-such-graphml.dtd'><graphml xmlns='http://graphml.graphdrawing.org/xmlns'>"
                + "<graph edgedefault='directed'><node id='a'/><edge source='a' sourceport='p' target='a'/></graph></graphml>";
        parser.parseStream(new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)));
        // A missing id shows as null, and an edge without a directed attribute follows the graph's
        // directed default.
        assertEquals(List.of("graph null 0", "node a", "edge null node a/null node a/null true"), log);
    }

    @Test
    public void keyHandlersGetDefinitionsAndDataInTheirOrder() throws Exception {
        GraphMLParser parser = new GraphMLParser();
        // late is added first with order 1, and early with order -1.
        parser.addHandler(new Recorder("late", 1));
        parser.addHandler(new Recorder("early", -1));
        parse(parser, "<key id='k1' for='node'/><key id='k2' for='node'/>"
                + "<graph edgedefault='directed'><node id='a'><data key='k1'>x</data><node id='inner'/></node></graph>");
        // Definitions follow the order of addition. early sees a's data before inner is created,
        // while late sees it only after a's children are done. Each "absent" stands for k2 on a,
        // or for k1 or k2 on inner.
        assertEquals(List.of("late def k1", "early def k1", "late def k2", "early def k2", "graph null 0", "node a",
                "early data k1 x at node a", "early absent", "node inner", "early absent", "early absent",
                "late absent", "late absent", "late data k1 x at node a", "late absent"), log);
    }

    @Test
    public void builtinHandlerStoresTypedValuesByAttributeName() throws Exception {
        GraphMLParser parser = new GraphMLParser();
        // A one-element array lets the anonymous listener hand the context out of the callback.
        GraphContext[] context = new GraphContext[1];
        parser.setListener(new ElementListener() {
            public void elementCreated(Object element, String id, GraphContext ctx) {
                context[0] = ctx;
            }
        });
        // No handler is added, yet the values are stored.
        parse(parser, "<key id='w' for='edge' attr.name='weight' attr.type='double'/><key id='l' for='edge' attr.name='label'/>"
                + "<graph edgedefault='directed'><edge source='a' target='b'><data key='w'>2.5</data><data key='l'> hi </data></edge></graph>");
        // The data map is keyed by the edge's factory string; nodes a and b were created for the
        // edge's ends.
        Map<?, ?> values = (Map<?, ?>) ((Map<?, ?>) context[0].getNamedValue(BuiltinKeyHandler.DATA)).get("edge null node a/null node b/null true");
        // weight is parsed as a double; label has no attr.type, so it stays a string, trimmed from
        // " hi ".
        assertEquals(Map.of("weight", 2.5, "label", "hi"), values);
    }

    @Test
    public void extensionHooksAndListenerAreCalledForEachElement() throws Exception {
        GraphMLParser parser = new GraphMLParser();
        parser.setListener(new ElementListener() {
            public void elementCreated(Object element, String id, GraphContext ctx) {
                log.add("created " + id);
            }
        });
        parser.addExtension(new ExtensionHook() {
            public void onGraphml(GraphContext ctx) {
                log.add("on " + ctx.peek());
            }

            public void onGraph(GraphContext ctx) {
                onGraphml(ctx);
            }

            public void onNode(GraphContext ctx) {
                onGraphml(ctx);
            }

            public void onEdge(GraphContext ctx) {
                onGraphml(ctx);
            }

            public void onPort(GraphContext ctx) {
                onGraphml(ctx);
            }

            public void onHyperedge(GraphContext ctx) {
                onGraphml(ctx);
            }

            public void onEndpoint(GraphContext ctx) {
                onGraphml(ctx);
            }
        });
        parse(parser, "<graph id='G' edgedefault='directed'><node id='a'><port name='p'/></node>"
                + "<hyperedge id='h'><endpoint id='x' node='a'/></hyperedge></graph>");
        // For each element the log shows the factory call, then the listener, then the hook, with
        // the new element on top of the stack. The root gets only the hook; a port's id is its
        // name, and the endpoint's id is x.
        assertEquals(List.of("on graphml", "graph G 0", "created G", "on graph G 0", "node a", "created a", "on node a",
                "port p of node a", "created p", "on port p of node a", "hyperedge h", "created h", "on hyperedge h",
                "endpoint node a/null 0", "created x", "on endpoint node a/null 0"), log);
    }

    @Test
    public void brokenElementsAreReportedWithTheirMessage() throws Exception {
        // Each case pairs a broken document with text its exception message must contain; the last
        // case is unfinished XML.
        String[][] cases = {
            { "<graph/>", "Edgedefault not defined" },
            { "<graph edgedefault='directed'><node/></graph>", "Missing node id" },
            { "<graph edgedefault='directed'><edge target='a'/></graph>", "Missing source id" },
            { "<graph edgedefault='directed'><edge source='a'/></graph>", "Missing target id" },
            { "<graph edgedefault='directed'><hyperedge><endpoint node='a' type='both'/></hyperedge></graph>", "Unknown endpoint type : both" },
            { "<graph edgedefault='directed'><node id='a'><data>x</data></node></graph>", "Missing key attribute" },
            { "<graph", "SAX error" },
        };
        for (String[] c : cases) {
            try {
                // A fresh parser with no error handler set is expected to throw.
                parse(new GraphMLParser(), c[0]);
                fail(c[0]);
            } catch (ParseException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void anErrorHandlerThatReturnsSkipsTheBrokenElement() throws Exception {
        GraphMLParser parser = new GraphMLParser();
        parser.setErrorHandler(new ErrorHandler() {
            public void fatal(Object field, String msg, Exception e, ErrorSource src) {
                log.add("fatal " + msg);
            }

            public void error(Object field, String msg, Exception e, ErrorSource src) {
                log.add("error " + msg);
            }

            public void warning(Object field, String msg, Exception e, ErrorSource src) {
            }
        });
        // The id-less node and the target-less edge are reported and skipped, while node a is
        // still created.
        parse(parser, "<graph edgedefault='directed'><node/><node id='a'/><edge source='a'/></graph>");
        assertEquals(List.of("graph null 0", "error Missing node id attribute in node!", "node a",
                "error Missing target id attribute in edge!"), log);
        // With a handler that returns, unreadable XML makes parseStream return null instead of
        // throwing.
        assertNull(parse(parser, "<graph"));
    }

    /** Records what a key handler is given. */
    private class Recorder implements KeyHandler, Ordered {
        private final String name;
        private final int order;

        Recorder(String name, int order) {
            this.name = name;
            this.order = order;
        }

        public int getOrder() {
            return order;
        }

        public boolean acceptsKey(NamedNodeMap keyAttributes, int forWhat) {
            // Only keys declared for nodes (forWhat 1) are accepted.
            return forWhat == 1;
        }

        public void handle(GraphContext ctx, boolean isKeyDefinition, Node node) {
            NamedNodeMap a = node.getAttributes();
            // Data text is logged untrimmed, together with the element on top of the context
            // stack.
            log.add(isKeyDefinition ? name + " def " + a.getNamedItem("id").getNodeValue()
                    : name + " data " + a.getNamedItem("key").getNodeValue() + " " + node.getTextContent() + " at " + ctx.peek());
        }

        public void handleAbsent(GraphContext ctx) {
            log.add(name + " absent");
        }
    }
}
