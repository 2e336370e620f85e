/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package com.A.A.A.A.A;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import C.A.DataMap;
import C.C.K;
import C.C.P;
import C.D.D;
import C.D.H;
import C.D.M;
import C.D.Y;
import graphml.api.GraphElementFactory;
import graphml.reader.GraphContext;
import graphml.reader.GraphMLParser;
import graphml.reader.KeyHandler;

/**
 * GraphML round trip. Writes nodes with their geometry (key NodeGeometry), edges with their bends (key
 * EdgePath), the DOM styles and labels (NodeStyle, NodeLabels, EdgeStyle) and the registered values as
 * strings; reads the same back through graphml.reader.GraphMLParser. Ids are the providers node-2-id and
 * edge-2-id. Any colour whose alpha is 00 is written and read as Transparent.
 */
public class J {
    private static final String GRAPHML_NS = "http://graphml.graphdrawing.org/xmlns";
    private static final String Y_NS = "http://www.yworks.com/xml/graphml";
    private static final String[] TYPES = { "boolean", "int", "long", "float", "double", "string" };
    private static final String[] SCOPES = { "all", "node", "edge", "graph" };
    /** the DOM-valued providers and their scope */
    private static final String[][] DOM_KEYS = { { "NodeStyle", "node" }, { "NodeLabels", "node" }, { "EdgeStyle", "edge" } };

    /** {attribute name, provider key, type, scope} */
    private final List registered = new ArrayList();

    public void A(String attrName, String providerKey, int type, int scope) {
        registered.add(new Object[] { attrName, providerKey, Integer.valueOf(type), Integer.valueOf(scope) });
    }

    /** @return a new graph carrying the built-in and the registered providers */
    public K C() {
        K graph = new K();
        for (int i = 0; i < DOM_KEYS.length; i++) {
            graph.A(DOM_KEYS[i][0], new DataMap());
        }
        graph.A("node-2-id", new IdMap("n"));
        graph.A("edge-2-id", new IdMap("e"));
        for (int i = 0; i < registered.size(); i++) {
            graph.A(((Object[]) registered.get(i))[1], new DataMap());
        }
        return graph;
    }

    public void A(D g, OutputStream out, String encoding) throws IOException {
        K graph = (K) g;
        Writer w = new OutputStreamWriter(out, encoding);
        w.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
        w.write("<graphml xmlns=\"" + GRAPHML_NS + "\" xmlns:y=\"" + Y_NS + "\">\n");
        for (int i = 0; i < registered.size(); i++) {
            Object[] r = (Object[]) registered.get(i);
            w.write("<key id=\"" + escape(r[0]) + "\" for=\"" + SCOPES[((Integer) r[3]).intValue()] + "\" attr.name=\""
                    + escape(r[0]) + "\" attr.type=\"" + TYPES[((Integer) r[2]).intValue()] + "\"/>\n");
        }
        for (int i = 0; i < DOM_KEYS.length; i++) {
            w.write("<key id=\"" + DOM_KEYS[i][0] + "\" for=\"" + DOM_KEYS[i][1] + "\"/>\n");
        }
        w.write("<key id=\"NodeGeometry\" for=\"node\"/>\n<key id=\"EdgePath\" for=\"edge\"/>\n");
        w.write("<graph id=\"G\" edgedefault=\"directed\">\n");
        Y[] nodes = graph.d();
        for (int i = 0; i < nodes.length; i++) {
            Y n = nodes[i];
            w.write("<node id=\"" + escape(graph.B("node-2-id").get(n)) + "\">");
            w.write("<data key=\"NodeGeometry\"><y:Geometry x=\"" + graph.U(n) + "\" y=\"" + graph.N(n) + "\" width=\""
                    + graph.Q(n) + "\" height=\"" + graph.X(n) + "\"/></data>");
            writeData(graph, n, 1, w);
            w.write("</node>\n");
        }
        for (C.D.Z i = graph.E(); i.C(); i.B()) {
            H e = i.P();
            w.write("<edge id=\"" + escape(graph.B("edge-2-id").get(e)) + "\" source=\"" + escape(graph.B("node-2-id").get(e.W()))
                    + "\" target=\"" + escape(graph.B("node-2-id").get(e.U())) + "\">");
            P path = graph.J(e);
            w.write("<data key=\"EdgePath\"><y:Path>");
            for (int p = 0; p < path.B(); p++) {
                w.write("<y:Point x=\"" + path.A(p).B + "\" y=\"" + path.A(p).D + "\"/>");
            }
            w.write("</y:Path></data>");
            writeData(graph, e, 2, w);
            w.write("</edge>\n");
        }
        w.write("</graph>\n</graphml>\n");
        w.flush();
    }

