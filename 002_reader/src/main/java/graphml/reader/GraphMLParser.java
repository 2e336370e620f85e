package graphml.reader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

import graphml.api.ElementListener;
import graphml.api.ErrorHandler;
import graphml.api.ErrorSource;
import graphml.api.GraphElementFactory;
import graphml.api.ParseException;

/**
 * Reads in GraphML from an inputstream.
 */
public class GraphMLParser {
    private String className = GraphMLParser.class.getName();

    private GraphElementFactory factory;
    protected boolean validating= false;
    private GraphContext context;

    private Stack edgeDirections;
    private HashMap portMap;
    private HashMap nodeMap;
    private HashMap/*KeyHandler, Set<String>*/ keyHandlerIds;

    /**
     * Keeps track of the attached key handlers
     */
    private List/*<KeyHandler>*/ handlers;

    /**
     * keeps track of the attached extensions
     */
    private List/*<ExtensionHook>*/ extensions;

    /**
     * Keeps track of the attached key handlers, split by the type of data items they correspond to
     */
    private ArrayList/*<KeyHandler>*/[] keysByType,
	/**
	 * Same as keysByType, but it's sorted according to the ordering of the key handlers.
	 */
	sortedKeysByType;

    private DocumentBuilderFactory documentBuilderFactory =
            DocumentBuilderFactory.newInstance();
    private ErrorHandler errorHandler = new DefaultErrorHandler();
    private String graphmlNamespace =
            "http://graphml.graphdrawing.org/xmlns/graphml";
    private ElementListener listener;

    private Map/*Class, Object*/ classBindings;
    private Map/*String, Object*/ stringBindings;

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public ErrorHandler getErrorHandler() {
        if(errorHandler==null) {
            errorHandler = new DefaultErrorHandler();
        }
        return errorHandler;
    }

    public String getGraphmlNamespace() {
        return graphmlNamespace;
    }

    public void setGraphmlNamespace(String graphmlNamespace) {
        this.graphmlNamespace = graphmlNamespace;
    }

    public ElementListener getListener() {
        return listener;
    }

    public void setListener(ElementListener listener) {
        this.listener = listener;
    }

    public DocumentBuilderFactory getDocumentBuilderFactory() {
        return documentBuilderFactory;
    }

    public GraphMLParser() {
        this.edgeDirections = new Stack();
        this.portMap = new HashMap();
        this.nodeMap = new HashMap();
        this.keyHandlerIds = new HashMap();
        this.classBindings = new HashMap();
        this.stringBindings = new HashMap();
        this.handlers = new LinkedList();
        this.extensions = new ArrayList();

        keysByType = new ArrayList[8];
        sortedKeysByType = new ArrayList[8];
        this.addHandler(new BuiltinKeyHandler());
    }

    public void setFactory(GraphElementFactory factory) {
        this.factory = factory;
    }

    /**
     * Add a new keyhandler to the arsenal of our loader.
     * This method is order dependent: handlers with the same ordering
     * run in the order in which they were added.
     * Also you should be careful when overlapping the domain of handlers,
     * since every handler that accepts a key gets its data.
     * <p/>
     * Note that there are some handlers that are built into the loader, and are used
     * through sensible defaults. If you want to tune those, you'll have to remove them
     * first.
     * All builtin handlers are added first to the list,
     * so you can freely remove them from the list and know that they are not running
     * when you run your custom ones.
     *
     * @param h Handler you wish to add
     */
    public void addHandler(KeyHandler h) {
        handlers.add(h);
    }

    public void removeHandler(KeyHandler h) {
        handlers.remove(h);
    }

    public void addExtension(ExtensionHook ext) {
        extensions.add(ext);
    }

    public void removeExtension(ExtensionHook ext) {
        extensions.remove(ext);
    }

