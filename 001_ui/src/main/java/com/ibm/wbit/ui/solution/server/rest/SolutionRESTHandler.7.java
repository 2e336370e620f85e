package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.C.F.A.F;
import C.C.F.A.S;
import C.C.F.A.U;
import C.C.P;
import C.C.R;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.K;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.A.A.A.A.A.J;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementDefSearcher;
import com.ibm.wbit.index.search.ElementInfo;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.solution.editor.SolutionEditor;
import com.ibm.wbit.ui.solution.server.SCDLModelManagerCache;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.ExportBinding;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.ImportBinding;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;
import com.ibm.wsspi.sca.scdl.eis.EISExportBinding;
import com.ibm.wsspi.sca.scdl.eis.InboundConnection;
import com.ibm.wsspi.sca.scdl.eis.JMSExportBinding;
import com.ibm.wsspi.sca.scdl.ejb.SLSBExportBinding;
import com.ibm.wsspi.sca.scdl.genjms.GENJMSExportBinding;
import com.ibm.wsspi.sca.scdl.http.HTTPExportBinding;
import com.ibm.wsspi.sca.scdl.jaxws.JaxWsExportBinding;
import com.ibm.wsspi.sca.scdl.mq.MQExportBinding;
import com.ibm.wsspi.sca.scdl.mqjms.MQJMSExportBinding;
import com.ibm.wsspi.sca.scdl.webservice.WebServiceExportBinding;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;

