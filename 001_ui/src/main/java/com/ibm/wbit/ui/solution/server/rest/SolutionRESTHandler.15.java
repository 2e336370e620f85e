package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.K;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.ibm.btools.rest.api.AbstractRESTAPIRequestHandler;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.index.search.FileRefInfo;
import com.ibm.wbit.index.search.IIndexSearch;
import com.ibm.wbit.index.search.IndexEntryInfo;
import com.ibm.wbit.index.search.IndexSearcher;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.solution.server.Activator;
import com.ibm.wbit.ui.solution.server.SCDLModelManagerCache;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;

@SuppressWarnings("nls")
public class SolutionRESTHandler implements IRESTAPIRequestHandler {

	private static final long A = 1L;
	
	
	/**
	 * @return String
	 */
	@Override
	public String getInputEncoding() {
		return AbstractRESTAPIRequestHandler.UTF8_ENCODING;
	}
	/**
	 * @return String
	 */
	@Override
	public String getOutputContentType() {
		// The output is XML in UTF-8, the same encoding as the input.
		return "text/xml;charset="+AbstractRESTAPIRequestHandler.UTF8_ENCODING;
	}
	
	/**
	 * Returns a map of nodeURLs to nodes from a graph
	 * @param graph the graph to process
	 */
	protected HashMap<String, Y> getURL2NodeMap(C.C.K graph) {
		// Only nodes whose URL entry is a String are mapped. A later node with the same URL
		// replaces an earlier one.
		HashMap<String, Y> result = new HashMap<String, Y>();
		M map = (M) graph.B("node-2-nodeurl");
		
		E it = graph.O();
		while ( it.C()) {
			Object objURl = map.get(it.N());
			if (objURl instanceof String) {
				result.put((String)objURl, it.N());							
			}
			it.B();
		}
		
		return result;		
	}

	/**
	 * Returns the node of a library of the solution, creating it in free space if the graph does not hold it yet.
	 */
	protected Y loadLibrary(C.C.K graph, IProject solution, Document document, Y solutionNode, IProject library) {
		String solutionName = solution.getName();
		L space = findSpace(graph);
		String referencedProjects = getReferencedProjectString(library);
		// Node URLs have the form "solution:project", for example "Sol:Lib1".
		// connectLibraryInSolution builds the same keys, and getProjectForModuleNode splits them
		// on ':'.
		String nodeUrl = solutionName + ":" + library.getName();
		Y libraryNode = getNodeFromNodeURL(graph, nodeUrl);
		if (libraryNode == null) {
			// A new library node goes at the free point below and to the right of the existing
			// nodes, with size 60 x 60.
			libraryNode = SolutionNodeFactory.createLibrary(graph, document, library.getName(), solutionNode, space.B, space.D, 60.0,
					60.0, nodeUrl, referencedProjects);
		}
		// An inaccessible library still gets a node, but connectLibrariesInSolution skips it, so
		// it gets no edges.
		if (!library.isAccessible()) {
			A(graph, libraryNode, false);
		}
		return libraryNode;
	}

