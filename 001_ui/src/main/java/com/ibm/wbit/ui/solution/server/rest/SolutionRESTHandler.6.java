package com.ibm.wbit.ui.solution.server.rest;
import C.D.D;
import C.D.H;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.component.qos.QOSUtils;
import com.ibm.wbit.comptest.ct.ui.internal.action.RunTestBucketAction;
import com.ibm.wbit.comptest.ui.EclipseClientUIStarter;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.scdl.ext.ExWire;
import com.ibm.wbit.ui.solution.server.SCDLModelManagerCache;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Export;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Part;
import com.ibm.wsspi.sca.scdl.Port;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.ReferenceSet;
import com.ibm.wsspi.sca.scdl.Wire;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles REST requests 
 * 
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {
	private static final long A = 1L;
		
	/**
	 * Walks from a node in one direction, chosen by its type string. Export, import and reference
	 * nodes yield the U() end of each entry from H(). Component and standalone reference groups
	 * yield their reference children. An interface node yields its enclosing group. Any other type
	 * gives an empty list.
	 */
	private List<Y> A(C.C.K graph, Y node) {
		List<Y> returnList = new ArrayList<Y>();
		String type = D((D) graph, node);
		
		if ("export-node-type".equals(type) ||
			"import-node-type".equals(type) ||
			"reference-node-type".equals(type) ) {
			for (Z iter = node.H(); iter.C(); iter.B()) {
				Y adjacentNode = iter.P().U();
				if (adjacentNode != null) {
					returnList.add(adjacentNode);
				}
			}
		} else if ("component-node-type".equals(type) ||
				   "standalone-reference-node-type".equals(type) ) {
			List<Y> members = getChildNodesFromGroupNode(graph, node);
			for (Iterator<Y> iter = members.iterator(); iter.hasNext();) {
				Y member = iter.next();
				if ("reference-node-type".equals(D((D) graph, member))) {
					returnList.add(member);
				}
			}
		} else if ("interface-node-type".equals(type)) {
			Y subservientNode = getGroupNodeForChildNode(graph, node); // Interfaces should be inside components, imports, etc
			if (subservientNode != null) {
				returnList.add(subservientNode);
			}
		}
		return returnList;
	}
	
	/**
	 * Counterpart of A in the other direction. A reference yields its group, a group yields its
	 * interface children, and an interface node yields the W() end of each entry from M().
	 */
	private List<Y> F(C.C.K graph, Y node) {
		List<Y> returnList = new ArrayList<Y>();
		String type = D((D) graph, node);
		
		if ("reference-node-type".equals(type)) {
			returnList.add(getGroupNodeForChildNode(graph, node));
		} else if ("component-node-type".equals(type) ||
				"import-node-type".equals(type) ||
				"export-node-type".equals(type) ||
				"standalone-reference-node-type".equals(type) ) {
			
			List<Y> members = getChildNodesFromGroupNode(graph, node);
			for (Iterator<Y> iter = members.iterator(); iter.hasNext();) {
				Y member = iter.next();
				if ("interface-node-type".equals(D((D) graph, member))) {
					returnList.add(member);
				}
			}		
		} else if ("interface-node-type".equals(type)) {
			for (Z iter = node.M(); iter.C(); iter.B()) {
				Y adjacentNode = iter.P().W();
				if (adjacentNode != null) {
					returnList.add(adjacentNode);
				}
			}
		}
		
		return returnList;
	}
	
	/**
	 * Returns true if this node or any node nested under it is marked transactional. Children are
	 * searched depth-first before the node itself, and recursion stops at nodes with no children.
	 */
	private boolean G(C.C.K graph, Y node) {
		List<Y> children = getChildNodesFromGroupNode(graph, node);
		for (Iterator<Y> iter = children.iterator(); iter.hasNext();) {
			Y childNode = iter.next();
			
			if (G(graph, childNode) ){
				return true;
			}
		}
		
		if (C(graph, node)) return true;
		
		return false;
	}
	
	/**
	 * True when any graphml "style" element under a "...Style" element of this node's style
	 * fragment has tx_state "in_tx" or "maybe_tx". Any other value, including an absent attribute,
	 * counts as not transactional.
	 */
	private boolean C(C.C.K graph, Y node) {
		M nodeStyles = (M)graph.B("NodeStyle");
		DocumentFragment nodeStyle = (DocumentFragment) nodeStyles.get(node);
		
		NodeList styles = nodeStyle.getChildNodes();
		for (int i = 0; i < styles.getLength(); i++) {
			Node subStyle = styles.item(i);
			
			String subStyleName = subStyle.getLocalName();
			// Text and other non-element children have a null local name, so that is tested before
			// the name and namespace checks.
			if ((subStyleName != null) &&
				( subStyleName.endsWith("Style")) &&
				( subStyle.getNamespaceURI().equals("http://www.yworks.com/xml/graphml")) ) {
				
				NodeList subStyleDefns = subStyle.getChildNodes();
				
				for (int x = 0; x < subStyleDefns.getLength(); x++) {
					Node definition = subStyleDefns.item(x);
					if ((definition.getLocalName() != null) &&
						(definition.getLocalName().equals("style")) &&
						( definition.getNamespaceURI().equals("http://www.yworks.com/xml/graphml"))) {
						
						String transactionState = ((Element)definition).getAttribute("tx_state");
						if (("in_tx".equals(transactionState)) ||
							("maybe_tx".equals(transactionState)) ) {
							return true;
						}
					}
				}							
			}
		}
		
		return false;
	}
	
	/**
	 * Writes the tx_state that C reads: ALWAYS becomes "in_tx", SOMETIMES and UNKNOWN become
	 * "maybe_tx", and every other behaviour becomes "no_tx". A later C call on the node therefore
	 * returns true only for the first three.
	 */
	private void A(C.C.K graph, Y node, IQosExtension.TransactionBehavior behavior) {
		M nodeStyles = (M)graph.B("NodeStyle");
		DocumentFragment nodeStyle = (DocumentFragment) nodeStyles.get(node);
		
		String transactionState = "no_tx";
		if (behavior.equals(IQosExtension.TransactionBehavior.ALWAYS)){
			transactionState = "in_tx";
		} else if (behavior.equals(IQosExtension.TransactionBehavior.SOMETIMES) ||
				   behavior.equals(IQosExtension.TransactionBehavior.UNKNOWN)) {
			transactionState = "maybe_tx";
		}
		
		NodeList styles = nodeStyle.getChildNodes();
		for (int i = 0; i < styles.getLength(); i++) {
			Node subStyle = styles.item(i);
			
			String subStyleName = subStyle.getLocalName();
			if ((subStyleName != null) &&
				( subStyleName.endsWith("Style")) &&
				( subStyle.getNamespaceURI().equals("http://www.yworks.com/xml/graphml")) ) {
				
				NodeList subStyleDefns = subStyle.getChildNodes();
				
				for (int x = 0; x < subStyleDefns.getLength(); x++) {
					Node definition = subStyleDefns.item(x);
					if ((definition.getLocalName() != null) &&
						(definition.getLocalName().equals("style")) &&
						( definition.getNamespaceURI().equals("http://www.yworks.com/xml/graphml"))) {
						((Element)definition).setAttribute("tx_state", transactionState);
						// Only the first "style" definition in each "...Style" element is updated,
						// but every matching "...Style" element is visited.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Styles an edge by behaviour. ALWAYS is solid with width "2", NEVER is grey with width "1",
	 * and SOMETIMES and UNKNOWN are dashed in the ALWAYS colour with width "2". Any other
	 * behaviour, including null, leaves the edge style untouched.
	 */
	private void A(C.C.K graph, H edge, IQosExtension.TransactionBehavior behavior, Document doc) {
		M edgeStyles = (M)graph.B("EdgeStyle");
		
		if (IQosExtension.TransactionBehavior.ALWAYS.equals(behavior)) {
			SolutionStyleUtils.initEdgeStyle(doc, edgeStyles, edge, "#ff85CA3D", "2");
		} else if (IQosExtension.TransactionBehavior.NEVER.equals(behavior)) {
			SolutionStyleUtils.initEdgeStyle(doc, edgeStyles, edge, "#ffbbbbbb", "1");
		} else if ((IQosExtension.TransactionBehavior.SOMETIMES.equals(behavior)) ||
				   (IQosExtension.TransactionBehavior.UNKNOWN.equals(behavior)) ) {
			SolutionStyleUtils.initDashedEdgeStyle(doc, edgeStyles, edge, "#ff85CA3D", "2");
		}
	}
	
	/**
	 * Falls back to NEVER for null and for any object that is not one of the listed model types.
	 */
	private IQosExtension.TransactionBehavior A(EObject object) {
		IQosExtension.TransactionBehavior behavior = IQosExtension.TransactionBehavior.NEVER;
		
		if (object instanceof Component) {
			behavior = QOSUtils.getTransactionalBehavior((Component)object);
		} else if (object instanceof Import) {
			behavior = QOSUtils.getTransactionalBehavior((Import)object);
		} else if (object instanceof Export) {
			behavior = QOSUtils.getTransactionalBehavior((Export)object);
		} else if (object	instanceof InterfaceSet) {
			behavior = QOSUtils.getTransactionalBehavior((InterfaceSet)object);
		} else if (object	instanceof Reference) {
			behavior = QOSUtils.getTransactionalBehavior((Reference)object);
		} else if (object	instanceof ReferenceSet) {
			behavior = QOSUtils.getTransactionalBehavior((ReferenceSet)object);
		}
		return behavior;
	}
	
	/**
	 * ExWire is tested first, so an ExWire always takes the export path even if it also passes the
	 * Wire test. It only yields a behaviour when its resolved source is an Export and the target
	 * is a Part. A plain wire treats its container as the source Reference. Every other
	 * combination returns NEVER.
	 */
	public IQosExtension.TransactionBehavior getConnectionTransactionalBehavior(SCDLModelManager manager, EObject source, EObject target) {
		IQosExtension.TransactionBehavior behavior = IQosExtension.TransactionBehavior.NEVER;
		
		if (source instanceof ExWire) {
			Object externalSource = manager.getHelper().getSource((Wire)source);
			if ((externalSource instanceof Export) && (target instanceof Part)) {
				behavior = QOSUtils.getTransactionalBehavior((Wire)source, (Export)externalSource, (Part)target);
			}
		} else if ((source instanceof Wire) && (target instanceof Part)) {
			behavior = QOSUtils.getTransactionalBehavior((Wire)source, (Reference)source.eContainer(), (Part)target);
		}
		
		return behavior;
	}
	
	/**
	 * Resolves a graph node to its model object by matching names against the manager's visible
	 * contents. Interface nodes resolve to the InterfaceSet of the parent with the matching name.
	 * Reference nodes resolve to the named Reference inside their parent. Returns null for null
	 * arguments or when nothing matches.
	 */
	private EObject A(SCDLModelManager manager, C.C.K graph, Y node) {
		if ((manager == null) || (graph == null) || (node == null)) return null;
		
		EObject returnObject = null;
		String nodeType = D((D) graph, node);
		
		List<?> contents = manager.getVisibleContents();
		for (Iterator<?> iter = contents.iterator(); iter.hasNext();) {
			EObject candidate = (EObject)iter.next();
			
			if (candidate instanceof Import) {
				Import candidateImport = (Import)candidate;
				
				if ("import-node-type".equals(nodeType)) {
					String nodeName = B((D) graph, node);
					
					if (nodeName.equals(candidateImport.getName())) {
						returnObject = candidate;
						break;
					}
				} else if ("interface-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = D((D) graph, parent);
					
					if ("import-node-type".equals(parentType) &&
						B((D) graph, parent).equals(candidateImport.getName()) ){
						returnObject = candidateImport.getInterfaceSet();
						break;
					}										
				}
			} else if (candidate instanceof Component) {
				Component candidateComponent = (Component)candidate;
				
				if ("component-node-type".equals(nodeType)) {
					String nodeName = B((D) graph, node);
					
					if (nodeName.equals(candidateComponent.getName())) {
						returnObject = candidate;
						break;
					}					
				} else if ("interface-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = D((D) graph, parent);
					
					if ("component-node-type".equals(parentType) &&
						B((D) graph, parent).equals(candidateComponent.getName()) ){
						returnObject = candidateComponent.getInterfaceSet();
						break;
					}										
				} else if ("reference-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = D((D) graph, parent);
					String referenceName = B((D) graph, node);
					
					if ("component-node-type".equals(parentType) &&
							B((D) graph, parent).equals(candidateComponent.getDisplayName()) ){
						List<?> references = candidateComponent.getReferences();
						for (Iterator<?> iter2 = references.iterator(); iter2.hasNext();) {
							Object iter2Obj = iter2.next();
							if (iter2Obj instanceof Reference) {
								Reference reference = (Reference)iter2Obj;
								if (referenceName.equals(reference.getName())) {
									returnObject = reference;
									break;
								}
							}
						}
					}										
				}
			} else if (candidate instanceof Export) {
				Export candidateExport = (Export)candidate;
				
				if ("export-node-type".equals(nodeType)) {
					String nodeName = B((D) graph, node);
					
					if (nodeName.equals(candidateExport.getName())) {
						returnObject = candidate;
						break;
					}					
				} else if ("interface-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = D((D) graph, parent);
					
					if ("export-node-type".equals(parentType) &&
						B((D) graph, parent).equals(candidateExport.getName()) ){
						returnObject = candidateExport.getInterfaceSet();
						break;
					}					
				}			
			} else if (candidate instanceof ReferenceSet) {
				ReferenceSet candidateRefSet = (ReferenceSet)candidate;
				
				// No name is compared here, so the first ReferenceSet in the visible contents
				// matches.
				if ("standalone-reference-node-type".equals(nodeType)) {
					returnObject = candidate;
					break;
				} else if ("reference-node-type".equals(nodeType)) {
					Y parent = getGroupNodeForChildNode(graph, node);
					String parentType = D((D) graph, parent);
					String referenceName = B((D) graph, node);
					
					if ("standalone-reference-node-type".equals(parentType)) {
						List<?> references = candidateRefSet.getReferences();
						
						for (Iterator<?> iter2 = references.iterator(); iter2.hasNext();) {
							Object iter2Obj = iter2.next();
							if (iter2Obj instanceof Reference) {
								Reference reference = (Reference)iter2Obj;
								if (referenceName.equals(reference.getName())) {
									returnObject = reference;
									break;
								}
							}
						}						
					}
				}
			}
		}			
		
		return returnObject;
	}

	/**
	 * Finds the wire behind an edge. An ExWire is matched by names: the export node's name as
	 * source, and as target either the node's name or, for an interface node, its parent's name.
	 * Any other wire is matched by comparing the model objects resolved for both ends. Returns
	 * null when no wire matches.
	 */
	private EObject A(SCDLModelManager manager, C.C.K graph, H edge) {
		Wire returnWire = null;
		
		Y sourceNode = edge.W();
		Y targetNode = edge.U();
		
		String sourceType = D((D) graph, sourceNode);
		String targetType = D((D) graph, targetNode);
		
		EObject sourceObject = A(manager, graph, sourceNode);
		EObject targetObject = A(manager, graph, targetNode);
		
		for (Iterator<Wire> iter = manager.getWires().iterator(); iter.hasNext();) {
			Wire candidateWire = iter.next();
			
			if (candidateWire instanceof ExWire) {
				ExWire candidateExWire = (ExWire)candidateWire;
				String source = candidateExWire.getSource();
				if ( "export-node-type".equals(sourceType) &&
					 source.equals(B((D) graph, sourceNode)) ) {
					String target = candidateExWire.getTargetName();
					if ("interface-node-type".equals(targetType)) {
						Y parent = getGroupNodeForChildNode(graph, targetNode);
						if ( target.equals(B((D) graph, parent))) {
							returnWire = candidateWire;
							break;
						}
					} else if (target.equals(B((D) graph, targetNode))) {
						returnWire = candidateWire;
						break;
					}
				}
				
			} else {
				Reference source = candidateWire.getSourceReference();
				Port target = candidateWire.getTargetPort();
				
				if (sourceObject.equals(source)  &&
					targetObject.equals(target) ) {
					returnWire = candidateWire;
					break;
				}
				
			}
		}
		
		return returnWire;
	}

	private SCDLModelManager B(C.C.K graph, Y node) {
		String projectName = E((D) graph, node);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return SCDLModelManagerCache.getInstance().getLoadedSCDLModelManager(project);		
	}
	
	/**
	 * Acts only when the project and its "solution.graphml" member are both accessible. Otherwise
	 * it returns without output.
	 */
	private void B(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object projParam = paramMap.get("projname");
	
		// Parameter values arrive as String[] and only the first entry is used. Anything else
		// leaves the name empty.
		String projectName = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if ((project != null) && (project.isAccessible())) {
			IResource resource = project.findMember("solution.graphml");
			if ((resource != null) && (resource.isAccessible())) { 
				B((IFile)resource);
			}
			
		}
	}
	
	private void E(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object projParam = paramMap.get("projname");
	
		String projectName  = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}
		
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		// Display.getCurrent() is null off the UI thread, so the default display is used.
		// asyncExec queues the work on the UI thread, which means this method returns before the
		// client starts.
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		} 
		if ((project != null) && (project.isAccessible())) {
			display.asyncExec(new Runnable() {
				public void run() {
					IProject projects[] = WBINatureUtils.getAllWBIGeneralProjectsFor(project);
					EclipseClientUIStarter.getInstance().startClient(projects);
				}
			});
		} else {
			
			display.asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null) {
						MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE, SolutionEditorMessages.CANNOT_TEST_PROJECT_DESC);
					}
				}
			});
		}
	}
	/**
	 * The solution project supplies the set of projects, and the module project is the one handed
	 * to the client. An inaccessible module only queues a warning dialog.
	 */
	private void I(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object solParam = paramMap.get("solname");
	
		String solName  = "";
		if (solParam instanceof String[]) {
			solName = ((String[])solParam)[0];
		}
		
		final IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);

		Object projParam = paramMap.get("projname");
	
		String projectName  = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}

		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		
		if ((project != null) && (project.isAccessible())) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			
			display.asyncExec(new Runnable() {
				public void run() {
					IProject projects[] = WBINatureUtils.getAllWBIGeneralProjectsFor(solutionProject);
					EclipseClientUIStarter.getInstance().startClient(projects, project);
				}
			});
		} else {
			
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			} 
			
			if (display == null) throw new SolutionRESTHandlerException("module not accessible");
			
			display.asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null) {
						MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE, SolutionEditorMessages.CANNOT_TEST_PROJECT_DESC);
					}
				}
			});
		}
	}
	
	/**
	 * Opens the client for a single graph node. It returns silently when the node id is missing,
	 * the graph is rejected, no manager is found or the node resolves to no model object. Only a
	 * Part actually starts the client.
	 */
	private void S(Map paramMap, OutputStream out) throws SolutionRESTHandlerException, IOException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object solParam = paramMap.get("solname");
	
		String solName  = "";
		if (solParam instanceof String[]) {
			solName = ((String[])solParam)[0];
		}
		
		final IProject solutionProject = ResourcesPlugin.getWorkspace().getRoot().getProject(solName);
		if (solutionProject==null) return;
		
		Object nodeParam = paramMap.get("nodeid");
		
		String nodeID  = "";
		if (nodeParam instanceof String[]) {
			nodeID = ((String[])nodeParam)[0];
		}
		
		if ( (nodeID == null) || ("".equals(nodeID)) ) {
			return;
		}
		
		// The "graphml" value is read below only after this check passes.
		if (validateGraph(paramMap) == false) return;
		
		String data[] = (String[])paramMap.get("graphml");		
		String solData = data[0];
		StringBuffer xmlBuffer = new StringBuffer(solData);
		
		// The posted graph text is re-encoded as UTF-8 bytes for the stream.
		ByteArrayInputStream stream = new ByteArrayInputStream(xmlBuffer.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(stream, graph);
		
		Y node = (Y)getIdToNodeMap(graph).get(nodeID);
		
		SCDLModelManager manager = B(graph, node);
		if (manager == null) return;
		
		final EObject modelObject = A(manager, graph, node);
		if (modelObject == null) return;
		
		Display display = Display.getCurrent();
		if (display == null) {
			display = Display.getDefault();
		}
		
		display.asyncExec(new Runnable() {
			public void run() {
				IProject projects[] = WBINatureUtils.getAllWBIGeneralProjectsFor(solutionProject);
				if (modelObject instanceof Part) {
					EclipseClientUIStarter.getInstance().startClient(projects, (Part)modelObject);
				}
			}
		});
		
	}
	
	/**
	 * Runs the test bucket action for the project on the UI thread. An inaccessible project only
	 * queues a warning dialog.
	 */
	private void J(Map paramMap, OutputStream out) throws SolutionRESTHandlerException {
		if (paramMap == null) throw new SolutionRESTHandlerException("parameter map not set properly");
		Object projParam = paramMap.get("projname");
	
		String projectName  = "";
		if (projParam instanceof String[]) {
			projectName = ((String[])projParam)[0];
		}
		
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if ((project != null) && (project.isAccessible())) {
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			}
			
			display.asyncExec(new Runnable() {
				public void run() {
					RunTestBucketAction action = new RunTestBucketAction();
					// The action receives the project only through this selection, so the
					// selection is set before run.
					action.selectionChanged(null, new StructuredSelection(project));
					action.run(null);					
				}
			});
		} else {
			
			Display display = Display.getCurrent();
			if (display == null) {
				display = Display.getDefault();
			} 
			
			if (display == null) throw new SolutionRESTHandlerException("module not accessible");
			
			display.asyncExec(new Runnable() {
				public void run() {
					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					if (window != null) {
						MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE, SolutionEditorMessages.CANNOT_TEST_PROJECT_DESC);
					}
				}
			});
		}
	}
}