    /**
     * Returns a Graphml graph, which exists in it's 'native' form.
     * It is up to the {@link GraphElementFactory} used to parse the graphml into Whatever you desire.
     *
     * @param inputStream Contains the graphml xml
     * @return a graph as defined by your GraphElementFactory
     * @throws ParseException in case anything goes wrong
     */
    public Object parseStream(InputStream inputStream) throws ParseException {
	return parseStream(inputStream, null);
    }

    /**
     * Returns a Graphml graph, which exists in it's 'native' form.
     * It is up to the {@link GraphElementFactory} used to parse the graphml into Whatever you desire.
     *
     * @param inputStream Contains the graphml xml
     * @param er Will have better luck with the DTD if you provide this.
     * @return a graph as defined by your GraphElementFactory
     * @throws ParseException in case anything goes wrong
     */
    public Object parseStream(InputStream inputStream, EntityResolver er) throws ParseException {
        if (factory == null) {
            getErrorHandler().error(className + "#parse", "No Graph Element Factory configured !", null, null);
        }
        try {
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setValidating(validating);
            // external entities are never expanded, nor an external DTD loaded unless validating
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            DocumentBuilder documentBuilder;

            documentBuilder = documentBuilderFactory.newDocumentBuilder();

	    documentBuilder.setEntityResolver(er);

	    Document doc = documentBuilder.parse(inputStream);

            return parseDocument(doc);

        }
        catch (ParserConfigurationException ex) {
            getErrorHandler().error(className + "#parse", "Cannot instantiate parser !", ex, null);
        }

        catch (FactoryConfigurationError ex) {
            getErrorHandler().error(className + "#parse", "Factory misconfigured !", null, null);
            throw ex;
        }
        catch (SAXException ex) {
            getErrorHandler().error(className + "#parse", "SAX error : " + ex.getLocalizedMessage(), ex, null);
        }
        catch (IOException ex) {
            getErrorHandler().error(className + "#parse", "Error reading from inputstream: " + ex.getLocalizedMessage(), ex, null);
        }
        //returning null when the error handler did not throw
        return null;

    }

    /**
     * Parse a DOM document into a graph, which exists in it's 'native' form.
     * It is up to the {@link GraphElementFactory} used to parse the graphml into Whatever you desire.
     *
     * @param document DOM Document representing the graphml xml
     * @return a graph as defined by your GraphElementFactory
     * @throws ParseException in case anything goes wrong
     */
    public Object parseDocument(Document document) throws ParseException {
        Node node = document.getDocumentElement();
        if (node.getLocalName().toLowerCase().equals("graphml")) {
            return parseGraphml(node);
        }
        return null;
    }

    /**
     * Parse the root element, presumably a graphml
     *
     * @param node Node pointing to the graphml element
     * @throws ParseException in case anything goes wrong
     */
    public Object parseGraphml(Node node) throws ParseException {
        this.edgeDirections.clear();
        this.keyHandlerIds.clear();
        this.nodeMap.clear();
        this.portMap.clear();

	for ( int i = 0; i < keysByType.length; i++ )
	    keysByType[i] = new ArrayList();

        context = createContext();

        context.setClassValue(GraphMLParser.class, this);
        context.setClassValue(Node.class, node);

        //Change the namespace based on the one found in our parse, hope it's set :-)
        graphmlNamespace = node.getNamespaceURI();

        // set the namespaces before the root element is created, using the defaults.
        context.setNamedValue("org.graphdrawing.graphml.reader.dom.GRAPHML_CORE_NS", graphmlNamespace);
        context.setNamedValue("org.graphdrawing.graphml.reader.dom.YFILES_EXT_NS", "http://www.yworks.com/xml/graphml");
        NamedNodeMap nnm = node.getAttributes();
        Node namedItem = nnm.getNamedItemNS("http://www.w3.org/2000/xmlns/", "y");
        if (namedItem != null) {
            String s = namedItem.getNodeValue();
            if ("http://yworks.com/xml/graphml".equals(s))
                context.setNamedValue("org.graphdrawing.graphml.reader.dom.YFILES_EXT_NS", s);
        }

        Object graphml = factory.createGraphml(context);
        if (graphml != null) {
            context.push(graphml);
        }

        // run extensions
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionHook graphmlHook = (ExtensionHook) extensions.get(i);
            graphmlHook.onGraphml(context);
        }