	/**
	 * Draws dashed edges from a library to the projects it references, and from the modules and
	 * other projects of the solution that reference the library.
	 */
	protected void connectLibraryInSolution(C.C.K graph, IProject solution, Document document, Y solutionNode, IProject library) {
		String solutionName = solution.getName();
		Y libraryNode = getNodeFromNodeURL(graph, solutionName + ":" + library.getName());
		if (libraryNode != null) {
			try {
				IProject[] referencedProjects = library.getReferencedProjects();
				for (int i = 0; i < referencedProjects.length; i++) {
					Y referencedNode = getNodeFromNodeURL(graph, solutionName + ":" + referencedProjects[i].getName());
					if (referencedNode != null) {
						SolutionNodeFactory.createDashedEdge(graph, document, libraryNode, referencedNode);
					}
				}
			} catch (CoreException ce) {
				// CoreException is wrapped so that handle logs it and shows the error dialog.
				throw new SolutionRESTHandlerException("error in get ref project", ce);
			}
		}
		IProject[] modules = WBINatureUtils.getAllWBIProjectsFor(solution);
		for (int i = 0; i < modules.length; i++) {
			Y moduleNode = getNodeFromNodeURL(graph, solutionName + ":" + modules[i].getName());
			try {
				if (modules[i].isAccessible()) {
					IProject[] referencedProjects = modules[i].getReferencedProjects();
					for (int j = 0; j < referencedProjects.length; j++) {
						// An edge is drawn only when the referenced project is a shared artifact
						// project equal to this library, and the module has a node.
						if (WBINatureUtils.isSharedArtifactModuleProject(referencedProjects[j])
								&& referencedProjects[j].equals(library) && moduleNode != null) {
							SolutionNodeFactory.createDashedEdge(graph, document, moduleNode, libraryNode);
						}
					}
				}
			} catch (CoreException ce) {
				throw new SolutionRESTHandlerException("error in get ref project", ce);
			}
		}
		IProject[] otherProjects = WBINatureUtils.getAllOtherProjectsForSolution(solution);
		for (int i = 0; i < otherProjects.length; i++) {
			Y otherNode = getNodeFromNodeURL(graph, solutionName + ":" + otherProjects[i].getName());
			try {
				if (otherProjects[i].isAccessible()) {
					IProject[] referencedProjects = otherProjects[i].getReferencedProjects();
					for (int j = 0; j < referencedProjects.length; j++) {
						if (WBINatureUtils.isSharedArtifactModuleProject(referencedProjects[j])
								&& referencedProjects[j].equals(library) && otherNode != null) {
							SolutionNodeFactory.createDashedEdge(graph, document, otherNode, libraryNode);
						}
					}
				}
			} catch (CoreException ce) {
				throw new SolutionRESTHandlerException("error in get ref project", ce);
			}
		}
	}

	protected void connectLibrariesInSolution(C.C.K graph, IProject solution, Document document, Y solutionNode) {
		solution.getName();
		IProject[] libraries = WBINatureUtils.getAllWBISharedProjectsFor(solution);
		getURL2NodeMap(graph);
		getURL2NodeMap(graph);
		for (int i = 0; i < libraries.length; i++) {
			if (libraries[i].isAccessible()) {
				connectLibraryInSolution(graph, solution, document, solutionNode, libraries[i]);
			}
		}
	}

	protected void loadLibrariesInSolution(C.C.K graph, IProject solution, Document document, Y solutionNode) {
		IProject[] libraries = WBINatureUtils.getAllWBISharedProjectsFor(solution);
		for (int i = 0; i < libraries.length; i++) {
			loadLibrary(graph, solution, document, solutionNode, libraries[i]);
		}
		// Connecting runs only after every library node exists, so edges between libraries can
		// find both ends.
		connectLibrariesInSolution(graph, solution, document, solutionNode);
	}

	/**
	 * Returns a point below and to the right of all nodes other than the solution node.
	 */
	protected L findSpace(C.C.K graph) {
		M typeMap = (M) graph.B("node-2-nodetype");
		double minX = 999999.9;
		double minY = 999999.9;
		double maxX = 0.0;
		double maxY = 0.0;
		E it = graph.O();
		while (it.C()) {
			Y node = it.N();
			// The solution node is left out, so its bounds never push the free point further out.
			if (!"solution-node-type".equals(typeMap.get(node))) {
				minX = graph.U(node) < minX ? graph.U(node) : minX;
				minY = graph.N(node) < minY ? graph.N(node) : minY;
				maxX = graph.U(node) + graph.Q(node) > maxX ? graph.U(node) + graph.Q(node) : maxX;
				maxY = graph.N(node) + graph.X(node) > maxY ? graph.N(node) + graph.X(node) : maxY;
			}
			it.B();
		}
		// The 100 margin is added only when some node reached past zero. With no nodes besides the
		// solution node the result is (0, 0). Example: nodes spanning x 50..250 and y 40..140 give
		// (350, 240).
		if (maxX != 0.0) {
			maxX += 100.0;
		}
		if (maxY != 0.0) {
			maxY += 100.0;
		}
		return new L(maxX, maxY);
	}

	protected L findSpaceToLeft(C.C.K graph, double x, double y, boolean includeSolutionNode) {
		M typeMap = (M) graph.B("node-2-nodetype");
		double freeX = x - 300.0;
		double freeY = y;
		// The search starts 300 to the left and steps 100 further left until no node covers the
		// point. Example: x = 500 tries 200, then 100, then 0, and so on.
		for (; isHitNode(freeX, freeY, graph, includeSolutionNode); freeX -= 100.0) {}
		return new L(freeX, freeY);
	}

