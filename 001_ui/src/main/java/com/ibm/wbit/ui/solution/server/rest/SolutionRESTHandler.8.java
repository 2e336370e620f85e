package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.internal.actions.ModifyModulesAction;
import com.ibm.wbit.ui.internal.actions.OpenSCDLGraphicalEditorAction;
import com.ibm.wbit.ui.logicalview.model.AbstractWBIModule;
import com.ibm.wbit.ui.moduletype.ModuleTypeUIRegistry;
import com.ibm.wbit.ui.solution.editor.EditStickyNoteDialog;
import com.ibm.wbit.ui.solution.editor.SolutionEditor;
import com.ibm.wbit.ui.solution.server.SCDLModelManagerCache;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;
import com.ibm.wsspi.sca.scdl.eis.EISImportBinding;
import com.ibm.wsspi.sca.scdl.eis.JMSImportBinding;
import com.ibm.wsspi.sca.scdl.eis.OutboundConnection;
import com.ibm.wsspi.sca.scdl.ejb.SLSBImportBinding;
import com.ibm.wsspi.sca.scdl.genjms.GENJMSImportBinding;
import com.ibm.wsspi.sca.scdl.http.HTTPImportBinding;
import com.ibm.wsspi.sca.scdl.jaxws.JaxWsImportBinding;
import com.ibm.wsspi.sca.scdl.mq.MQImportBinding;
import com.ibm.wsspi.sca.scdl.mqjms.MQJMSImportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceImportBinding;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;

