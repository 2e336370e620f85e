package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.K;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.solution.editor.SolutionEditor;
import com.ibm.wbit.ui.solution.server.Activator;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.w3c.dom.Document;

/**
 * Serves the REST requests of the solution editor: it saves posted GraphML into a solution
 * project's solution.graphml, and it loads, rebuilds or refreshes that graph from the projects the
 * solution references.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {  
	private static final long A = 1L;

	/**
	 * Save the GraphML sent by the client into the solution which is specified by projname.
	 * @param param the parameters fired by the client
	 * @param theHttpResponseOutputStream the output stream for this method
	 */
	protected void handleSaveGraphML(final Map param, final OutputStream theHttpResponseOutputStream) throws SolutionRESTHandlerException, IOException {
		// Every early return below leaves the response stream unwritten, so the client gets an
		// empty reply and no error.
		if (param == null)
			throw new SolutionRESTHandlerException("parameter map not set properly"); //$NON-NLS-1$

		Object o = param.get("projname"); //$NON-NLS-1$
		// When projname is missing or is not a String array, the empty name is used. When several
		// values are posted, only the first counts.
		String p = ""; //$NON-NLS-1$
		if (o instanceof String[]) {
			p = ((String[])o)[0];
		}

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(p);
		if (project == null || !project.isAccessible()) { return; }			
		final IResource resource = project.findMember("solution.graphml"); //$NON-NLS-1$
		if (resource == null || !resource.isAccessible()) { return; }
		if(!validateGraph(param)) {
			return;
		}
		
		String graphml = ((String[])param.get("graphml"))[0]; //$NON-NLS-1$
		final StringBuffer content = new StringBuffer(graphml);
		
		// writes the posted GraphML into the solution file
		final Runnable fileSave = new Runnable() {
			public void run() {
				ByteArrayInputStream contentInputStream = null;
				try{
					// The text is encoded as UTF-8, and the file's charset is then set to UTF-8,
					// so the stored bytes and the declared encoding agree.
					contentInputStream = new ByteArrayInputStream(content.toString().getBytes(Charset.forName("UTF-8"))); //$NON-NLS-1$
					if (resource instanceof IFile) {
						((IFile)resource).setContents(contentInputStream, true, true, new NullProgressMonitor());
						((IFile)resource).setCharset("UTF-8", new NullProgressMonitor()); //$NON-NLS-1$
					}
					
				}
				catch (CoreException e) {
					Activator.log(IStatus.ERROR, "error saving graphml", e); //$NON-NLS-1$
				}
				finally{
					try {
						contentInputStream.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		};
		
		if (resource instanceof IFile) {
			A((IFile)resource, fileSave);			
		}
		
		//Move the event out of the current thread to allow HTTP response to be sent
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		// The editor lookup is queued on the UI thread. The HTTP call returns before it runs, and
		// the save may not have finished by then.
		display.asyncExec(new Runnable() {
			public void run() {
				SolutionEditor editor = null;
				try {
					final IWorkbenchWindow window = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
					if (window == null) {
						return;
					}
					final IWorkbenchPage activePage = window.getActivePage();
					if (activePage == null) {
						return;
					}
					final IEditorReference[] editorRefs = activePage
					.getEditorReferences();
					if (editorRefs == null) {
						return;
					}
					for (int i = 0; i < editorRefs.length; i++) {
						if ("com.ibm.wbit.ui.solutioneditor".equals(editorRefs[i].getId())) { //$NON-NLS-1$
							if (editorRefs[i].getEditorInput() instanceof FileEditorInput) {
								FileEditorInput fileEditorInput = (FileEditorInput)editorRefs[i].getEditorInput();
								if (resource.equals(fileEditorInput.getFile())) {
									// getEditor(false) does not restore an editor that has not
									// been created yet, so a solution editor that is open but not
									// instantiated yields null and nothing more is done.
									editorRefs[i].getEditor(false);
									editor = (SolutionEditor)editorRefs[i]
									        .getEditor(false);
									break;
								}
							}
						}
					}
				} catch (PartInitException e) {
					// This is thrown inside the UI runnable, so it goes to the UI thread and never
					// reaches the caller of handleSaveGraphML.
					throw new SolutionRESTHandlerException("error opening editor", e); //$NON-NLS-1$
				}
				if (editor == null) {
					return;
				}				
				if (!editor.isWaitingForServlet) {
					editor.runSaveRunnable();	
				}		
			}
			});
	}

	/**
	 * Returns the last ":" segment of the node URL, which is used as a project name: "Sol:ModA"
	 * gives "ModA". A URL without ":" is returned whole. It returns "" when there is no URL map or
	 * the value is not a String.
	 */
	private String B(D graph, Y node) {
		K nodeUrls = graph.B("node-2-nodeurl"); //$NON-NLS-1$
		if (nodeUrls == null) {
			return ""; //$NON-NLS-1$
		}		
		Object o = nodeUrls.get(node);
		if (o instanceof String) {
			String[] result = ((String)o).split(":"); //$NON-NLS-1$
			return result[result.length - 1];
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Returns the full node URL, or "" when there is no URL map or the value is not a String.
	 */
	private String F(D graph, Y node) {
		K nodeUrls = graph.B("node-2-nodeurl"); //$NON-NLS-1$
		if (nodeUrls == null) {
			return "";	 //$NON-NLS-1$
		}
		Object o = nodeUrls.get(node);
		if (o instanceof String) {
			return (String)o;
		}
		return "";	 //$NON-NLS-1$
	}
	/**
	 * Replace oldBaseUrl by newBaseUrl in the node URL of the node when the first segment of the URL is oldBaseUrl.
	 * A solution node whose URL has no segments gets newBaseUrl as its URL.
	 * 
	 * @param graph the graph needs to be changed
	 * @param node the node needs to be changed
	 * @param oldBaseUrl the old base url
	 * @param newBaseUrl the new base url
	 */
	private void A(final C.C.K graph, Y node, String oldBaseUrl, String newBaseUrl) {
		if (graph == null || node == null 
				|| oldBaseUrl == null || newBaseUrl == null) {
			return;
		}
		M nodeUrls = (M) graph.B("node-2-nodeurl"); //$NON-NLS-1$
		String url = F((D) graph, node);
		// A URL with no ":" segment is rewritten only for the solution node. For any other node it
		// is left as is.
		if (!url.contains(":")) { //$NON-NLS-1$
			if ("solution-node-type".equals(D((D) graph, node))) { //$NON-NLS-1$
				nodeUrls.A(node, newBaseUrl);
			}			
			return;
		}
		String[] result = url.split(":"); //$NON-NLS-1$
		if (result != null && result.length > 0 && result[0].equals(oldBaseUrl)) {
			// For example, with oldBaseUrl "OldSol" and newBaseUrl "NewSol", the URL "OldSol:ModA"
			// becomes "NewSol:ModA". Module nodes also get their style updated to the new URL.
			String newResult = url.replaceFirst(oldBaseUrl, newBaseUrl);
			nodeUrls.A(node, newResult);
			String type = D((D) graph, node);
			if ("module-node-type".equals(type)) { //$NON-NLS-1$
				SolutionStyleUtils.changeModuleNodeURL(graph, node, newResult);
			}
		}					
	}
	
	/**
	 * getProject returns a handle even when no such project exists, so the lists built from it can
	 * hold handles that fail isAccessible.
	 */
	private IProject A(String name) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project;		
	}	

	/**
	 * Returns the node type string, or "" when there is no type map or the value is not a String.
	 */
	private String D(D graph, Y node) {
		K nodesTypeHeap = graph.B("node-2-nodetype"); //$NON-NLS-1$
		if (nodesTypeHeap == null) {
			return ""; //$NON-NLS-1$
		}		
		Object o = nodesTypeHeap.get(node);
		if (o instanceof String) {
			return (String)o;
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Update the solution graph against the projects referenced by the solution project
	 * @param graph the graph which to mark the status of node	   
	 * @param project the Solution Project
	 * @param modules 	can be null or empty
	 */
	protected void updateGraph(final C.C.K graph, final IProject project, Set<IProject> modules, boolean updateGraphml) {

		String newSolutionName = project.getName();
		K solutionButtonHeap = graph.B("solutionnode-2-buttonState"); //$NON-NLS-1$
		HashMap<String, Y> moduleNodes = new HashMap<String, Y>();
		HashMap<String, String> referencedNames = new HashMap<String, String>();

		List<IProject> ct_nodes = new ArrayList<IProject>();
		List<IProject> module_nodes = new ArrayList<IProject>();
		List<IProject> libraries_nodes = new ArrayList<IProject>();
		List<IProject> other_nodes = new ArrayList<IProject>();

		// collect the projects of the nodes by node type and find the solution node
		Y solutionNode = null;
		E i = graph.O();
		while (i.C()) {
			Y node = i.N();
			String nodeType = D((D) graph, node);
			if ("module-node-type".equals(nodeType)) { //$NON-NLS-1$
				module_nodes.add(A(B((D) graph, node)));
			} else if ("library-node-type".equals(nodeType)) { //$NON-NLS-1$
				libraries_nodes.add(A(B((D) graph, node)));
			} else if ("otherprojects-node-type".equals(nodeType)) { //$NON-NLS-1$
				other_nodes.add(A(B((D) graph, node)));
			} else if ("comptest-node-type".equals(nodeType)) { //$NON-NLS-1$
				ct_nodes.add(A(B((D) graph, node)));
			} else if ("solution-node-type".equals(nodeType)) { //$NON-NLS-1$
				solutionNode = node;				
			}
			i.B();
		}
		boolean automode = true;
		// Auto mode is on unless the solution node's button state is exactly "false". Without a
		// solution node it stays on.
		if(solutionNode != null && "false".equals((String)solutionButtonHeap.get(solutionNode))) {  //$NON-NLS-1$
			automode = false;
		}
		
		String oldSolutionName = F((D) graph, solutionNode).trim();
		// The solution name is taken from the solution node's URL and compared with the project
		// name. On a mismatch every node URL is rewritten before any lookup by
		// "<solution>:<project>" is made below.
		if (!oldSolutionName.equals(newSolutionName)) {
			// the solution was renamed: update the solution node and all node URLs
			SolutionStyleUtils.changeSolutionNodeName(graph, solutionNode, newSolutionName);
			E it = graph.O();
			while(it.C()) {
				A(graph, it.N(), oldSolutionName, newSolutionName);
				it.B();
			}
		}
		
		IProject[] projects = null;
		// get referenced projects of this project
		try {
			projects = project.getReferencedProjects();
		} catch (CoreException e2) {
			throw new SolutionRESTHandlerException("error getReferencedProjects", e2); //$NON-NLS-1$
		} 
		// The referenced projects are matched against node types in a fixed order: library,
		// general module, test, other. A project matched or classified at one step is removed from
		// projects_all, so it cannot be picked up again at a later step.
		List<IProject> projects_all = new ArrayList<IProject>();
		// put all element into list
		for (int no = 0; no < projects.length; no++) {
			projects_all.add(projects[no]);
		}
		// node has project!
		List<IProject> ct_nodes_with_project = new ArrayList<IProject>();
		List<IProject> modules_nodes_with_project = new ArrayList<IProject>();
		List<IProject> libraries_nodes_with_project = new ArrayList<IProject>();
		List<IProject> other_nodes_with_project = new ArrayList<IProject>();
		// node doesn't have project!
		List<IProject> ct_nodes_without_project = new ArrayList<IProject>();
		List<IProject> modules_nodes_without_project = new ArrayList<IProject>();
		List<IProject> libraries_nodes_without_project = new ArrayList<IProject>();
		List<IProject> other_nodes_without_project = new ArrayList<IProject>();
		// project without node!
		List<IProject> projects_without_nodes_LibraryModule = new ArrayList<IProject>();
		List<IProject> projects_without_nodes_GeneralModule = new ArrayList<IProject>();
		List<IProject> projects_without_nodes_TestProject = new ArrayList<IProject>();
		List<IProject> projects_without_nodes_otherproject = new ArrayList<IProject>();		
		// node has project's checking
		for (IProject p : libraries_nodes) {
			if (projects_all.contains(p)) {
				libraries_nodes_with_project.add(p);
			} else {
				libraries_nodes_without_project.add(p);
			}
			// remove drops one occurrence. If two nodes of one type name the same project, or
			// nodes of two types do, only the first is matched. The later ones are classed as
			// having no project, and their nodes are removed in step 3.
			projects_all.remove(p);
		}
		//left the LibraryModule project 		
		for(IProject p : projects_all)	{
			// Inaccessible projects fail every nature check, so a referenced project that is
			// closed or missing and has no node always ends in the "other" list.
			if(p.isAccessible() && WBINatureUtils.isSharedArtifactModuleProject(p)) {
				projects_without_nodes_LibraryModule.add(p);
			}
		}
		// remove all the left Library Module projects
		projects_all.removeAll(projects_without_nodes_LibraryModule);
		for (IProject p : module_nodes) {
			if (projects_all.contains(p)) {
				modules_nodes_with_project.add(p);
			} else {
				modules_nodes_without_project.add(p);
			}
			projects_all.remove(p);
		}
		//left the General Module project 
		for(IProject p : projects_all)	{
			if(p.isAccessible() && WBINatureUtils.isGeneralModuleProject(p)) {
				projects_without_nodes_GeneralModule.add(p);
			}
		}
		// remove all the left General Module projects
		projects_all.removeAll(projects_without_nodes_GeneralModule);

		for (IProject p : ct_nodes) {
			if (projects_all.contains(p)) {
				ct_nodes_with_project.add(p);
			} else {
				ct_nodes_without_project.add(p);
			}
			projects_all.remove(p);
		}
		//left the TestProject project 
		for(IProject p : projects_all)	{
			if(p.isAccessible() && WBINatureUtils.isWBIComponentTestProject(p)) {
				projects_without_nodes_TestProject.add(p);
			}
		}
		// remove all the left TestProject projects
		projects_all.removeAll(projects_without_nodes_TestProject);

		for (IProject p : other_nodes) {
			if (projects_all.contains(p)) {
				other_nodes_with_project.add(p);
			} else {
				other_nodes_without_project.add(p);
			}
			projects_all.remove(p);
		}
		//left the other project 
		for(IProject p : projects_all)	{
			projects_without_nodes_otherproject.add(p);
		}

		// begin to do updating______________________________________________________________________
		Document referencedDoc = null;
		try {
			referencedDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e1) {
			throw new SolutionRESTHandlerException("error building document", e1); //$NON-NLS-1$
		}
		
		// 1. update solution node _____________________________________
		A(graph, solutionNode, modules);

		// 2. deal with the case : node has a project
		// 2.1 module object `````````````````````
		for (IProject p : modules_nodes_with_project) {
			// The URL uses the new solution name, which only works because any rename was applied
			// to the node URLs above.
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			// only the given modules are updated, all of them when none are given
			if (p.isAccessible() && SolutionStyleUtils.getModuleNodeExpansionState(graph, node)) {
				// A null or empty modules set means every module is updated. Otherwise modules
				// outside the set are skipped.
				if (modules != null && modules.size() != 0 && !modules.contains(p)) {
					continue;
				}
				// update the child nodes of this module node
				if (G(graph, node)) {
					List<Y> children = getChildNodesFromGroupNode(graph, node);
					for (Y child : children) {
						String childType = D((D) graph, child);								
						if ("import-node-type".equals(childType)) { //$NON-NLS-1$
							// import: check its incoming edges
							Z lop = child.H();
							// For an import, the scan stops at the first highlighted edge, so B is
							// called at most once per import. For an export, A is called once for
							// every highlighted edge.
							while (lop.C()) {
								H edge = lop.P();
								if(edge != null && referencedDoc != null && SolutionStyleUtils.isEdgeStyleTxHighlighted(referencedDoc, graph, edge)) {
									B(graph, child, referencedDoc);	
									break;
								}																
								lop.B();
							}
						} else if ("export-node-type".equals(childType)) { //$NON-NLS-1$
							List<Y> ifaceChildren = getChildNodesFromGroupNode(graph, child);
							for(Y eNode : ifaceChildren) {
								if("interface-node-type".equals(D((D) graph, eNode))) { //$NON-NLS-1$
									Z lop = eNode.M();
									while (lop.C()) {
										H edge = lop.P();
										boolean result = edge != null && referencedDoc != null 
										&& SolutionStyleUtils.isEdgeStyleTxHighlighted(referencedDoc, graph, edge); 
										if(result) {
											A(graph, child, referencedDoc);
										}									
										lop.B();
									}
								}
							}
						}
						A(graph, child, IQosExtension.TransactionBehavior.NEVER);				
						Z lop = child.J();
						while (lop.C()) {
							if (lop.P() != null && referencedDoc != null) {
								A(graph, lop.P(), IQosExtension.TransactionBehavior.NEVER,
										referencedDoc);
							}
							lop.B();
						}
					}
				}
				A(graph, node, true);
				// add nodes for module
				A(p, graph, referencedDoc, solutionNode,
						newSolutionName, moduleNodes, graph.R(node),
						referencedNames, false, node);
				
				SolutionStyleUtils.changeModuleNodeRPStringTo(graph, node, getReferencedProjectString(p));
				// record the referenced project name
				A(newSolutionName, p, referencedNames);
			} else if (p.isAccessible() && !SolutionStyleUtils.getModuleNodeExpansionState(graph, node)) {
				// collapsed module node: drop its unconnected exports and imports and collect them again
				if (modules != null && modules.size() != 0 && !modules.contains(p)) {
					continue;
				}
				A(graph, node, true);
				// record the referenced project name
				A(newSolutionName, p, referencedNames);
				
				List<Y> compatibleContainerNodes = new ArrayList<Y>();
				List<Y> childNodes = getChildNodesFromGroupNode(graph, node);
				for (Y childNode : childNodes) {
					String childType = D((D) graph, childNode);									
					if ("export-node-type".equals(childType)) { //$NON-NLS-1$
						if (childNode.J().F() == 0) {
							compatibleContainerNodes.add(childNode);
						}
					} else if ("import-node-type".equals(childType)) { //$NON-NLS-1$
						if (childNode.J().F() == 0) {
							compatibleContainerNodes.add(childNode);
						}						
					}
				}
				// The unconnected exports and imports are gathered first and removed only after
				// the scan of childNodes has finished.
				for (Y comCcontainer : compatibleContainerNodes) {
					I(graph, comCcontainer);
					graph.B(comCcontainer);
				}

				List<?> inputNodes = A(graph,
						referencedDoc, p, newSolutionName, solutionNode, node, graph.R(node).B, graph.R(node).D);

				List<?> outputNodes = B(graph, referencedDoc, p, newSolutionName, solutionNode, node, graph.R(node).B, graph.R(node).D);
				SolutionStyleUtils.changeModuleNodeRPStringTo(graph, node, getReferencedProjectString(p));
				// grow the module node to fit its exports and imports
				int visibleElementNum = 0;
				visibleElementNum = inputNodes.size() > outputNodes.size() ? inputNodes.size() : outputNodes.size();
				// The height is 2*n*39, where n is the larger of the export and import counts.
				// With n=3 it is 234 and the call is made. With n=2 it is 156, below 200, and the
				// call is skipped.
				if(2*visibleElementNum*39 >= 200) {
					graph.A(node, 300.0, 2*visibleElementNum*39);
				}
			} else {
				// project not accessible
				A(graph, node, false);
			}
		}// end of for module
		// 2.2 library object `````````````````````
		for (IProject p : libraries_nodes_with_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			if (p.isAccessible()) {
				A(graph, node, true);
				SolutionStyleUtils.changeOtherProjectNodeRPStringTo(graph, node, getReferencedProjectString(p));
			} else {
				A(graph, node, false);
			}
		}
		// 2.3 other_nodes object `````````````````````
		for (IProject p : other_nodes_with_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			if (p.isAccessible()) {
				A(graph, node, true);
				SolutionStyleUtils.changeOtherProjectNodeRPStringTo(graph, node, getReferencedProjectString(p));
			} else {
				A(graph, node, false);
			}
		}
		// 2.4 CT_nodes object `````````````````````		
		for (IProject p : ct_nodes_with_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			if (p.isAccessible()) {
				A(graph, node, true);
				SolutionStyleUtils.changeOtherProjectNodeRPStringTo(graph, node, getReferencedProjectString(p));
			} else {
				A(graph, node, false);
			}
		}

		// 3. deal with the case : node without project -- remove the node
		// remove library object `````````````````````
		for (IProject p : libraries_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			I(graph, node);
			removeChildNodeFromGroupNode(graph, getGroupNodeForChildNode(graph, node), node);
		}
		// remove Modules object `````````````````````
		for (IProject p : modules_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			I(graph, node);
			removeChildNodeFromGroupNode(graph,	getGroupNodeForChildNode(graph, node), node);
			
		}
		// ...for solution node
		D(graph, solutionNode);

		// remove remaining CT object `````````````````````
		for (IProject p : ct_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			I(graph, node);
			removeChildNodeFromGroupNode(graph, getGroupNodeForChildNode(graph, node), node);
		}
		// remove remaining other_nodes object `````````````````````
		for (IProject p : other_nodes_without_project) {
			String nodeName = newSolutionName + ":" + p.getName(); //$NON-NLS-1$
			Y node = getNodeFromNodeURL(graph, nodeName);
			I(graph, node);
			removeChildNodeFromGroupNode(graph, getGroupNodeForChildNode(graph, node), node);
		}
		
		// 4. deal with the case : project without node, when not in automode
		// 4.1 library object `````````````````````		
		if(!automode) {			
			for (IProject p : projects_without_nodes_LibraryModule) {
				if(p.isAccessible()) {
					loadLibrary(graph, project, referencedDoc, solutionNode,	p);
				}else {
					// For an inaccessible project, the loader may return null, so the node is only
					// touched when one was created.
					Y node = loadLibrary(graph, project, referencedDoc, solutionNode,	p);
					if(node != null)
						A(graph, node, false);
				}
			}
			// 4.2 CT_nodes object `````````````````````
			for (IProject p : projects_without_nodes_TestProject) {
				if(p.isAccessible()) {
					loadCTProject(graph, project, referencedDoc, solutionNode, p);	
				}else {
					Y node = loadCTProject(graph, project, referencedDoc, solutionNode, p);
					if(node != null)					
						A(graph, node, false);
				}
			}
			// 4.3 other_nodes object `````````````````````
			for (IProject p : projects_without_nodes_otherproject) {
				if(p.isAccessible()) {
					loadOtherProject(graph, project, referencedDoc, solutionNode, p);
				}else {
					Y node = loadOtherProject(graph, project, referencedDoc, solutionNode, p);
					if(node != null)
						A(graph, node, false);
				}
			}						
		}
		// 4.4 module object `````````````````````
		for (IProject p : projects_without_nodes_GeneralModule) {
			L space = findSpace(graph);
			if(p.isAccessible()) {								
				B(p, graph, referencedDoc, solutionNode, newSolutionName, moduleNodes, space, referencedNames);
			}else{
				Y node = B(p, graph, referencedDoc, solutionNode, newSolutionName, moduleNodes, space, referencedNames);
				if(node != null)					
					A(graph, node, false);
			}
		}
		
		IResource solutionFile = project.findMember("solution.graphml"); //$NON-NLS-1$
		if(solutionFile != null && solutionFile.isAccessible()) {
			if(updateGraphml)			
				A((IFile)solutionFile);
		}
		
		B(graph);
		// 5. reconnect the projects in the solution
		connectModulesInSolution(referencedNames, graph, referencedDoc, project, solutionNode);
		if(!automode) {
			connectLibrariesInSolution(graph, project, referencedDoc, solutionNode);
			connectOtherProjectsInSolution(graph, project, referencedDoc, solutionNode);
			connectCTProjectsInSolution(graph, project, referencedDoc, solutionNode);
		}
		
		// The file is handed to B when nodes were removed or the solution was renamed. In manual
		// mode it is also handed over when nodes were added. Adding general modules in auto mode
		// alone does not trigger it.
		if(libraries_nodes_without_project.size() > 0 || modules_nodes_without_project.size() > 0 
				|| other_nodes_without_project.size() > 0 || ct_nodes_without_project.size() > 0
				||!oldSolutionName.equals(newSolutionName)
				) {
			IResource file = project.findMember("solution.graphml"); //$NON-NLS-1$
			if(file != null && file.isAccessible()) 
				B((IFile)file);
		} else if (!automode && (projects_without_nodes_LibraryModule.size() > 0 || 
				projects_without_nodes_GeneralModule.size() > 0 || projects_without_nodes_otherproject.size() > 0 || 
				projects_without_nodes_TestProject.size() > 0) ) {
			IResource file = project.findMember("solution.graphml"); //$NON-NLS-1$
			if(file != null && file.isAccessible()) 
				B((IFile)file);
		}
		doLayoutGraph(graph);
	}
	/**
	 * Load the GraphML of the solution specified by the solution parameter, refresh it or build it anew,
	 * and send it to the client.
	 * @param param the parameters fired by the client
	 * @param outputStream the output stream for this method
	 * @param updateGraphml whether the graph is built anew from the solution
	 */
	protected void loadGraphMLFromSolution(Map param, OutputStream outputStream, boolean updateGraphml) throws SolutionRESTHandlerException, IOException {
		if (param == null)
			throw new SolutionRESTHandlerException("parameter map not set properly"); //$NON-NLS-1$

		Object o = param.get("solution"); //$NON-NLS-1$
		String solutionName = ""; //$NON-NLS-1$
		if (o instanceof String[]) {
			solutionName = ((String[])o)[0];
		}
		// An empty name or a name containing a path separator is rejected here, so a missing
		// solution parameter fails with an explicit message.
		if(!new Path("").isValidSegment(solutionName)) { //$NON-NLS-1$
			throw new SolutionRESTHandlerException("Solution name is not valid: " + solutionName); //$NON-NLS-1$
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(solutionName);
		if (project == null || !project.isAccessible()) {
			throw new SolutionRESTHandlerException("Solution project does not exist or is not accessible");
		}		
		IFile file = project.getFile("solution.graphml"); //$NON-NLS-1$
		try {
			// The refresh brings the workspace in line with the file on disk, so that getContents
			// does not fail on a file that changed outside the workspace.
			file.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
		} catch (CoreException e1) {
			throw new SolutionRESTHandlerException("cannot read graphml", e1); //$NON-NLS-1$
		}
		
		C.C.K graph = getRoundtripSupport().C();		
		InputStream inputStream = null;
		try {
			inputStream = file.getContents();
			// A file that reports no available bytes is not parsed. The graph then stays as
			// created and takes the load path below.
			if(inputStream.available() > 0)
				getRoundtripSupport().A(inputStream, graph);

		} catch (Throwable t) {
			Activator.log(IStatus.ERROR, SolutionEditorMessages.GRAPH_ERROR_DIALOG_TITLE,
					t);
			handleFailGraph(t);
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
		}
		
		//Check if the graph has any nodes or if it is to be built anew
		if(graph.F() == 0 || updateGraphml) { //loading the solution
			//run the solution load algorithm
			Document referencedDoc = null;
			try {
				referencedDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e1) {
				throw new SolutionRESTHandlerException("error loading solution", e1);
			}
			loadSolution(graph, referencedDoc, project);
			doLayoutGraph(graph);
		} else { //refresh the solution
			// When validation fails, nothing is written to outputStream and the client receives an
			// empty response.
			if(!validateGraph(graph)) {
				return;
			}
			// A refresh passes null for modules, so every module node is updated, and true for
			// updateGraphml.
			updateGraph(graph, project, null, true);
		}
		
		sendGraph(graph, outputStream);		
	}
}