/**
 * This class is used as a Request Handler for the Solution Editor
 * REST API
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler 
                                            
{
    
    private static final long A = 1L;
    
    
    protected HashMap<Y, Integer> fOriginalOrder = new HashMap<Y, Integer>();
	
    public static HashMap<String, String> CONNECTION_TYPE_TO_EXPORT_TYPE = new HashMap();
	
	/**
	 * Only CONNECTION_TYPE_TO_EXPORT_TYPE is created here. This map and the two below are null
	 * until assigned, and expanding an EIS export dereferences all three.
	 */
	public static HashMap<String, String> EXPORT_TYPE_TO_IMAGE_CONST_AND_URL;
	
	public static HashMap<String, String> PORT_TYPE_TO_NODE_TYPE;
	
	public static HashMap<String, String> EIS_NODE_TO_NODE_NAME;
    
    /**
     * Handles a graph update: parses the posted graphml, updates it against the solution and the
     * listed projects, lays it out and writes it to os.
     */
    private void T(Map parameterMap, OutputStream os) throws SolutionRESTHandlerException, IOException {
    	if ( parameterMap == null )
    		throw new SolutionRESTHandlerException("parameter map not set properly");
    	
    	Object obj = parameterMap.get("solution");
    	// If "solution" is missing or not a String[], solName stays empty rather than null, so the
    	// check below does not throw.
    	String solName="";
    	if (obj instanceof String[])
    		solName = ((String[])obj)[0];
    	
    	if ( solName==null ) {
    		throw new SolutionRESTHandlerException("updateGraph: cannot load solname");
    	}
    	
    	IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);
    	
    	// On a failed validation, nothing is written to os.
    	if ( !this.validateGraph(parameterMap) ) {
    		return;
    	}
    	
    	String graphmlString = ((String[])parameterMap.get("graphml"))[0];
		StringBuffer masterBuffer = new StringBuffer(graphmlString);
		
		ByteArrayInputStream bais = new ByteArrayInputStream(masterBuffer.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = this.getRoundtripSupport().C();
		this.getRoundtripSupport().A(bais, graph);
    	
    	// reloadProjects must be present as a String[]; unlike "solution", it is not type-checked.
    	String reloadProjectNames = ((String[])parameterMap.get("reloadProjects"))[0];
    	
    	// Colon-separated project names, e.g. "A:B::C" gives A, B and C. Empty segments from
    	// doubled or trailing colons are skipped.
    	String[] arr = reloadProjectNames.split(":");
    	
    	HashSet<IProject> reloadProjects = new HashSet();
    	
    	for ( String proj: arr ) {
    		if ("".equals(proj))
    			continue;
    		reloadProjects.add(ResourcesPlugin.getWorkspace().getRoot().getProject(proj));
    	}
    	
    	// Update, layout and send run as one step per handler, so concurrent update requests do
    	// not interleave on the same instance.
    	synchronized (this) {
        	updateGraph(graph, solutionProject, reloadProjects, false);
			
        	doLayoutGraph(graph);
        	
        	sendGraph(graph, os);
				
        }
    }

    /**
     * Parses the posted graphml and writes it back unchanged, with no update or layout.
     */
    private void D(Map parameterMap, OutputStream os) throws SolutionRESTHandlerException, IOException {
    	if ( parameterMap == null )
    		throw new SolutionRESTHandlerException("parameter map not set properly");
    	
    	Object obj = parameterMap.get("solution");
    	String solName="";
    	if (obj instanceof String[])
    		solName = ((String[])obj)[0];
    	
    	if ( solName==null ) {
    		throw new SolutionRESTHandlerException("cannot load solname");
    	}
    	
    	IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);
    	
    	if ( !this.validateGraph(parameterMap) ) {
    		return;
    	}
    	
    	String graphmlString = ((String[])parameterMap.get("graphml"))[0];
		StringBuffer masterBuffer = new StringBuffer(graphmlString);
		
		ByteArrayInputStream bais = new ByteArrayInputStream(masterBuffer.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = this.getRoundtripSupport().C();
		this.getRoundtripSupport().A(bais, graph);
    	
    	sendGraph(graph, os);
    }
    
    /**
     * Marks the open solution editor for file as dirty. The work is queued with asyncExec, so this
     * returns before the editor changes.
     */
    private void B(final IFile file) {

    	// Uses the current display on the UI thread, otherwise the default one.
    	Display disp = Display.getCurrent();
    	if ( disp==null )
    		disp = Display.getDefault();
    	disp.asyncExec(new Runnable() {
   		 public void run() {
   		 	
   		 	SolutionEditor sE = null;
   		 	try {
   		 	IEditorReference[] refs = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
   		 		
   		 		for ( int i=0; i<refs.length; i++ ) {
   		 			if ( "com.ibm.wbit.ui.solutioneditor".equals(refs[i].getId())) {
   		 				if (!(refs[i].getEditorInput() instanceof FileEditorInput )) {
   		 					continue;
   		 				}
   		 				
   		 				if ( file.equals(((FileEditorInput)refs[i].getEditorInput()).getFile())) {

   		 					// getEditor(false) does not restore an editor, so sE stays null for an
   		 					// editor that has not been restored. The null check below covers that.
   		 					// No break follows, so the last matching reference wins.
   		 					refs[i].getEditor(false);
	   	   		 			sE = (SolutionEditor)((IEditorReference)refs[i])
	   								      				 			.getEditor(false);
   		 				}
   		 					
   		 			}
   		 		}
   		 		
   		 	} catch (PartInitException e1) {
   		 		// Raised inside the queued runnable, so it surfaces on the UI thread, not to the
   		 		// caller.
   		 		throw new SolutionRESTHandlerException("error opening editor", e1);}
   		 	if ( sE==null ) {
   		 		return;
   		 	}

   		 	
   		 	sE.dirtyEditor();
   		 }});
    	
    }
    
    /**
     * Hands r to the solution editor open on file as its save runnable. The first matching editor
     * is used. The call returns silently if there is no window, page or editor.
     */
    private void A(final IFile file, final Runnable r) {
    	
    	Display disp = Display.getCurrent();
    	if ( disp==null )
    		disp = Display.getDefault();
    	
    	disp.asyncExec(new Runnable() {
    		public void run() {

			SolutionEditor sE = null;
			try {
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();

				if (window == null)
					return;

				IWorkbenchPage page = window.getActivePage();

				if (page == null)
					return;

				IEditorReference[] refs = page.getEditorReferences();

				if (refs == null)
					return;

				for (int i = 0; i < refs.length; i++) {
					if ("com.ibm.wbit.ui.solutioneditor".equals(refs[i].getId())) {
						if (!(refs[i].getEditorInput() instanceof FileEditorInput )) {
							continue;
						}
						
						if ( file.equals(((FileEditorInput)refs[i].getEditorInput()).getFile())) {
							 refs[i].getEditor(false);
							 sE = (SolutionEditor)((IEditorReference)refs[i])
	   								      				 			.getEditor(false);
							 break;
						 }
						
					}
				}

			} catch (PartInitException e1) {
				throw new SolutionRESTHandlerException("error opening editor", e1);
			}
			if (sE == null)
				return;

			sE.setSaveRunnable(r);
		}});
    	
    }
    
    /**
     * Marks the solution editor open on file as clean. The lookup is the same as for dirtying,
     * with guards for a missing window or page.
     */
    private void A(final IFile file) {

    	Display disp = Display.getCurrent();
    	if ( disp==null )
    		disp = Display.getDefault();
    	
    	disp.asyncExec(new Runnable() {
    		 public void run() {
    		 	
    		 	SolutionEditor sE = null;
    		 	try {
			IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();

			if (window == null)
				return;

			IWorkbenchPage page = window.getActivePage();

			if (page == null)
				return;

			IEditorReference[] refs = page.getEditorReferences();

			if (refs == null)
				return;
    		 		
    		 		for ( int i=0; i<refs.length; i++ ) {
    		 			if ("com.ibm.wbit.ui.solutioneditor".equals(refs[i].getId())) {
    		 				if (!(refs[i].getEditorInput() instanceof FileEditorInput )) {
    		 					continue;
    		 				}
    		 				
    		 				if ( file.equals(((FileEditorInput)refs[i].getEditorInput()).getFile())) {

    		 					refs[i].getEditor(false);
    	   	   		 			sE = (SolutionEditor)((IEditorReference)refs[i])
    		   								      				 			.getEditor(false);
    		 				}
    		 					
    		 			}
    		 		}
    		 		
    		 	} catch (PartInitException e1) {
    		 		throw new SolutionRESTHandlerException("error opening editor", e1);}
    		 	if ( sE==null ) {
    		 		return;
    		 	}

    		 	
    		 	sE.cleanEditor();
    		 }});
    	
    }
    
    /**
     * Expands or collapses one node of the posted graph, then routes edges and sends the result.
     */
    private void N(Map parameterMap, OutputStream os) throws SolutionRESTHandlerException, IOException {
    	if ( parameterMap == null )
    		throw new SolutionRESTHandlerException("parameter map not set properly");
    	
    	Object obj = parameterMap.get("nodeid");
    	String nodeid="";
    	if (obj instanceof String[])
    		nodeid = ((String[])obj)[0];
 
    	if ( !this.validateGraph(parameterMap) ) {
    		return;
    	}
    	
    	String graphmlString = ((String[])parameterMap.get("graphml"))[0];
		StringBuffer masterBuffer = new StringBuffer(graphmlString);
		
		ByteArrayInputStream bais = new ByteArrayInputStream(masterBuffer.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = this.getRoundtripSupport().C();
		this.getRoundtripSupport().A(bais, graph);
    	
    	// The value is already cast from String[], so the instanceof test only filters a null
    	// first element.
    	String expansionParam = ((String[])parameterMap.get("expand"))[0];
    	String expansionv="";
    	if (expansionParam instanceof String)
    		expansionv = (String)expansionParam;
    	
    	Y node = (Y)getIdToNodeMap(graph).get(nodeid);
    	
    	// Will create a copy of the indexes in the original graph.
    	fOriginalOrder = new HashMap<Y, Integer>(graph.F());
    	E ie = graph.O();
    	while ((ie).C()) {
	    	Y yy = (ie.N());
	    	fOriginalOrder.put(yy, Integer.valueOf(String.valueOf(yy.R())));
	    	ie.B();
	    }
    	
    	Y groupNode = getGroupNodeForChildNode(graph, node);
    	
    	// The clicked node is passed as A's groupNode parameter and the enclosing group as
    	// groupnode; the two parameter names differ only in case, so check which one a change
    	// touches.
    	A( graph, node, expansionv, groupNode);

    	// before redrawing, make sure to route all incoming and outgoing edges in all new nodes
		this.routeEdgesInGraph(graph);
		
		sendGraph(graph,os);
    }
    
    private void A(final C.C.K graph, Y groupNode, String expansion, Y groupnode) {
    	
    	M node2nodeurlMap = (M) graph.B("node-2-nodeurl");
    	
    	M node2expansionstateMap = (M)graph.B("solution-port-node-2-expansion-state");
    	
    	String nodeurlid = (String)node2nodeurlMap.get(groupNode.H().P().U());
 
    	// Strips the trailing "interface" and the one separator before it, e.g.
    	// "M1:Exp1:interface" becomes "M1:Exp1". indexOf takes the first occurrence, so an earlier
    	// "interface" inside the URL cuts the string there.
    	if (nodeurlid.endsWith("interface")) {
    		nodeurlid = nodeurlid.substring(0, nodeurlid.indexOf("interface")-1);
    	}
    	
    	Y groupNodeOriginal = getNodeFromNodeURL(graph, nodeurlid);
    		
    	boolean expanding;
    	// Only the exact string "true" expands. Anything else, including an empty value,
    	// collapses.
    	if (expansion.equals("true")) {
    		expanding = true;
    	} else {
    		expanding = false;
    	}
    	
    	if (expanding) {
    		// get import module, import export
    		
        	final String impetr = C((D) graph, groupNodeOriginal);
        	final String impemr = E((D) graph, groupNodeOriginal);
        	
        	final IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(impemr);
        	
        	// An inaccessible module shows a warning asynchronously and returns without changing
        	// the graph or its expansion state. An inaccessible solution, below, throws instead.
        	if (!proj.isAccessible()) {
        		
        		Display disp = Display.getCurrent();
        		if ( disp==null )
        			disp = Display.getDefault();
        		
        		if (disp==null) {
        			throw new SolutionRESTHandlerException("module not accessible");
        		}
    			//else show dialog -- not accessible - cannot expand
        		
        		disp.asyncExec(new Runnable() {
        			 public void run() {
                 	
                 	IWorkbenchWindow window =  PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                 	
                 	if (window!=null) {
                 		MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.NODE_EXPANSION_ERROR_TITLE, NLS.bind(SolutionEditorMessages.NODE_EXPANSION_ERROR_DESC, proj.getName()));
                 		}
        				 
        			 }});
        		
        		return;
        	}
        	
        	final String solname = A((D)graph, groupNodeOriginal);
        	
        	IProject solProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solname);
        	
        	if (!solProject.isAccessible()) {
        		//error -- solution not accessible - can't expand
        		throw new SolutionRESTHandlerException("Solution not accessible");
        	}
        	
        	// The file is the last colon-separated URL segment plus ".export", found at the module
        	// root, e.g. "M1:Exp1" gives "Exp1.export".
        	String[] urlarray = nodeurlid.split(":");
        	
        	String filename = urlarray[urlarray.length-1].concat(".export");
        	
        	IResource file = proj.findMember(filename);
        	
        	ElementDefSearcher searcher = new ElementDefSearcher();
	    
	    QName name = null;
	    try {
    		ElementDefInfo[] foundDefinitions = searcher.findElementDefs((IFile)file, null, new NullProgressMonitor());
    		
    		// Stops at the first element whose type is not the untyped export. If every element is
    		// untyped, name keeps the untyped QName and the runtime branch below is taken. name
    		// stays null only when no element was found at all.
    		search:
    		for (int i=0; i<foundDefinitions.length; i++) {
    			ElementInfo[] elems = foundDefinitions[i].getElements();
    			for ( int j=0; j<elems.length; j++ ) {
    				name = elems[j].getElement().type;
    				if ( !name.equals(WIDIndexConstants.INDEX_QNAME_EXPORT_UNTYPED))
    					break search;
    			}

    		}


	    } catch (InterruptedException e) {
	    	// An interrupted search leaves name as found so far, possibly null, which throws
	    	// below.
	    	e.printStackTrace();
	    }
	    
	    
	    if ( name == null ) {
	    	throw new SolutionRESTHandlerException("cannot find the export file / type");
	    }
	    
	    if (name.equals(WIDIndexConstants.INDEX_QNAME_EXPORT_SCA)) {
     //SCA Export - get the external module references
	    	IFile[] refFiles = getSCAReference((IFile)file);
	    	for ( int i=0; i<refFiles.length; i++ ) {
	    		IProject otherProject = refFiles[i].getProject();
         		if (!(WBINatureUtils.isProjectReferencedBySolution(otherProject, solProject))) {
         	 		SCDLModelManager mgr = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(otherProject);
         	 		List contents = mgr.getVisibleContents();
         	 		for (Object obj : contents) {
        		 		if (obj instanceof Import) {
        		 			Import imp = (Import)obj;
        		 			ImportBinding binding = imp.getBinding();
        		 			if (binding instanceof SCAImportBinding) {
        		 				SCAImportBinding scaimpbinding = (SCAImportBinding)binding;
        		 				String modulename = scaimpbinding.getModuleName();
        		 				String importname = scaimpbinding.getExportName();
        		 				if (modulename.equals(impemr)&&importname.equals(impetr)) {
        		 					
        		 					try {
    						    		Document staticdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();								
    						    		
    						    		IProject[] solutions = WBINatureUtils.getSolutionsReferencingModule(otherProject);
						    		  		
						    		  		for (int k=0; k<solutions.length; k++) {
    						    		  			// find the first space to the left of the node being expanded	
						    		  			
						    		  			L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
						    		  			
						    		  			Y nodeofsolution = getNodeFromNodeURL(graph, solutions[k].getName());
						    		  			
						    		  			
						    		  			if (nodeofsolution==null) {
							    		  			nodeofsolution = SolutionNodeFactory.createAdjacentSolution(graph, 
							    		 						staticdoc, 
							    		 						solutions[k].getName(), // url should be the solution name
							    		 						loc.B, 
							    		 						loc.D, 
							    		 						solutions[k].getName()
							    		 						);
						    		  			}
						    		  			

												// connect the solution nodes
												SolutionNodeFactory.createEdge( graph, staticdoc, nodeofsolution, groupNode);
						    		 			SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, nodeofsolution, groupnode);
												
						    		  		}
						    		  		
						    		  		// When no solution references the calling module, the
						    		  		// module itself is drawn as the neighbor.
						    		  		if (solutions.length==0) {
						    	    				// find the first space to the left of the node being expanded	

						    		  			
						    		  			L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
						    		  			
						    		  			Y nodeofmodule = getNodeFromNodeURL(graph, otherProject.getName());
						    		  			
						    		  			if (nodeofmodule==null) {
							    		  			nodeofmodule = SolutionNodeFactory.createAdjacentModule(graph, 
							    		 						staticdoc, 
							    		 						otherProject.getName(), // url should be the module name
							    		 						loc.B, 
							    		 						loc.D, 
							    		 						otherProject.getName()
							    		 						);
						    		  			}
						    		  			

												// connect the module node
												SolutionNodeFactory.createEdge( graph, staticdoc, nodeofmodule, groupNode);
						    		 			SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, nodeofmodule, groupnode);
												
						    		  		}
						    		  		
    						    	  } catch (ParserConfigurationException e) {
    						    		throw new SolutionRESTHandlerException("error creating doc factory", e);
    						    	}
        		 					
        		 				}
        		 				
        		 			}

        		 		}
        		 	}
         			
         		}

	    	}
	    	
	    	
	    } else {

	    // runtime export: connect the system node matching its binding
	    	M nodeToNodeTypeMap = (M)graph.B("node-2-nodetype");
	    	
	    	IProject module = ResourcesPlugin.getWorkspace().getRoot().getProject(impemr);
	    	
	    	SCDLModelManager mgr = SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(module);
	    	
	    	List contents = mgr.getVisibleContents();
	    	
	    	Export exp=null;
	    	
	    	// Takes the first Export whose display name equals impetr. If none matches, no node or
	    	// edge is added.
	    	for (Object obj : contents) {
	    		
	    		if ((obj==null)||!(obj instanceof Export))
	    			continue;
	    		
	    		Export export = (Export)obj;
	    		
	    		if (impetr.equals(export.getDisplayName())) {
	    			exp = export;
	    			break;
	    		}
	    	}
	    	
	    	if (exp!=null) {

	    	ExportBinding expbinding = exp.getBinding();

    		String urlid="";
    		
	    	Document staticdoc;
	    	try {
	    		staticdoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SolutionRESTHandlerException("error creating doc factory", e);
			}

	    	
	    	// Each binding kind maps to one shared system node, looked up by a fixed URL id.
	    	// Repeated expansions reuse that node and only add edges. EIS nodes are placed to the
	    	// right, all others to the left.
	    	if ( (expbinding instanceof JMSExportBinding) || (expbinding instanceof GENJMSExportBinding)) {
	    		// use jms system node
	    		urlid = "jms_system";
	    		
	    		Y node = (Y)getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
		    		
		    		// create the jms node
		    		node = SolutionNodeFactory.createAdjacentJMS ( graph, 
	    		 						staticdoc, 
	    		 						loc.B, 
	    		 						loc.D, 
	    		 						urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, groupNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, groupnode);
	    		
	    	} else if ( (expbinding instanceof HTTPExportBinding) ) {
	    		urlid = "http_system";
	    		
	    		Y node = (Y)getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
		    		
		    		// create the http node
		    		node = SolutionNodeFactory.createAdjacentHTTP ( graph, 
	    		 						staticdoc, 
	    		 						loc.B, 
	    		 						loc.D, 
	    		 						urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, groupNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, groupnode);
    		
	    	} else if ( (expbinding instanceof WebServiceExportBinding) || (expbinding instanceof JaxWsExportBinding) ) {
	    		urlid = "ws_system";
	    		Y node = (Y)getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
		    		
		    		// create the ws node
		    		node = SolutionNodeFactory.createAdjacentWS ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, groupNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, groupnode);
	    		
	    	} else if ( (expbinding instanceof MQJMSExportBinding) || (expbinding instanceof MQExportBinding) ) {
	    		urlid = "mq_system";
	    		Y node = (Y)getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
		    		
		    		// create the mq node
		    		node = SolutionNodeFactory.createAdjacentMQ ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, groupNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, groupnode);
	    	} else if ( (expbinding instanceof SLSBExportBinding)) {
	    		urlid = "bean_system";
	    		Y node = (Y)getURL2NodeMap(graph).get(urlid);
	    		
	    		if (node==null) {
		    		// find the first space to the left of the node being expanded
		    		L loc = findSpaceToLeft ( graph, graph.S(groupNode), graph.O(groupNode), false);
		    		
		    		// create the bean node
		    		node = SolutionNodeFactory.createAdjacentBean ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				urlid);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, groupNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, groupnode);
	    		
	    	} else if ( expbinding instanceof EISExportBinding ) {
	    		
	    		Y node;
	    		
	    		String eisNodeURL="";
	    		String eisNodeType="";
	    		String eisNodeName="";
	    		
	    		HashMap url2NodeMap = getURL2NodeMap(graph);
	    		

	    		String exportType = "";
	    		
	    		InboundConnection conn = ((EISExportBinding)expbinding).getConnection();

	    		// An EIS binding without a connection uses the empty export type for all lookups.
	    		if ( conn == null )
	    			exportType = "";
	    		else {
	    			String connectionType = conn.getType();
	    			// Chain of lookups: connection type to export type, export type to URL and
	    			// node type, node type to name. A connection type with no mapping yields a
	    			// null export type, and the later lookups then use the null key.
	    			exportType = 
	    				(String)SolutionRESTHandler.CONNECTION_TYPE_TO_EXPORT_TYPE.get(connectionType);
	    		}

	    		// get the image from EXPORT_TYPE_TO_IMAGE_CONST_AND_URL map
				eisNodeURL = (String)EXPORT_TYPE_TO_IMAGE_CONST_AND_URL.get(exportType);

				// nodeType constant
				eisNodeType = (String)SolutionRESTHandler.PORT_TYPE_TO_NODE_TYPE.get(exportType);

				// node name
				eisNodeName = (String)SolutionRESTHandler.EIS_NODE_TO_NODE_NAME.get(eisNodeType);
	    		
	    		node = (Y)url2NodeMap.get(eisNodeURL);
	    		
	    		if (node==null) {
		    		// find the first space to the right of the node being expanded
		    		L loc = findSpaceToRight ( graph, graph.S(groupNode), graph.O(groupNode), false);
		    		
		    		// create the eis node
		    		node = SolutionNodeFactory.createAdjacentEIS ( graph, 
		    				staticdoc, 
		    				loc.B, 
		    				loc.D, 
		    				eisNodeURL, eisNodeURL,// url id and display name
		    				eisNodeType,
		    				eisNodeName
		    				);
	    		}
	    		
	    		SolutionNodeFactory.createEdge( graph, staticdoc, node, groupNode);
	    		SolutionNodeFactory.createInvisibleEdge( graph, staticdoc, node, groupnode);
	    		
	    	}

	    	}

	    }
    	
		// Sorting runs after all new nodes exist, so they are included in the pass.
		Y[] orderNodeList = graph.d();
		Arrays.sort(orderNodeList, fNodeOrderComparator);
		for (int i=0; i<orderNodeList.length; i++) {
			graph.H(orderNodeList[i]);
		}
		
		// Set to "true" even when nothing was added, e.g. when no export matched impetr or no SCA
		// import pointed at this export.
		node2expansionstateMap.A(groupNode, "true");
		
    	} else {
    		// Collapse: each edge from groupNode.M() is passed to graph.H, and the node at its
    		// other end is dropped only if it keeps no visible edge.
    		final String groupnodeurl = (String)node2nodeurlMap.get(groupNode);
    		Z edges = groupNode.M();
    		while (edges.C()) {
	    		H edge = edges.P();
	    		Y receivernode = edge.W();
	    		final String receivernodeurl = (String)node2nodeurlMap.get(receivernode);
	    		
	    		graph.H(edge);
	    		
	    		int linksize = 0;
	    		
	    		Z nextedges = receivernode.J();
	    		
	    		while (nextedges.C()) {
	    			// Invisible edges are not counted, so the invisible edges added during
	    			// expansion never keep a neighbor from being passed to graph.B.
	    			if (!SolutionStyleUtils.isInvisibleEdgeStyle(graph, nextedges.P())) {
	    				linksize++;
	    			}
	    			
	    			nextedges.B();
	    		}
	    		
	    		if (linksize==0) {
	    			graph.B(receivernode);
	    		}
	    		
	    		edges.B();
    	}
    	// Recorded after all edges are handled, whether or not any neighbor was dropped.
    	node2expansionstateMap.A(groupNode, "false");
    }
    }

}