	protected L findSpaceToRight(C.C.K graph, double x, double y, boolean includeSolutionNode) {
		double freeX = x + 100.0;
		double freeY = y;
		// The search starts 100 to the right and steps 100 further right until no node covers the
		// point.
		for (; isHitNode(freeX, freeY, graph, includeSolutionNode); freeX += 100.0) {}
		return new L(freeX, freeY);
	}

	/**
	 * @return true if the point lies inside a node; the solution node counts only if includeSolutionNode is set
	 */
	protected boolean isHitNode(double x, double y, C.C.K graph, boolean includeSolutionNode) {
		M typeMap = (M) graph.B("node-2-nodetype");
		E it = graph.O();
		while (it.C()) {
			Y node = it.N();
			String nodeType = (String) typeMap.get(node);
			if (includeSolutionNode || !"solution-node-type".equals(nodeType)) {
				boolean hitX = false;
				boolean hitY = false;
				// Both comparisons are strict, so a point exactly on a node border is not a hit.
				if (graph.U(node) < x && x < graph.U(node) + graph.Q(node)) {
					hitX = true;
				}
				if (graph.N(node) < y && y < graph.N(node) + graph.X(node)) {
					hitY = true;
				}
				if (hitX && hitY) {
					return true;
				}
			}
			it.B();
		}
		return false;
	}

	/**
	 * Returns the accessible import files that reference the given file.
	 */
	protected List<IFile> getSCAReference(IFile file) {
		List<IFile> references = new ArrayList<IFile>();
		IndexSearcher searcher = new IndexSearcher();
		ISearchFilter importFilter = new ISearchFilter() {
			public boolean accept(IndexEntryInfo info) {
				// The extension is compared ignoring case, so ".IMPORT" also matches.
				if (info.getFile().getFileExtension().equalsIgnoreCase("import")) {
					return true;
				}
				return false;
			}
		};
		try {
			FileRefInfo[] infos = searcher.findFileReferences(IIndexSearch.ANY_FILE, file, importFilter, new NullProgressMonitor());
			for (int i = 0; i < infos.length; i++) {
				IFile referencingFile = infos[i].getReferencingFile();
				// Null or inaccessible referencing files are dropped. With no matches the list is
				// empty.
				if (referencingFile != null && referencingFile.isAccessible()) {
					references.add(referencingFile);
				}
			}
			return references;
		} catch (InterruptedException ie) {
			// An interrupted search is wrapped so that handle logs it and shows the error dialog.
			throw new SolutionRESTHandlerException("error in find file ref", ie);
		}
	}

	
	protected void ensureNodeOrdering(C.C.K graph) {
		// we really don't have a good way to find the top level parent, but lets search for the solution node and go from there	
		Y topLevel = null;
		E it = graph.O();
		while ( it.C()) {
			Y node = it.N();
			String nodeType = D((D)graph, node);
			if ("solution-node-type".equals(nodeType)) {
				topLevel = node;
				// The first solution node found is taken as the top level.
				break;
			}
			it.B();
		}
		
		//Without a solution node there is nothing to reorder.
		if (topLevel == null) return;

		recursiveEnsureNodeOrdering(graph, topLevel);
		
		/*
		 * Set all sticky notes to the top of the order
		 */
		E stickyNoteIt = graph.O();
		// This runs after the recursive ordering, so sticky notes end up above everything else.
		while ( stickyNoteIt.C()) {
			Y node = stickyNoteIt.N();
			String nodeType = D((D)graph, node);
			if ("sticky-note-node-type".equals(nodeType)) {
				graph.H(node);
			}
			stickyNoteIt.B();
		}		
	}
	
	protected boolean isProjectNode(C.C.K graph, Y node) {
		// Returns false when the graph, the node, the type map or the node type is missing. Sticky
		// notes count as project nodes.
		if (graph == null || node == null) return false;
		M map = (M) graph.B("node-2-nodetype");
		if (map == null) return false;
		String nodetype = (String) map.get(node);
		if (nodetype == null) return false;
		if (nodetype.equals("module-node-type") ||
			nodetype.equals("library-node-type") ||
			nodetype.equals("otherprojects-node-type") ||
			nodetype.equals("sticky-note-node-type")) 
			return true;
		
		return false;
	}
	