    private void writeData(K graph, Object element, int scope, Writer w) throws IOException {
        for (int i = 0; i < registered.size(); i++) {
            Object[] r = (Object[]) registered.get(i);
            int s = ((Integer) r[3]).intValue();
            C.D.K values = graph.B(r[1]);
            Object value = values == null ? null : values.get(element);
            if ((s == 0 || s == scope) && value != null) {
                w.write("<data key=\"" + escape(r[0]) + "\">" + escape(value) + "</data>");
            }
        }
        for (int i = 0; i < DOM_KEYS.length; i++) {
            C.D.K values = graph.B(DOM_KEYS[i][0]);
            Node fragment = values == null ? null : (Node) values.get(element);
            if (SCOPES[scope].equals(DOM_KEYS[i][1]) && fragment != null) {
                w.write("<data key=\"" + DOM_KEYS[i][0] + "\">");
                writeChildren(fragment, w, false);
                w.write("</data>");
            }
        }
    }

    /** Writes DOM nodes as they are, extension elements as y:Name, label text as CDATA. */
    private void writeChildren(Node parent, Writer w, boolean labelText) throws IOException {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                String name = Y_NS.equals(n.getNamespaceURI()) ? "y:" + n.getLocalName() : n.getNodeName();
                w.write("<" + name);
                NamedNodeMap attributes = n.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node a = attributes.item(i);
                    if (!a.getNodeName().startsWith("xmlns")) {
                        w.write(" " + a.getNodeName() + "=\"" + escape(colour(a.getNodeName(), a.getNodeValue())) + "\"");
                    }
                }
                if (n.hasChildNodes()) {
                    w.write(">");
                    writeChildren(n, w, Y_NS.equals(n.getNamespaceURI()) && "Text".equals(n.getLocalName()));
                    w.write("</" + name + ">");
                } else {
                    w.write("/>");
                }
            } else if (n.getNodeType() == Node.CDATA_SECTION_NODE || labelText && n.getNodeType() == Node.TEXT_NODE) {
                w.write("<![CDATA[" + text(n).replace("]]>", "]]]]><![CDATA[>") + "]]>");
            } else if (n.getNodeType() == Node.TEXT_NODE) {
                w.write(escape(text(n)));
            }
        }
    }

    /** @return the node's text; a text node made from null text has none */
    private static String text(Node n) {
        return n.getNodeValue() == null ? "" : n.getNodeValue();
    }

    private static String colour(String attribute, String value) {
        return "color".equals(attribute) && value.length() == 9 && value.startsWith("#00") ? "Transparent" : value;
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void A(InputStream in, final K into) throws IOException {
        try {
            DocumentBuilderFactory factory = new org.apache.xerces.jaxp.DocumentBuilderFactoryImpl();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final Document doc = factory.newDocumentBuilder().parse(in);
            GraphMLParser parser = new GraphMLParser();
            parser.setFactory(new GraphElementFactory() {
                public Object createGraphml(GraphContext ctx) {
                    return into;
                }

                public Object createGraph(GraphContext ctx, String id, int edgedefault) {
                    return into;
                }

                public Object createNode(GraphContext ctx, String id) {
                    Y node = into.G();
                    provider(into, "node-2-id").A(node, id);
                    return node;
                }

                public Object createEdge(GraphContext ctx, String id, Object source, Object target, Object sourcePort, Object targetPort, boolean directed) {
                    H edge = into.A((Y) source, (Y) target);
                    provider(into, "edge-2-id").A(edge, id);
                    return edge;
                }

                public Object createPort(GraphContext ctx, Object owner, String name) {
                    return null;
                }

                public Object createHyperedge(GraphContext ctx, String id) {
                    return null;
                }

                public Object createEndpoint(GraphContext ctx, String id, Object node, Object port, int type) {
                    return null;
                }
            });
            parser.addHandler(new KeyHandler() {
                /** key id to key name */
                private final Map names = new HashMap();

                public boolean acceptsKey(NamedNodeMap keyAttributes, int forWhat) {
                    return true;
                }

                public void handle(GraphContext ctx, boolean isKeyDefinition, Node node) {
                    Element e = (Element) node;
                    if (isKeyDefinition) {
                        names.put(e.getAttribute("id"), e.hasAttribute("attr.name") ? e.getAttribute("attr.name") : e.getAttribute("id"));
                    } else {
                        read((String) names.get(e.getAttribute("key")), e, ctx.peek(), into, doc);
                    }
                }

                public void handleAbsent(GraphContext ctx) {
                }
            });
            parser.parseDocument(doc);
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    private void read(String name, Element data, Object owner, K into, Document doc) {
        if ("NodeGeometry".equals(name)) {
            Element g = firstElement(data);
            into.A((Y) owner, number(g, "width"), number(g, "height"));
            into.B((Y) owner, number(g, "x"), number(g, "y"));
        } else if ("EdgePath".equals(name)) {
            P path = into.J((H) owner);
            path.A();
            for (Element p = firstElement(firstElement(data)); p != null; p = next(p.getNextSibling())) {
                path.A(number(p, "x"), number(p, "y"));
            }
        } else if ("NodeStyle".equals(name) || "NodeLabels".equals(name) || "EdgeStyle".equals(name)) {
            DocumentFragment fragment = doc.createDocumentFragment();
            while (data.getFirstChild() != null) {
                Node child = data.getFirstChild();
                if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0) {
                    data.removeChild(child);
                } else {
                    fragment.appendChild(child);
                }
            }
            transparent(fragment);
            provider(into, name).A(owner, fragment);
        } else {
            for (int i = 0; i < registered.size(); i++) {
                Object[] r = (Object[]) registered.get(i);
                if (r[0].equals(name)) {
                    provider(into, (String) r[1]).A(owner, data.getTextContent());
                }
            }
        }
    }

    private static void transparent(Node node) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element e = (Element) n;
                if (e.hasAttribute("color")) {
                    e.setAttribute("color", colour("color", e.getAttribute("color")));
                }
                transparent(e);
            }
        }
    }

    private static M provider(K graph, String key) {
        M values = (M) graph.B(key);
        if (values == null) {
            values = key.endsWith("-2-id") ? new IdMap(key.substring(0, 1)) : new DataMap();
            graph.A(key, values);
        }
        return values;
    }

    private static Element firstElement(Node parent) {
        return next(parent == null ? null : parent.getFirstChild());
    }

    /** @return node itself if it is an element, else its next element sibling */
    private static Element next(Node node) {
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static double number(Element e, String attribute) {
        return Double.parseDouble(e.getAttribute(attribute));
    }

    /** Ids of nodes or edges: an element without one gets a fresh unique id when first asked. */
    private static class IdMap extends DataMap {
        private final String prefix;
        private int next;

        IdMap(String prefix) {
            this.prefix = prefix;
        }

        public Object get(Object key) {
            Object id = super.get(key);
            if (id == null && (key instanceof Y || key instanceof H)) {
                do {
                    id = prefix + next++;
                } while (containsValue(id));
                put(key, id);
            }
            return id;
        }
    }
}