/**
 * A handler that processes REST requests for the Solution Editor.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler{
    private static final long A = 1L;
 
    protected HashMap fOriginalOrder = new HashMap();
    
    /**
     * These maps are used in a chain for EIS bindings: connection type gives import type, and
     * import type gives both the image key and the node type; the node type then gives the node
     * name.
     */
    public static HashMap<String, String> CONNECTION_TYPE_TO_IMPORT_TYPE;
    public static HashMap<String, String> IMPORT_TYPE_TO_IMAGE_CONST_AND_URL;
    public static HashMap<String, String> PORT_TYPE_TO_NODE_TYPE;
    public static HashMap<String, String> EIS_NODE_TO_NODE_NAME;
    

    
    // Opens the solution diagram of the given solution project in the solution editor.
    private void C(Map parameterMap,
            OutputStream outputStream) throws SolutionRESTHandlerException {
        
        if (null == parameterMap) {
               throw new SolutionRESTHandlerException("parameter map not set properly");
        } 
        // Only the first value of a String[] parameter is read. Any other type leaves the name
        // empty.
        Object projObj = parameterMap.get("projname");
        String projectName = "";
        if (projObj instanceof String[]) {
            projectName = ((String[])projObj)[0];
        }
        
        final IResource editorFile;
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        if (project!= null && project.isAccessible()) {
            editorFile = project.findMember("solution.graphml");
            if (editorFile != null && editorFile.isAccessible()) {
                // getCurrent returns null off the UI thread, so the default display is used
                // instead.
                Display dis = Display.getCurrent();
                if (dis == null) {
                    dis =Display.getDefault();
                }
                // The editor opens asynchronously on the UI thread, so the request returns before
                // it opens. The exception below is raised there, not to the caller.
                dis.asyncExec(new Runnable() {
        
                    public void run() {
                        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                        
                        try {
                              IDE.openEditor(page, (IFile)editorFile, "com.ibm.wbit.ui.solutioneditor");
                        } catch (PartInitException e1) {
                              throw new SolutionRESTHandlerException("error open editor", e1);
                        }
                    	
                    }
                });
            }
            else {
                // A project without an accessible "solution.graphml" returns silently, with no
                // warning shown.
                return;
            }
        }
        else {
            // An inaccessible project shows a warning instead of throwing, unlike U and A.
            Display dis = Display.getCurrent();
            if (dis == null)
               dis =Display.getDefault();
            if (dis == null) 
              throw new SolutionRESTHandlerException("module not accessible");
            dis.asyncExec(new Runnable() {
                public void run() {
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window!=null) {
                        MessageDialog.openWarning(
                                window.getShell(),
                                SolutionEditorMessages.CANNOT_OPEN_SOLUTION_DIAGRAM_TITLE,
                                SolutionEditorMessages.CANNOT_OPEN_SOLUTION_DIAGRAM_DESC);
                    }
                }
            });
        }

    }

    private void M(Map parameterMap, OutputStream outputStream)
            throws SolutionRESTHandlerException, IOException {
        if (null == parameterMap) {
            throw new SolutionRESTHandlerException(
                    "parameter map not set properly");
        }
        Object nodeIdObj = parameterMap.get("nodeid");
        String nodeId = "";
        if (nodeIdObj instanceof String[]) {
            nodeId = ((String[]) nodeIdObj)[0];
        }

        //If graph is invalid, don't continue
        if (!validateGraph(parameterMap)) {
            return;
        }

        // Get the graphml from the incoming parameter map
        String graphMLString = ((String[]) parameterMap.get("graphml"))[0];       
        StringBuffer graphMLStringBuf = new StringBuffer(graphMLString);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
                graphMLStringBuf.toString().getBytes(Charset.forName("UTF-8")));
        C.C.K graph = this.getRoundtripSupport().C();
        this.getRoundtripSupport().A(inputStream, graph);
        
    	// Only the exact value "true" expands. Any other value, including a null element,
    	// collapses the port.
    	String expObject = ((String[]) parameterMap.get("expand"))[0];
    	String expand = "";
    	if(expObject instanceof String) {
    		expand = (String)expObject;
    	}
    	

    	// An id that is not in the graph gives a null port node.
    	Y portNode = (Y) getIdToNodeMap(graph).get(nodeId);
    	Y moduleOrSolutionNode = getGroupNodeForChildNode(graph, portNode);
    	B(graph, portNode, expand, moduleOrSolutionNode);
    	// Edges are routed after nodes are added or removed, so the returned graph reflects the
    	// new layout.
    	routeEdgesInGraph(graph);
    	this.sendGraph(graph, outputStream);
    }

    private void B(C.C.K graph, Y portNode, String expand, Y moduleOrSolutionNode2) {
        // Expansion state is kept per port node and set to "true" or "false" at the end of each
        // branch.
        M expansionState = (M)graph.B("solution-port-node-2-expansion-state");
        //If we are expanding a reference, add the construct if there isn't something connected.  Otherwise, remove it
        if (expand.equals("true")) {
            Y solutionRefNode = portNode.M().P().W();

            // The import name is the last ':' segment of the node URL and the project name is the
            // second, so "a:proj:imp" gives project "proj" and import "imp".
            String importName = C((D)graph, solutionRefNode);
            String projName = E((D)graph, solutionRefNode);
            final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
            SCDLModelManager loadedSCDLModelManager = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(project);
            // Expansion needs both an accessible project and an SCDL model manager already loaded
            // in the cache. Otherwise the user gets a warning and the graph is unchanged.
            if(project.isAccessible() && loadedSCDLModelManager != null){
	            // This map is replaced on every expansion and filled with each node's R() value
	            // before any node is added below. Nodes created later in this method have no entry
	            // in it.
	            fOriginalOrder = new HashMap<Object, Integer>(graph.F());
	            E nodes = graph.O();
	            while (nodes.C()) {
	                Y nextNode = nodes.N();
	                fOriginalOrder.put(nextNode, Integer.valueOf(""
	                        + nextNode.R()));
	                nodes.B();
	            }
	            // Get the import so we can replicate its connections
	            Import curImport = null;
	            List<EObject> moduleImports;
	
	            moduleImports = (List<EObject>) (List) loadedSCDLModelManager.getVisibleContents();
	            Iterator<EObject> importIter = moduleImports.iterator();
	            EObject obj = null;
	            // The first import whose name matches the reference is used.
	            while (importIter.hasNext()) {
	                obj = importIter.next();
	
	                if (obj == null || !(obj instanceof Import))
	                    continue;
	
	                Import fakeImport = (Import) obj;
	
	                if (importName.equals(fakeImport.getName())) {
	                    curImport = fakeImport;
	                    break;
	                }
	            }
	            // If an import matching the reference given, was not found, exit
	            if (curImport == null)
	                return;
	            
	            ImportBinding impBinding = curImport.getBinding();
	
	            DocumentBuilderFactory factory = null;
	            Document doc = null;
	            // A single DOM document is created here and passed to every SolutionNodeFactory
	            // call below.
	            factory = DocumentBuilderFactory.newInstance();
	            try {
	                doc = factory.newDocumentBuilder().newDocument();
	            } catch (ParserConfigurationException ex) {
	                throw new SolutionRESTHandlerException(
	                        "error creating doc factory", ex);
	            }
	
	            /*
	             * If the reference is to an SCA component Add edge(s),
	             * from the reference to the exports given in the import. If one
	             * reference is imported into many solutions, added edges to those
	             * as well.
	             */
	
	            if (impBinding instanceof SCAImportBinding) {
	                SCAImportBinding scaImpBinding = (SCAImportBinding) impBinding;
	                String moduleName = scaImpBinding.getModuleName();
						
	                scaImpBinding.getExportName();
					
	                IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(moduleName);
					
	                // Now all the solutions that reference our module, if any.
	                IProject[] solutions = WBINatureUtils.getSolutionsReferencingModule(proj);
					
	                // When solutions reference the target module, the port is wired to every such
	                // solution node instead of the module. A module node is created only when no
	                // solution references it.
	                if (solutions.length >0) {
	                    for (int ii =0; ii<solutions.length; ii++) {
	                        // An existing node with this URL is reused, so expanding several ports
	                        // toward the same solution never duplicates it.
	                        Y node = this.getNodeFromNodeURL(graph, solutions[ii].getName());
	                        if (null == node) {
								

	                            // A new node is placed in free space to the right of the port
	                            // being expanded.
	                            L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	 	                        node = SolutionNodeFactory.createAdjacentSolution(graph, doc, solutions[ii].getName(), availalbeLoc.B, availalbeLoc.D, solutions[ii].getName());
							}
                            SolutionNodeFactory.createEdge(graph, doc, portNode, node);
                            // The invisible edge links the group of the expanded port to the new
                            // node. The collapse loop skips it when it counts remaining edges.
                            SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, node);
	                    } 
	                }
	                else {
	                    Y node = this.getNodeFromNodeURL(graph, proj.getName());
	                    if (null == node) {

	                        L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                        node = SolutionNodeFactory.createAdjacentModule(graph, doc, proj.getName(), availalbeLoc.B, availalbeLoc.D, proj.getName());
						}
                        SolutionNodeFactory.createEdge(graph, doc, portNode, node);
                        SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, node);
	                }
	            }
	
	            /*
	             * If the reference is to a JMS binding, create the JMS system node.
	             */
	            else if (impBinding instanceof JMSImportBinding || impBinding instanceof GENJMSImportBinding ) {
	                // Each system kind uses one fixed URL key, so all ports with a JMS binding
	                // share a single system node per graph.
	                Y system_node = (Y)getURL2NodeMap(graph).get("jms_system");
					
	                if(system_node==null) {
	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentJMS(graph, doc, availalbeLoc.B, availalbeLoc.D, "jms_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, system_node);
						
	            }
	            else if (impBinding instanceof HTTPImportBinding) {
	                Y system_node = (Y)getURL2NodeMap(graph).get("http_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentHTTP(graph, doc, availalbeLoc.B, availalbeLoc.D, "http_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, system_node);
						
	            }
	            else if (impBinding instanceof WebServiceImportBinding || impBinding instanceof JaxWsImportBinding ) {
	                Y system_node = (Y)getURL2NodeMap(graph).get("ws_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentWS(graph, doc, availalbeLoc.B, availalbeLoc.D, "ws_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, system_node);
						
	            }
	            else if (impBinding instanceof SLSBImportBinding ) {
	                Y system_node = (Y)getURL2NodeMap(graph).get("bean_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentBean(graph, doc, availalbeLoc.B, availalbeLoc.D, "bean_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, system_node);
						
	            }
	            else if (impBinding instanceof MQJMSImportBinding || impBinding instanceof MQImportBinding ) {
	                Y system_node = (Y)getURL2NodeMap(graph).get("mq_system");
					
	                if(system_node==null) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentMQ(graph, doc, availalbeLoc.B, availalbeLoc.D, "mq_system");
	                }

                    // wire up the edge from the port to the system node
                    SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
                    SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, system_node);
						
	            }
	            else if (impBinding instanceof EISImportBinding) {
	            	
	                HashMap url2NodeMap = getURL2NodeMap(graph);
	                String importType = "";
	                EISImportBinding eisImpBinding = (EISImportBinding) impBinding;
	                // A null connection leaves importType at its initial value for the lookups
	                // below.
	                OutboundConnection outConn = eisImpBinding.getConnection();
	                if (outConn != null) {
	                    String type = outConn.getType();
	                    importType = CONNECTION_TYPE_TO_IMPORT_TYPE.get(type);
	                }
	                String imageKey = IMPORT_TYPE_TO_IMAGE_CONST_AND_URL.get(importType);
	                String curNode = PORT_TYPE_TO_NODE_TYPE.get(importType);
	                String nodeName = EIS_NODE_TO_NODE_NAME.get(curNode);
	                // EIS system nodes are keyed by image key, so EIS ports whose connections map
	                // to the same import type share one node.
	                Y system_node = (Y) url2NodeMap.get(imageKey);
						
	                if (null == system_node) {

	                    L availalbeLoc = findSpaceToRight(graph, graph.S(portNode), graph.O(portNode), false);
	                    system_node = SolutionNodeFactory.createAdjacentEIS(
	                            graph, doc, availalbeLoc.B, availalbeLoc.D,
	                            imageKey, imageKey, curNode, nodeName);

	                }
						
	                // wire up the edge from the port to the system node
	                SolutionNodeFactory.createEdge(graph, doc, portNode, system_node);
	                SolutionNodeFactory.createInvisibleEdge(graph, doc, moduleOrSolutionNode2, system_node);
	            }
	
	            // This runs for any binding that reaches this point, so a binding type not matched
	            // above is still marked expanded even though no node or edge was added.
	            expansionState.A(portNode, "true");

	            // Re-insert the nodes in their original order
	            Y[] allNodes = graph.d();
	            Arrays.sort(allNodes, fNodeOrderComparator);
	            for (int ii = 0; ii < allNodes.length; ii++) {
	                graph.H(allNodes[ii]);
	            }

            }
            else {
            	//If the module is not found show the user message.
            Display dis = Display.getCurrent();
            if (dis == null)
               dis =Display.getDefault();
            if (dis == null) 
              throw new SolutionRESTHandlerException("module not accessible");
            dis.asyncExec(new Runnable() {
                public void run() {
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window!=null) {
                        MessageDialog.openWarning(
                                window.getShell(),
                                SolutionEditorMessages.NODE_EXPANSION_ERROR_TITLE,
                                NLS.bind(SolutionEditorMessages.NODE_EXPANSION_ERROR_DESC, project.getName()));
                    }
                }
            });
            }
        }
        else {
            // Collapse removes every edge leaving this port, then deletes any far-end node left
            // without visible edges.
            Z solRefEdges = portNode.H();
            while (solRefEdges.C()) {
                H edge = solRefEdges.P() ;
                Y node = edge.U();
                graph.H(edge);
                int outgoingEdgesFromNode = 0;
                Z edges = node.J();
                while (edges.C()) { 
                    // Invisible edges that tie a node to its module or solution group are not
                    // counted. A node therefore survives collapse only while another visible edge
                    // still reaches it.
                    if (!SolutionStyleUtils.isInvisibleEdgeStyle(graph,edges.P())) {
                        outgoingEdgesFromNode ++ ;
                    }
                    edges.B();
                }
                
                if (outgoingEdgesFromNode == 0) {
                    // Shared system nodes such as "jms_system" are deleted only after their last
                    // visible edge is gone.
                    graph.B(node);
                }
                solRefEdges.B();
            }
            expansionState.A(portNode, "false");
        }
    }

    /**
     * Returns the last ':' segment of the node URL; a URL with no ':' is returned whole. A node
     * without a URL in the map fails on the split.
     */
    private String C(D graph, Y node) {
    	String nodeURL = (String)((M)graph.B("node-2-nodeurl")).get(node);
    	String[] nodeURLParts = nodeURL.split(":");
    	
    	int length = nodeURLParts.length;
    	
    	return nodeURLParts[length-1];
    }

	/**
	 * Returns "" for a null node, a node without a URL, or a URL with fewer than two segments. For
	 * example, "x:proj:imp" gives "proj".
	 */
	private String E(D graph, Y node) {
        M nodeurl = (M)graph.B("node-2-nodeurl");
        if (node == null) {
        	return "";
        }
        String url = (String)nodeurl.get(node);
        if (url == null) 
        	return "";
        String[] urlSegs = url.split(":");
        if (urlSegs.length < 2) {
        	return "";
        }
        return urlSegs[1];
	}

	private String A(D graph, Y node) {
    	String nodeURL = (String)((M)graph.B("node-2-nodeurl")).get(node);
    	String[] nodeURLParts = nodeURL.split(":");
    	
    	// For a URL made only of separators, such as ":::", split removes the trailing empty
    	// strings and returns a zero-length array. That case returns "".
    	if (nodeURLParts.length < 1) {
    		return "";
    	}
    	
    	return nodeURLParts[0];
    }

   // Runs the modify modules action on the given solution project.
   private void U(Map parameterMap, OutputStream outputStream)
           throws SolutionRESTHandlerException {
  
       if (null == parameterMap) {
              throw new SolutionRESTHandlerException("parameter map not set properly");
       } 
       Object projObj = parameterMap.get("projname");
       String projectName = "";
       if (projObj instanceof String[]) {
           projectName = ((String[])projObj)[0];
       }

       final IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
       if (project != null && project.isAccessible()) {
           Display dis = Display.getCurrent();
           if (dis == null)
              dis =Display.getDefault();
           dis.asyncExec(new Runnable() {
               public void run() {
            	   Shell theShell=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            	   ModifyModulesAction pitem = new ModifyModulesAction(theShell);
                   //Select the project/solution for the action to act upon
                   pitem.selectionChanged(new StructuredSelection(project));
            	   pitem.run();
               }
           });
       }
       else {
           // Unlike C and handleOpenAssemblyDiagram, an inaccessible project is reported to the
           // caller as an exception.
           throw new SolutionRESTHandlerException("Solution project does not exist or is not accessible");
        }
   }

   //This method opens the sticky note dialog, and takes the value
   // returned and dirties the solution editor and sets the value.
   private void A(Map parameterMap, OutputStream outputStream)
           throws SolutionRESTHandlerException {
       if (null == parameterMap) {
           throw new SolutionRESTHandlerException("parameter map not set properly");
       } 
       Object projObj = parameterMap.get("projname");
       String projectName = "";
       if (projObj instanceof String[]) {
           projectName = ((String[])projObj)[0];
       }
       Object initVal = parameterMap.get("inittext");
       String initialText = "";
       if (initVal instanceof String[]) {
           initialText = ((String[])initVal)[0];
       }
       // These final copies are captured by the runnable, which runs later on the UI thread.
       final String text = initialText;
       Object initFontVal = parameterMap.get("initfontsize");
       // The dialog's default font size is used when "initfontsize" is absent.
       String fontSize = EditStickyNoteDialog.DEFAULT_FONT_SIZE;
       if (initFontVal instanceof String[]) {
           fontSize = ((String[])initFontVal)[0];
       }
       final String initialFontSize = fontSize;
       Object nidVal = parameterMap.get("nodeid");
       String nodeId = "";
       if (nidVal instanceof String[]) {
           nodeId = ((String[])nidVal)[0];
       }
       final String noteId = nodeId;
       final IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
       if (project != null && project.isAccessible()) {
           Display dis = Display.getCurrent();
           if (dis == null)
              dis =Display.getDefault();
           dis.asyncExec(new Runnable() {
               public void run() {
                   Shell theShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                   String s = text;
                   // Trailing carriage returns are stripped before the dialog opens, so "note\r\r"
                   // is shown as "note".
                   while (s.length() > 0 && s.charAt(s.length() - 1) == '\r') {
                       s = s.substring(0, s.length() - 1);
                   }
                   EditStickyNoteDialog dlg = new EditStickyNoteDialog(theShell, s, initialFontSize);
                   if(dlg.open()==Window.OK) {
                       final IResource solutionEditorFile = project.findMember("solution.graphml");
                       if (solutionEditorFile != null && solutionEditorFile.isAccessible()) {
                           //find the solution editor
                           SolutionEditor solEdit = null;
                           try {
                            IEditorReference[] refs=PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
                               // If several references match, the last one wins. getEditor(false)
                               // does not restore an editor that has not been created yet, so it
                               // can give null.
                               for (int r=0; r<refs.length; r++) {
                                   if ( ("com.ibm.wbit.ui.solutioneditor".equals(refs[r].getId()))            //in the editor
                                           && refs[r].getEditorInput() instanceof FileEditorInput		//regular file
                                    && solutionEditorFile.equals(((FileEditorInput)refs[r].getEditorInput()).getFile())) {   //of this file
                                       refs[r].getEditor(false);
                                       solEdit = (SolutionEditor) refs[r].getEditor(false);
                                   }
                               }
                           } catch (PartInitException e) {
                               // This exception is thrown on the UI thread inside the runnable and
                               // does not reach this method's caller.
                               throw new SolutionRESTHandlerException("error opening editor", e);
                           }
                           // With no open editor for this file, the dialog result is dropped.
                           if(solEdit==null)
                               return;
                           // The editor is marked dirty after the text change, so a save writes
                           // the new note.
                           solEdit.changeStickyNoteText(noteId, dlg.getValue(), dlg.getFontSize());
                           solEdit.dirtyEditor();
                       }
                   }
               }
           });
       }
       else {
           throw new SolutionRESTHandlerException("Solution project does not exist or is not accessible");
        }
   }
   
   //This will handle the opening of the assembly diagram.
   protected void handleOpenAssemblyDiagram(Map parameterMap, OutputStream outputStream)
           throws SolutionRESTHandlerException {
       if (null == parameterMap) {
           throw new SolutionRESTHandlerException("parameter map not set properly");
       } 
       Object projObj = parameterMap.get("projname");
       String projectName = "";
       if (projObj instanceof String[]) {
           projectName = ((String[])projObj)[0];
       }

       final IProject project =  ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
       if (project != null && project.isAccessible()) {
           Display dis = Display.getCurrent();
           if (dis == null)
              dis =Display.getDefault();
           dis.asyncExec(new Runnable() {
               public void run() {
                   //This just invokes the standard action used to open the assembly editor.
                    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    // The module type handler is looked up by project name, and the module is
                    // built from that project.
                    AbstractWBIModule module = ModuleTypeUIRegistry.getInstance().getModuleTypeUIHandler(project.getName()).createModule(project, null); 
                   
                    OpenSCDLGraphicalEditorAction action = new OpenSCDLGraphicalEditorAction(page);
                    action.selectionChanged(new StructuredSelection(module));
                    action.run();
                }
           });
        }
        else {
            Display dis = Display.getCurrent();
            if (dis == null)
               dis =Display.getDefault();
            if (dis == null) 
              throw new SolutionRESTHandlerException("module not accessible");
            dis.asyncExec(new Runnable() {
                public void run() {
                    //The module is not accessible, warn the user
                    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    if (window!=null) {
                        MessageDialog.openWarning(
                                window.getShell(),
                                SolutionEditorMessages.CANNOT_OPEN_ASSEMBLY_DIAGRAM_TITLE,
                                SolutionEditorMessages.CANNOT_OPEN_ASSEMBLY_DIAGRAM_DESC);
                    }
                }
            });
        }
   }

}