	protected void recursiveEnsureNodeOrdering(C.C.K graph, Y y) {
		List<Y> children =  getChildNodesFromGroupNode(graph,y);
		/*
		 * The first phase of this is to raise all children of the group node in the order
		 */
		for (Y child : children) {
			graph.H(child);
		}

		/*
		 * The second phase is to recursively call ourselves on each container in the list. 
		 */
		for (Y child : children) {
			// Recursion runs only after all siblings are raised, so nested children end up above
			// every sibling container.
			recursiveEnsureNodeOrdering(graph,child);			
		}
		
	}
	
	
	/**
	 * Marks all nodes and visible edges with the transaction behavior NEVER.
	 */
	protected void doRemoveAllTransactionHightlighting(C.C.K graph) {
		E enumer = graph.O();
		while (enumer.C()) {
			Y node = enumer.N();
			String type = D((D)graph, node);
			// Only these six node types are reset. Other node types keep their highlighting.
			if (type.equals("import-node-type") || 
					type.equals("export-node-type") || 
					type.equals("component-node-type") ||
					type.equals("standalone-reference-node-type") ||
					type.equals("interface-node-type") ||
					type.equals("reference-node-type")) {
				A(graph, node, IQosExtension.TransactionBehavior.NEVER);
				
			}
			enumer.B();
		}

		Document d = null;
		try {
			// A new empty DOM document is passed to each edge update.
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException pce) {
			throw new SolutionRESTHandlerException("error building factory", pce);
		}
		Z e = graph.E();
		while (e.C()) {
			H edge = e.P();
			// Invisible edges keep their transaction state.
			if (!SolutionStyleUtils.isInvisibleEdgeStyle(graph,edge)) {
				//If non invisible edge, stamp transaction as never
				A(graph, edge, IQosExtension.TransactionBehavior.NEVER, d);
			}
			e.B();
		}
	
	}
	
	
	