        NodeList nl = node.getChildNodes();
        if (null != nl) {
            //keys are read first, so their handlers are known before any element is parsed
            for (int i = 0; i < nl.getLength(); i++) {
                Node n = nl.item(i);
                if (n.getNodeType() == Node.ELEMENT_NODE && n.getLocalName().toLowerCase().equals("key")) {
                    this.parseKey(n);
                }
            }

	    sortKeys();

            this.parseChildren(node, sortedKeysByType[7]);
        }

        this.edgeDirections.clear();
        this.keyHandlerIds.clear();
        this.nodeMap.clear();
        this.portMap.clear();

        return graphml;
    }

    /**
     * Parse a graph tag into a graph
     *
     * @param node Node pointing to the graph tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parseGraph(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String id = null;
        int edgedefault = -1;

        context.setClassValue(Node.class, node);

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("id")) {
                id = n.getNodeValue();
            }
            if (n.getNodeName().toLowerCase().equals("edgedefault")) {
                String ed = n.getNodeValue();
                if (ed.equals("directed")) edgedefault = 0;
                if (ed.equals("undirected")) edgedefault = 1;
            }
        }
        if (edgedefault == -1) {
            getErrorHandler().error(className + "#parseGraphNode", "Edgedefault not defined in graph!", null, context);
            return;
        }

        edgeDirections.push(edgedefault == 0 ? Boolean.TRUE : Boolean.FALSE);

        Object graph = factory.createGraph(context, id, edgedefault);
        context.push(graph);

        if (listener != null) listener.elementCreated(graph, id, context);

        // run extensions
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionHook extensionHook = (ExtensionHook) extensions.get(i);
            extensionHook.onGraph(context);
        }

        parseChildren(node, sortedKeysByType[3]);

        context.pop();
        edgeDirections.pop();
    }

    /**
     * Parse a port tag into a port
     *
     * @param node Node pointing to the port tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parsePort(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String portName = null;

        context.setClassValue(Node.class, node);

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("name")) {
                portName = n.getNodeValue();
            }
        }

        if (portName == null) {
            getErrorHandler().error(className + "#parsePortNode", "Missing port name attribute in node!", null, context);
            return;
        }

        Object owner = context.peek();
        PortKey key = new PortKey(portName, owner);
        Object port = portMap.get(key);

        if (port == null) {
            port = factory.createPort(context, owner, portName);
            portMap.put(key, port);
            if ((listener != null) && (port != null)) listener.elementCreated(port, portName, context);
        }

        if (port != null) {
            context.push(port);

            // run extensions
            for (int i = 0; i < extensions.size(); i++) {
                ExtensionHook extensionHook = (ExtensionHook) extensions.get(i);
                extensionHook.onPort(context);
            }

            parseChildren(node, sortedKeysByType[6]);
            context.pop();
        }
    }

    /**
     * Parse a node tag into a node
     *
     * @param node Node pointing to the node tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parseNode(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String id = null;

        context.setClassValue(Node.class, node);

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("id")) {
                id = n.getNodeValue();
            }
        }
        if (id == null) {
            getErrorHandler().error(className + "#parseNodeNode", "Missing node id attribute in node!", null, context);
            return;
        }
        Object graphNode = nodeMap.get(id);
        if (graphNode == null) {
            graphNode = factory.createNode(context, id);
            nodeMap.put(id, graphNode);
            if (listener != null) listener.elementCreated(graphNode, id, context);
        }
        context.push(graphNode);

        // run extensions
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionHook extensionHook = (ExtensionHook) extensions.get(i);
            extensionHook.onNode(context);
        }
        parseChildren(node, sortedKeysByType[1]);

        context.pop();
    }

    /**
     * Parse an edge tag into an edge
     *
     * @param node Node pointing to the edge tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parseEdge(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String id = null;
        String source = null, target = null;
        String sourcePortName = null;
        String targetPortName = null;
        boolean directed = ((Boolean) edgeDirections.peek()).booleanValue();

        context.setClassValue(Node.class, node);

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("id")) id = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("source")) source = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("sourceport")) sourcePortName = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("target")) target = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("targetport")) targetPortName = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("directed")) directed = Boolean.valueOf(n.getNodeValue()).booleanValue();
        }
        if (source == null) {
            getErrorHandler().error(className + "#parseEdgeNode", "Missing source id attribute in edge!", null, context);
            return;
        }
        if (target == null) {
            getErrorHandler().error(className + "#parseEdgeNode", "Missing target id attribute in edge!", null, context);
            return;
        }
        Object sourceNode = nodeMap.get(source);
        Object targetNode = nodeMap.get(target);
        if (sourceNode == null) {
            context.setClassValue(Node.class, null);
            sourceNode = factory.createNode(context, source);
            nodeMap.put(source, sourceNode);
            if (listener != null) listener.elementCreated(sourceNode, source, context);
        }
        if (targetNode == null) {
            context.setClassValue(Node.class, null);
            targetNode = factory.createNode(context, target);
            nodeMap.put(target, targetNode);
            if (listener != null) listener.elementCreated(targetNode, target, context);
        }
        Object sourcePort = null;
        if (sourcePortName != null) sourcePort = portMap.get(new PortKey(sourcePortName, sourceNode));
        Object targetPort = null;
        if (targetPortName != null) targetPort = portMap.get(new PortKey(targetPortName, targetNode));

        context.setClassValue(Node.class, node);

        Object edge = factory.createEdge(context, id, sourceNode, targetNode, sourcePort, targetPort, directed);

        if (listener != null) listener.elementCreated(edge, id, context);
        context.push(edge);

        // run extensions
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionHook extensionHook = (ExtensionHook) extensions.get(i);
            extensionHook.onEdge(context);
        }

        parseChildren(node, sortedKeysByType[2]);

        context.pop();
    }

    /**
     * Parse the hyperedge tag into an edge of the hypergraph
     *
     * @param node Node pointing to the hyperedge tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parseHyperedge(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String id = null;

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("id")) id = n.getNodeValue();
        }
        context.setClassValue(Node.class, node);

        Object he = factory.createHyperedge(context, id);
        if (listener != null) listener.elementCreated(he, id, context);

        context.push(he);

        // run extensions
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionHook extensionHook = (ExtensionHook) extensions.get(i);
            extensionHook.onHyperedge(context);
        }

        parseChildren(node, sortedKeysByType[4]);
        context.pop();
    }

    /**
     * Parse an endpoint tag into an endpoint in the hypergraph
     *
     * @param node Node pointing to the endpoint tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parseEndpoint(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String id = null;
        String nodeId = null;
        String port = null;
        String type = null;

        context.setClassValue(Node.class, node);

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("id")) id = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("port")) port = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("type")) type = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("node")) nodeId = n.getNodeValue();
        }

        if (nodeId == null) {
            getErrorHandler().error(className + "#parseEndPointNode", "Missing endpoint attribute in endpoint tag!", null, context);
            return;
        }
        Object endpointNode = nodeMap.get(nodeId);
        if (endpointNode == null) {
            context.setClassValue(Node.class, null);
            endpointNode = factory.createNode(context, nodeId);
            nodeMap.put(nodeId, endpointNode);
            if (listener != null) listener.elementCreated(endpointNode, nodeId, context);
        }

        context.setClassValue(Node.class, node);
        int typeNumber;
        if (type == null) typeNumber = 0;
        else
            if (type.equals("undir")) typeNumber = 0;
            else
                if (type.equals("in")) typeNumber = 1;
                else
                    if (type.equals("out")) typeNumber = 2;
                    else {
                        getErrorHandler().fatal(className + "#parseEndPointNode", "Unknown endpoint type : " + type, null, context);
                        return;
                    }

        Object ep = factory.createEndpoint(context, id, endpointNode, port == null ? null : portMap.get(new PortKey(port, endpointNode)), typeNumber);

        if (listener != null) listener.elementCreated(ep, id, context);
        context.push(ep);

        // run extensions
        for (int i = 0; i < extensions.size(); i++) {
            ExtensionHook extensionHook = (ExtensionHook) extensions.get(i);
            extensionHook.onEndpoint(context);
        }

        parseChildren(node, sortedKeysByType[5]);
        context.pop();
    }

    /**
     * Parse a key tag, and delegate the actual parsing of its data elements to the key handlers,
     * setting state to make them ready for reading the children.
     *
     * @param node Node pointing to the key tag
     * @throws ParseException in case anything goes wrong
     */
    protected void parseKey(Node node) throws ParseException {
        NamedNodeMap nnm = node.getAttributes();
        String id = null;
        String attrFor = null;
        int forWhat = 0;

        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().toLowerCase().equals("id")) id = n.getNodeValue();
            if (n.getNodeName().toLowerCase().equals("for")) attrFor = n.getNodeValue();
        }
        if (id == null) {
            getErrorHandler().error(className + "#parseKeyNode", "Missing id attribute in key tag!", null, context);
            return;
        }

        if (attrFor != null) {
            if (attrFor.equals("all")) forWhat = 0;
            if (attrFor.equals("node")) forWhat = 1;
            if (attrFor.equals("edge")) forWhat = 2;
            if (attrFor.equals("graph")) forWhat = 3;
            if (attrFor.equals("graphml")) forWhat = 7;
            if (attrFor.equals("hyperedge")) forWhat = 4;
            if (attrFor.equals("endpoint")) forWhat = 5;
            if (attrFor.equals("port")) forWhat = 6;
        }

        context.setClassValue(Node.class, node);

        Iterator it = handlers.iterator();
        while (it.hasNext()) {
            KeyHandler handler = (KeyHandler) it.next();
            if (handler.acceptsKey(nnm, forWhat)) {
                keysByType[forWhat].add(handler);

                Set s = (Set) keyHandlerIds.get(handler);
                if (s == null) {
                    s = new HashSet();
                    keyHandlerIds.put(handler, s);
                }
                s.add(id);

                handler.handle(context, true, node);
            }
        }
    }

    /**
     * Hand the data elements of every key id registered for a KeyHandler in parseKey() to that handler,
     * or tell it that no data element exists for that key id.
     *
     * @param mappedData map<String id, List<Node> node>
     * @param handler Key handler
     * @throws ParseException in case anything goes wrong
     */
    protected void applyKeyHandler(Map mappedData, KeyHandler handler) throws ParseException {
        Set keyIds = (Set) keyHandlerIds.get(handler);

        Iterator it = keyIds.iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            List data = (List) mappedData.get(id);
            if (data != null) {
                Iterator it2 = data.iterator();
                while (it2.hasNext()) {
                    Node item = (Node) it2.next();
                    context.setClassValue(Node.class, item);
                    handler.handle(context, false, item);
                }
            } else {
                handler.handleAbsent(context);
            }
        }
    }

    public void putClassBinding(Class cls, Object o) {
        classBindings.put(cls, o);
    }

    protected GraphContext createContext() {
        GraphContext graphContext = new GraphContext();

        if (classBindings != null) {
            Iterator it = classBindings.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                graphContext.setClassValue((Class) e.getKey(), e.getValue());
            }
        }

        if (stringBindings != null) {
            Iterator it = stringBindings.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                graphContext.setNamedValue((String) e.getKey(), e.getValue());
            }
        }
        return graphContext;
    }

    public void putStringBinding(String str, Object o) {
        stringBindings.put(str, o);
    }

    /**
     * Sort the keys according to the ordering of the key hanlers.
     */
    private void sortKeys() {
	Comparator c = new Comparator() {
		public int compare(Object a, Object b) {
		    return orderOf(a) - orderOf(b);
		}
	    };

	for ( int i = 0; i < keysByType.length; i++ ) {
	    // a handler that accepts several keys runs once per element
	    Set set = new LinkedHashSet(keysByType[i]);
	    set.addAll(keysByType[0]);
	    ArrayList list = new ArrayList(set);
	    Collections.sort(list, c);
	    sortedKeysByType[i] = list;
	}
    }

    private int orderOf(Object o) {
	return (o instanceof Ordered) ? ((Ordered)o).getOrder() : 0;
    }

    private void parseChildren(Node node, ArrayList/*<KeyHandler>*/ elemKeys) throws ParseException {
	ArrayList/*<Node>*/ elements = new ArrayList();
	HashMap/*<String, List<Node>>*/ dataItems = new HashMap();

	NodeList nl = node.getChildNodes();

	//add respective data elements and other elements in separate lists
	for(int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if(n.getNodeType()==Node.ELEMENT_NODE) {
                String localName = n.getLocalName();
                String namespaceUri = n.getNamespaceURI();
                if(namespaceUri == graphmlNamespace || graphmlNamespace.equals(namespaceUri)) {
                    if("data".equals(localName)) {
                        Node keyAttribute = n.getAttributes().getNamedItem("key");
                        if(keyAttribute==null) {
                            getErrorHandler().fatal(className, "Missing key attribute in data tag: ", null, context);
                        } else {
                            List l = (List)dataItems.get(keyAttribute.getNodeValue());
                            if(l==null) {
                                l = new LinkedList();
                                dataItems.put(keyAttribute.getNodeValue(), l);
                            }
                            l.add(n);
                        }
                    } else if(!"key".equals(localName)) {
			elements.add(n);
                    }
                }
            }
	}


	// child elements are parsed before the first handler with a non-negative ordering
	boolean bParsed = false;
	for(int i=0; i<elemKeys.size(); i++) {
	    KeyHandler kh = (KeyHandler)elemKeys.get(i);

	    if(!bParsed && orderOf(kh)>=0) {
		parseElements(elements);
		bParsed = true;
	    }

	    applyKeyHandler(dataItems, kh);
	}
	if(!bParsed)
	    parseElements(elements);

    }

    private void parseElements(ArrayList/*<Node>*/ elements) throws ParseException {
	Iterator it = elements.iterator();
	while(it.hasNext()) {
	    Node n = (Node) it.next();
	    String localName = n.getLocalName();
            if("graph".equals(localName)) {
                parseGraph(n);
            } else if("node".equals(localName)) {
                parseNode(n);
            } else if("edge".equals(localName)) {
                parseEdge(n);
            } else if("hyperedge".equals(localName)) {
                parseHyperedge(n);
            } else if("endpoint".equals(localName)) {
                parseEndpoint(n);
            } else if("port".equals(localName)) {
                parsePort(n);
            }
	}
    }

    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Identifies a port by its name within the element that owns it.
     **/
    private static class PortKey {
        String name;
        Object owner;

        public PortKey(String name, Object owner) {
            this.name = name;
            this.owner = owner;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass())
                return false;

            PortKey portKey = (PortKey) o;

            if (!owner.equals(portKey.owner))
                return false;
            if (!name.equals(portKey.name))
                return false;

            return true;
        }

        public int hashCode() {
	    return 31*name.hashCode() + owner.hashCode();
	}
    }

    /**
     * Default error handler: throws on fatal errors and errors, ignores warnings.
     */
    private static class DefaultErrorHandler implements ErrorHandler {
        public void fatal(Object field, String msg, Exception e, ErrorSource con) throws ParseException {
            throw new ParseException(field + ": " + msg, e);
        }

        public void error(Object field, String msg, Exception e, ErrorSource con) throws ParseException {
            throw new ParseException(field + ": " + msg, e);
        }

        public void warning(Object field, String msg, Exception e, ErrorSource con) {
            //Do nothing really
        }
    }
}
