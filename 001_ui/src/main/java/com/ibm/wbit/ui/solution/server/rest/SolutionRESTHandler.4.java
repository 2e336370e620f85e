package com.ibm.wbit.ui.solution.server.rest;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.Y;
import C.D.Z;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.IComponentManager;
import com.ibm.wbit.component.exception.ComponentFrameworkException;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.ui.FileEditorInputWithSourceObject;
import com.ibm.wbit.ui.IndexSystemUtils;
import com.ibm.wbit.ui.logicalview.model.WiringArtifact;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wbit.wiring.ui.editor.IPropertiesPageContributedEditor;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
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
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Document;

/**
 * Handles graph requests: each shown handler rebuilds a graph from the first "graphml" value and
 * acts on the node named by the first "url" value. Workbench UI work is posted to the display
 * thread with asyncExec.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {

	private static final long A = 1L;
	
 
	/**
	 * Collapses the module when its state is "expanded", expands it otherwise.
	 * 
	 * @param graph
	 * @param node - the module node - not the group node
	 * @param state - the current expansion state of the module
	 */
	private void A(C.C.K graph, Y node, String state) {
		
		B((D) graph, node);
		
		// state must not be null. Any value other than "expanded", including an unknown one, takes
		// the expand branch.
		if(state.equals("expanded")) {
			
			List<Y> nl = getChildNodesFromGroupNode(graph, node);
			List<Y> nodesToRemove = new ArrayList<Y>();
			
			int numImports = 0;
			int numExports = 0;
			
			// tx stays null if the parser cannot be configured. Every highlighting step below
			// checks tx != null, so collapsing still goes ahead, just without those steps.
			Document tx = null;
			try {
				tx = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				// without a document the transaction highlighting is not refreshed
			}
					
			// This pass runs before the loop below reconnects edges and removes children, so it
			// still sees the edges attached to the original import and interface nodes.
			if (G(graph, node)) {
				
				for(Y n: getChildNodesFromGroupNode(graph, node)) {
					
					String nodeType = D((D) graph, n);
					
					if ("import-node-type".equals(nodeType)) {
						Z ei = n.H();
						
						while (ei.C()) {
							H edge = ei.P();
							
							if (edge != null && tx != null && SolutionStyleUtils.isEdgeStyleTxHighlighted(tx, graph, edge)) {
								B(graph, n, tx);
								// Stops at the first matching edge, so B is applied at most once
								// for each import.
								break;
							}
							ei.B();
						}
						
					} else if ("export-node-type".equals(nodeType)) {
						
						for (Y m: getChildNodesFromGroupNode(graph, n)){
							if ("interface-node-type".equals(D((D) graph, m))) {
							
								Z ei = m.M();
							
								while (ei.C()) {
									H edge = ei.P();
									if (edge != null && tx != null && SolutionStyleUtils.isEdgeStyleTxHighlighted(tx, graph, edge)) {
										A(graph, n, tx);
									}
									ei.B();
								}
							}
						}
					}
					
					A(graph, n, IQosExtension.TransactionBehavior.NEVER);
				   
					Z ei = n.J();
					
					while (ei.C()) {
						if (ei.P() != null && tx != null) {
							A(graph, ei.P(), IQosExtension.TransactionBehavior.NEVER, tx);
						}
						ei.B();
					}
				}
			}

			// The label lets the inner edge loops skip straight to the next child once the current
			// one has been scheduled for removal.
			nextNode:
			for(Y n: nl) {
	        
				String nodeType = D((D) graph, n);
			
				// Children that are neither imports nor exports are always removed on collapse.
				if (!nodeType.equals("import-node-type") && !nodeType.equals("export-node-type")) {
					nodesToRemove.add(n);
					I(graph, n);
					continue;
				}
				
				String importExportNodeStyle = getImportExportNodeStyle(graph, n);
				
				if ("untyped_imp".equals(importExportNodeStyle)) {
					nodesToRemove.add(n);
					I(graph, n);
					continue;
				}
				
				// An sca_imp import wired to an interface of an export inside this same module is
				// removed. That export is removed too when one of its interfaces and the export
				// itself both have O() == 0.
				if ("sca_imp".equals(importExportNodeStyle)){
					Z ei = n.H();
					
					while (ei.C()) {
						H edge = ei.P();
						if (D((D) graph, (Y) edge.U()).equals("interface-node-type")) {
							// should be the export owning the connected interface
							Y exportGraphNode = getGroupNodeForChildNode(graph, (Y) edge.U());
							// the parent of the export node is this module
							if (D((D) graph, exportGraphNode).equals("export-node-type")
									&& node.equals(getGroupNodeForChildNode(graph, exportGraphNode))) {
								
								nodesToRemove.add(n);
								I(graph, n);
								
								F((D) graph, exportGraphNode);
								
								// export becomes true if any single interface has O() == 0; it
								// does not require all of them to.
								boolean export = false;
								for (Y m: getChildNodesFromGroupNode(graph, exportGraphNode)){
									if (D((D) graph, m).equals("interface-node-type") && m.O() == 0) {
										export = true;
									}
								}
								
								// hide the export only if an interface has no links and the export box has no connections
								if (export && (exportGraphNode.O() == 0)){
									nodesToRemove.add(exportGraphNode);
									I(graph, exportGraphNode);
								}
								continue nextNode;
							}
						}
						ei.B();
					}
				}
				
				SolutionStyleUtils.changeModulePortNodeSizeTo(graph, n, false);
				
				if ("export-node-type".equals(nodeType)) {
					
					List<Y> empl = getChildNodesFromGroupNode(graph, n);
					
					boolean addNode = false;
					
					for (Y m: empl){
						if (D((D) graph, m).equals("interface-node-type")) {
						
							F((D) graph, m);
						
							addNode = true;
							
							// Starts from O() and subtracts each M() edge whose two ends share the
							// same E value and are not solution import or export nodes. For
							// example, with O() = 3 and two such edges the result is 1 and the
							// export stays; if all three qualify, the result is 0 and the export
							// is removed.
							int nrLinks = m.O();
							
							Z ei = m.M();
			   
							while (ei.C()) {
								H edge = ei.P();
								
								// links inside the same module do not count
								if (!"solution-export-node-type".equals(D((D) graph, (Y) edge.W()))
										&& !"solution-import-node-type".equals(D((D) graph, (Y) edge.U()))
										&& E((D) graph, (Y) edge.W()).equals(E((D) graph, (Y) edge.U()))) {
									nrLinks--;
								}
								ei.B();
							}
							
							// One interface without outside links removes the whole export and
							// skips its remaining interfaces.
							if (nrLinks <= 0){
								nodesToRemove.add(n);
								I(graph, n);
								continue nextNode;
							}
							
							// The edges are copied first, so the walk over M() has finished before
							// any edge is reattached to the export node.
							Z links = m.M();
							List<H> edges = new ArrayList<H>();
			   
							while (links.C()) {
								edges.add(links.P());
								links.B();
							}
							
							for (H e: edges) {
								// reconnect the edge from the interface to the export node and refresh its tx
								graph.B(e, e.W(), n);
								A(graph, e, IQosExtension.TransactionBehavior.NEVER, tx);
							}
						}
					}
						
					// Exports without interfaces are removed but are not counted in numExports.
					if (!addNode) {
						// export did not have any interfaces
						nodesToRemove.add(n);
						continue;
					}
					numExports++;
				} else {
					numImports++;
				}
				I(graph, n);
				removeInteriorLabels(graph, n);
			}
			
			// Children are detached from the group only after every child of nl has been
			// inspected.
			for (Y rn : nodesToRemove){
				F((D) graph, rn);
				removeChildNodeFromGroupNode(graph, node, rn);
			}
			
			// setting the property expanded to false for the containing module
			SolutionStyleUtils.changeModuleNodeExpansionStateTo(graph, node, false);
				
			// This walks every node in the graph, not only this module. Any import with C() == 0,
			// style sca_imp or untyped_imp, and a collapsed parent module is removed.
			E iter = graph.O();
			// cleaning up imports 
			while (iter.C()) {
				Y imp = iter.N();
				if (D((D) graph, imp).equals("import-node-type") && imp.C() == 0) {
					Y parentModule = getGroupNodeForChildNode(graph, imp);
					String impNodeStyle = getImportExportNodeStyle(graph, imp);
					if (!SolutionStyleUtils.getModuleNodeExpansionState(graph, parentModule) && impNodeStyle != null && (impNodeStyle.equals("sca_imp") || impNodeStyle.equals("untyped_imp"))) {
						I(graph, imp);
						removeChildNodeFromGroupNode(graph, parentModule, imp);
					}
				}
				iter.B();  
			}
			
			// Height is 78 per port on the busier side, with a minimum of 200; width is always
			// 300. For example, 2 imports and 3 exports give 234, while 2 ports give 156, so the
			// height stays 200. The height grows from 3 ports upward.
			int size =  numImports > numExports ? numImports : numExports;
			if (78 * size > 200) {
				// In case of the ports overflowing the module's size restyle the module
				graph.A(node, 300.0, 78 * size);
			} else {
				graph.A(node, 300.0, 200.0);
			}
			D(graph, getGroupNodeForChildNode(graph, node));
			SolutionNodeFactory.adjustModuleSizeForReferencedProjectSection(graph, node);
			return;
		}
		
		// the module is collapsed: expand it
		SolutionStyleUtils.changeModuleNodeExpansionStateTo(graph, node, true);
		Y solutionNode = getGroupNodeForChildNode(graph, node);
		
		// The project names come from B on the module node and on its enclosing solution node.
		IProject targetProject = ResourcesPlugin.getWorkspace().getRoot().getProject(B((D) graph, node));
		IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(B((D) graph, solutionNode));
		
		try {

			Document tx = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			HashMap nodeOutputId2Directions = new HashMap();
			A(B((D) graph, solutionNode), targetProject, nodeOutputId2Directions);
			
			HashMap nodes = new HashMap();
		
			// build the graph of the expanded module
			A(targetProject, graph, tx, solutionNode, B((D) graph, solutionNode), nodes, graph.R(node), nodeOutputId2Directions, false, node);
			
			// connect and draw the expanded module
			connectModulesInSolution(nodeOutputId2Directions, graph, tx, solutionProject, solutionNode);
			D(graph, solutionNode);
			
		} catch (ParserConfigurationException e) {
			// Unlike collapsing, expanding cannot proceed without a document, so the failure is
			// rethrown.
			throw new SolutionRESTHandlerException("error loading parsing module in solution graph", e);
		}
		SolutionNodeFactory.adjustModuleSizeForReferencedProjectSection(graph, node);
	}
		
	/**
	 * Opens the implementation of the component node given by the "url" parameter.
	 */
	private void K(Map properties, OutputStream os) throws SolutionRESTHandlerException, IOException {
		
		// A missing map is an error. A missing or non-array "url" leaves id empty, and only the
		// first value is used.
		if (properties == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		Object id1 = properties.get("url");

		String id = "";

		if (id1 instanceof String[]) {
			id =  ((String[])id1)[0];
		}
		
		
		// An invalid graph returns quietly and nothing is written to os.
		if (!validateGraph(properties)) {
			return;
		}
		
		String graphString = ((String[])properties.get("graphml"))[0];
		StringBuffer sb = new StringBuffer(graphString);
		// The graph text is passed to the reader as UTF-8 bytes.
		ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8")));
        
		C.C.K mg = getRoundtripSupport().C();
		
		getRoundtripSupport().A(is, mg);
		
		final Y node = getNodeFromNodeURL(mg, id);
			
		if ("component-node-type".equals(D((D) mg, node))) {

			final SCDLModelManager mgr = B(mg, node);
			
			if (mgr == null) {
				// getCurrent is null off the UI thread, so the default display is used and the
				// dialog is posted to it.
				Display currentDisplay = Display.getCurrent();
				if (currentDisplay == null) {
					currentDisplay = Display.getDefault();
				}
				
				currentDisplay.asyncExec(new Runnable() {
					@Override
					public void run() 
					{
						IWorkbench bench =
							PlatformUI.getWorkbench();
						IWorkbenchWindow window =
							bench.getActiveWorkbenchWindow();
						
						if (window != null) 
						{
							MessageDialog.openWarning(window.getShell(),
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
						}
					}
				});
				
				// When no model manager is found, only the warning is shown.
				return;
			}

			EObject eobject = A(mgr, mg, node);

			if (eobject instanceof Component) {

				Component component = (Component)eobject;
				
				try {
					Display currentDisplay = Display.getCurrent();
					if (currentDisplay == null) {
						currentDisplay = Display.getDefault();
					}
					
					// Declared final because the runnables below read it after this method
					// returns.
					final IFile implementations[] = IComponentManager.INSTANCE.getImplementationFor(component);
					
					// Only the first implementation file is used. If there is none, or it does not
					// exist, a warning is shown instead.
					if(implementations.length == 0 || !implementations[0].exists()){
						currentDisplay.asyncExec(new Runnable() {
							@Override
							public void run() 
							{
								IWorkbench bench =
									PlatformUI.getWorkbench();
								IWorkbenchWindow window =
									bench.getActiveWorkbenchWindow();
								
								if (window != null) 
								{
									MessageDialog.openWarning(window.getShell(),
										SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
										SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
								}
							}
						});
						
					}
					else {
						
						// Open implementation file in appropriate editor
						currentDisplay.asyncExec(new Runnable() {
							@Override
							public void run() 
							{
								IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
								if (page != null) {
									try
									{
										IDE.openEditor(page, implementations[0]);
									}
									catch (PartInitException e)
									{
										// the editor could not be opened
									}
								}
							}
						});
					}
					
				} catch (ComponentFrameworkException e) {
					// the implementation could not be determined
				}
			}
		}
	}
	
	/**
	 * Opens the wiring of the module of the import or export node given by the "url" parameter
	 * and selects the import or export there.
	 */
	private void G(Map properties, OutputStream os) throws SolutionRESTHandlerException, IOException {
		
		if (properties == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		Object id1 = properties.get("url");

		String id = "";

		if (id1 instanceof String[]) {
			id =  ((String[])id1)[0];
		}
		
		
		if (!validateGraph(properties)) {
			return;
		}
		
		String graphString = ((String[])properties.get("graphml"))[0];
		StringBuffer sb = new StringBuffer(graphString);
		ByteArrayInputStream is = new ByteArrayInputStream(sb.toString().getBytes(Charset.forName("UTF-8")));
        
		C.C.K mg = getRoundtripSupport().C();
		
		getRoundtripSupport().A(is, mg);
		
		final Y node = getNodeFromNodeURL(mg, id);
			
		String nodeType = D((D) mg, node);
		
		if ("import-node-type".equals(nodeType) || "export-node-type".equals(nodeType)) {

			final SCDLModelManager mgr = B(mg, node);
			
			if (mgr == null) {
				Display currentDisplay = Display.getCurrent();
				if (currentDisplay == null) {
					currentDisplay = Display.getDefault();
				}
				
				currentDisplay.asyncExec(new Runnable() {
					@Override
					public void run() 
					{
						IWorkbench bench =
							PlatformUI.getWorkbench();
						IWorkbenchWindow window =
							bench.getActiveWorkbenchWindow();
						
						if (window != null) 
						{
							MessageDialog.openWarning(window.getShell(),
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE,
								SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC);
						}
					}
				});
				
				return;
			}

			// The module project is looked up by the E value of the node. The file "sca.module"
			// inside it may be absent, which the runnable checks for.
			String moduleName = E((D) mg, node);
			final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(moduleName);
			final IFile moduleFile = (IFile)project.findMember("sca.module");

			EObject eobject = A(mgr, mg, node);

			if (eobject instanceof Import || eobject instanceof Export) {
				final EObject selected = eobject;
				Display currentDisplay = Display.getCurrent();
				if (currentDisplay == null) {
					currentDisplay = Display.getDefault();
				}
				
				currentDisplay.asyncExec(new Runnable() {
					@Override
					public void run() 
					{						
						// Open the wiring editors of the module and select the import or export
						if (moduleFile != null && moduleFile.isAccessible() && project != null && project.isAccessible()) {
							WiringArtifact[] wst = IndexSystemUtils.getWiringArtifacts(project);
							if (wst == null) {
								return;
							}

							// An editor is opened for every wiring artifact of the project, and
							// the import or export is selected in each one that supports it.
							for (int i=0; i < wst.length; i++) {
								
								IFile reference = wst[i].getSourceFile();
								
								FileEditorInputWithSourceObject fileInputWithSourceObject = new FileEditorInputWithSourceObject(reference, wst[i]);
								
								try {
									IEditorPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(fileInputWithSourceObject, "com.ibm.wbit.wiring.ui.editor.SCDLGraphicalEditor");
									if ((part instanceof IPropertiesPageContributedEditor))
									{
										IPropertiesPageContributedEditor pageContribEditor = (IPropertiesPageContributedEditor)part;
										pageContribEditor.select(selected);
										pageContribEditor.showProperties();
									}
								} catch (PartInitException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		}
	}	
}