	protected static IProject getProjectForModuleNode(C.C.K graph, Y node) {
		M urlMap = (M)graph.B("node-2-nodeurl");
		String nodeurl = (String)urlMap.get(node);
		// The node URL must hold a ':' with the project name after it. Otherwise strs[1] throws.
		String[] strs = nodeurl.split(":");
		String projName = strs[1];
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.btools.rest.api.IRESTAPIRequestHandler#handle(java.lang.String, java.util.Map, java.io.InputStream, java.io.OutputStream)
	 */
	public boolean handle(String baseUrl, Map<String, String[]> parameters, InputStream inputStream, OutputStream outputStream) {
		Map params = parameters;
		
		try {
			Object operationstr = params.get("type");
			if (operationstr instanceof String[]) {
				// Only the first "type" value is used. A missing type, or one not in the list
				// below, reloads the graph.
				String type = ((String[])operationstr)[0];
				if ("update-filter".equals(type)) {
					handleFilterUpdate(params, outputStream);
				} else if ("openArtifactDialog".equals(type)) {
					handleOpenArtifactDialog(params, outputStream);
				} else if ("openAssemblyDiagram".equals(type)) {
					handleOpenAssemblyDiagram(params, outputStream);
				} else if ("openDependencyEditor".equals(type)) {					
					handleOpenDependencyEditor(params, outputStream);
				} else if ("modifyProjectReferences".equals(type)) {					
					U(params, outputStream);
				} else if ("openApplicationDiagram".equals(type)) {					
					C(params, outputStream);
				} else if ("expand-solution-import".equals(type)) {					
					M(params, outputStream);
				} else if ("expand-solution-export".equals(type)) {					
					N(params, outputStream);
				} else if ("dirtyEditor".equals(type)) {					
					B(params, outputStream);
				} else if ("save-graph".equals(type)) {
					handleSaveGraphML(params, outputStream);
				} else if ("layout-graph".equals(type)) {
					handleLayoutGraph(params, outputStream);
				} else if ("show-transaction".equals(type)) {
					Q(params, outputStream);
				} else if ("show-transaction-in-module".equals(type)) {
					R(params, outputStream);
				} else if ("show-transaction-in-solution".equals(type)) {
					F(params, outputStream);
				} else if ("hideAllTransaction".equals(type)) {
					O(params, outputStream);
				} else if ("reload-graph".equals(type)) {
					loadGraphMLFromSolution(params, outputStream, false);
				} else if ("open-editor".equals(type)) {
					K(params, outputStream);
				} else if ("open-interface".equals(type)) {
					P(params, outputStream);
				} else if ("expandCollapseModule".equals(type)) {
					L(params, outputStream);
				} else if ("selectReferencedModules".equals(type)) {
					H(params, outputStream);
				} else if ("testSolution".equals(type)) {
					E(params, outputStream);
				} else if ("testModule".equals(type)) {
					I(params, outputStream);
				} else if ("update-graph".equals(type)) {
					T(params, outputStream);
				} else if ("route-edge".equals(type)) {
					handleRouteEdges(params, outputStream);
				} else if ("edit-sticky-note".equals(type)) {
					A(params, outputStream);
				} else if ("runTest".equals(type)) {
					J(params, outputStream);
				} else if ("testComponent".equals(type)) {
					S(params, outputStream);
				} else if ("open-import-export".equals(type)) {
					G(params, outputStream);
				} else if ("doNothing".equals(type)) {
					D(params, outputStream);
				} else {
					loadGraphMLFromSolution(params, outputStream, false);
				}
			} else {
				loadGraphMLFromSolution(params, outputStream, false);
			}
		} catch (SolutionRESTHandlerException srhe) {
			Activator.log(IStatus.ERROR, "Error occurred in SolutionRestHandler", srhe);
			handleFailureOnServer(srhe);
		} catch (SocketException se) {
			// SocketExceptions can occur during normal operation and are ignored
		} catch (IOException ioe) {
			Activator.log(IStatus.ERROR, "Error occurred in SolutionRestHandler", ioe);
			handleFailureOnServer(ioe);	
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, "Error occurred in SolutionRestHandler", e);
			handleFailureOnServer(e);
		} finally {
			// The SCDL model cache is cleared after every request, including failed ones.
			SCDLModelManagerCache.getInstance().clear();
		}		
		// Always returns true. Failures are reported through the log and the error dialog instead.
		return true;
	}
	
	/**
	 * @param params the request parameters holding the GraphML
	 * @return true if the GraphML could be read and the graph is valid
	 */
	public boolean validateGraph(Map params) {
		String[] graphml = (String[])params.get("graphml");
		// Only the first "graphml" value is read. It is encoded as UTF-8, the same encoding as
		// getInputEncoding.
		StringBuffer sb = new StringBuffer(graphml[0]);
		ByteArrayInputStream bais = new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8")));
		// The GraphML is read into a new graph, not the one currently shown.
		C.C.K newGraph = getRoundtripSupport().C();
		try {
			getRoundtripSupport().A(bais, newGraph);
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, SolutionEditorMessages.GRAPH_ERROR_DIALOG_TITLE, e);
			handleFailGraph(e);
			return false;
		}
		return validateGraph(newGraph);
	}

	/**
	 * @param graph the graph to validate
	 * @return true if the graph is valid
	 */
	public boolean validateGraph(D graph) {
		try {
			E nodeIter = graph.O();
			while (nodeIter.C()) {
				Y currentNode = nodeIter.N();
				
				do {
					
					K grpNodeMap = graph.B("node-2-groupNode");
					// Any thrown exception is caught below and makes the graph invalid.
					if (grpNodeMap == null) throw new Exception(); //Invalid Graph!
					String rawStringForGroup = (String)grpNodeMap.get(currentNode);
					boolean isGrpNode = rawStringForGroup != null && rawStringForGroup.equals("true");
					
					K containingNodeMap = graph.B("groupNode-2-containingNode");
					if (containingNodeMap == null) throw new Exception(); //Invalid Graph!
					String solutionPortID = null;
					if (isGrpNode) {
						solutionPortID = (String)containingNodeMap.get(currentNode);	
					}	
					
					String nodelabel = "";
					
					K nodeTypes = graph.B("node-2-nodetype");
					if (nodeTypes == null) throw new Exception(); //Invalid Graph!
					String nodeType = (String)nodeTypes.get(currentNode);
					if (nodeType == null) throw new Exception(); //Invalid Graph!
					
					K nodeUrls = graph.B("node-2-nodeurl");
					if (nodeUrls == null) throw new Exception(); //Invalid Graph!
					String nodeurl = (String)nodeUrls.get(currentNode);
					if (!"sticky-note-node-type".equals(nodeType) && nodeurl == null) {									
						throw new Exception(); //Invalid Graph!
					} 
					
					K expansionState = graph.B("solution-port-node-2-expansion-state");
					if (expansionState == null) { throw new Exception(); } //Invalid Graph!
					String strValue = (String)expansionState.get(currentNode);
					
					K solutionNodeButtonState = graph.B("solutionnode-2-buttonState"); 
					if (solutionNodeButtonState == null) { throw new Exception(); } //Invalid Graph!
					if("solution-node-type".equals(nodeType)) {
						strValue = (String)solutionNodeButtonState.get(currentNode);
					}
					
				} while(false);// end of inner loop
				
				nodeIter.B();
			}
		} catch (Exception e) {
			Activator.log(IStatus.ERROR, SolutionEditorMessages.GRAPH_ERROR_DIALOG_TITLE, e);
			handleFailGraph(e);
			return false;
		}
		return true;
	}

	/** this displays errors dialog on invalide graph
	 * @param e the thrown exception during REST api invocation
	 */
	public void handleFailGraph(Throwable e) {
		Display d = Display.getCurrent();
		// Display.getCurrent is null off the display thread, and then the default display is used.
		if (d==null) {
			d = Display.getDefault();
		}
		// The runnable clears state.D when the dialog closes. state.B records that the wait timed
		// out.
		final _A state = new _A();		
		d.asyncExec(
				new Runnable() {
					public void run() {
						String title = JFaceResources.getString("SafeRunnable.errorMessage");
						String label = JFaceResources.getString("error");
						MessageDialog.openError(Display.getDefault().getActiveShell(), label, title);				
						state.C = true;
						state.D = false;
					}
				}
				);
		int counter = 0;
		// MessageDialog.openError blocks until the user closes the dialog, so the runnable clears
		// state.D only after that. An interrupt also ends the wait.
		while (state.D) {
			try {
				Thread.sleep(100);
				counter++;
			} catch (InterruptedException e2) {
				break;
			}
			// Give up after 3000 waits of 100 ms (about five minutes), so a request never blocks
			// forever when the dialog does not appear.
			if (counter >= 3000) {
				state.B = true;
				break;
			}
		}
	}
	
	/** report error message dialog to user
	 * @param e the thrown exception during REST api invocation
	 */
	public void handleFailureOnServer(Throwable e) {
		Display d = Display.getCurrent();
		// Display.getCurrent is null off the display thread, and then the default display is used.
		if (d==null) {
			d = Display.getDefault();
		}
		/*
		 * The server is blocked until the user closes the error dialog,
		 * with a timeout so that it never waits forever.
		 */
		final _A state = new _A();		
		d.asyncExec(
				new Runnable() {
					public void run() {
						String title = JFaceResources.getString("SafeRunnable.errorMessage");
						String label = JFaceResources.getString("error");
						MessageDialog.openError(Display.getDefault().getActiveShell(), label, title);				
						state.C = true;
						state.D = false;
					}
				}
				);
		
		/*
		 * Wait for the dialog, which is raised asynchronously on the display thread.
		 */
		int counter = 0;
		while (state.D) {
			try {
				Thread.sleep(100);
				counter++;
			} catch (InterruptedException e2) {
				break;
			}
			/*
			 * Give up after 3000 waits of 100 ms (about five minutes),
			 * so the REST API does not block forever if the dialog doesn't show.
			 */
			if (counter >= 3000) {
				state.B = true;
				break;
			}
		}
	}
	
	/**
	 * State of an error dialog shown from a REST request.
	 */
	class _A {
		/** still waiting for the dialog to be closed */
		public boolean D = true;
		/** gave up waiting */
		public boolean B = false;
		/** the dialog was shown */
		public boolean C = false;
		
	}
}
