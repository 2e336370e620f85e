package com.ibm.wbit.ui.solution.server.rest;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.Y;
import C.D.Z;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.sca.model.manager.util.internal.SCAEditModelUtils;
import com.ibm.wbit.ui.solution.server.Activator;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wbit.wiring.ui.dialogs.SCAObjectSelectionDialog;
import com.ibm.wbit.wiring.ui.dialogs.misc.ISelectionDialog;
import com.ibm.wbit.wiring.ui.properties.framework.commands.CommandUtils;
import com.ibm.wsspi.sca.scdl.Interface;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.Wire;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class SolutionRESTHandler implements IRESTAPIRequestHandler {
	
	private static final long A = 1L;

	// state shared between the request thread and the expand-all prompt
	class _A {
		// true while the prompt has not been answered yet
		public boolean D = true;
		// set when waiting for the prompt timed out
		public boolean B = false;
		// the user chose to expand all modules
		public boolean C = false;
	}
	
	/**
	 * Open the editor for the node, if possible
	 * @param requestData
	 * @param printRes
	 * @throws SolutionRESTHandlerException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private void P(Map requestData, OutputStream printRes)throws SolutionRESTHandlerException, IOException{
		
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		
		String nodeURL ="";
		Object nodeURLObj = requestData.get("url");
		
		// The url is taken only when the parameter is a String[]. Otherwise the node is looked up
		// with an empty url.
		if (nodeURLObj instanceof String[]) {
			String[] nodeURLArray = (String[]) nodeURLObj;
			nodeURL = nodeURLArray[0];
		}
		
		if (! validateGraph(requestData)) {
			return;
		}
		// Once validateGraph has passed, graphml is read as a String[] and only its first element
		// is used.
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];	
		
		StringBuffer graphmlContents = new StringBuffer(graphml);
		// The posted string is encoded as UTF-8 bytes before the graph is loaded from them.
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphmlContents.toString().getBytes(Charset.forName("UTF-8")));	
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(inStream, graph);
		Y node = getNodeFromNodeURL(graph, nodeURL);
		if(node==null){
			return;
		}
		String nodeType = D((D) graph, node);
		// For interface nodes, the file of the chosen interface is opened. For reference nodes,
		// the file of the reference's first interface is opened.
		if("interface-node-type".equals(nodeType) ){	
			SCDLModelManager manager = B(graph,node);
			if(manager==null){
				// Display.getCurrent() returns null off the UI thread, so the default display is
				// used instead. Warnings and editors are opened through asyncExec, so this method
				// returns before they appear.
				Display display = Display.getCurrent();
		        if (display==null){
				    display=Display.getDefault();
		        }
		        display.asyncExec(new Runnable()
		        {
		          public void run()
		          {
		            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            if(window!=null){
		              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
		            }
		          }
		        });				
		        return;
			}
			EObject obj = A(manager, graph, node);
			if(obj instanceof InterfaceSet){
				InterfaceSet iface = (InterfaceSet)obj;
				if(iface == null){
					Display display = Display.getCurrent();
			        if (display==null){
					    display=Display.getDefault();
			        }
			        display.asyncExec(new Runnable()
			        {
			          public void run()
			          {
			            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			            if(window!=null){
			              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
			            }
			          }
			        });				
			        return;
				}
				final List interfaces = iface.getInterfaces();
				// With several interfaces the user picks one. With exactly one it opens directly.
				// With none, nothing happens.
				if(interfaces.size()>1){
					Display display = Display.getCurrent();
					if (display==null){
					    display=Display.getDefault();
					}
					display.asyncExec(new Runnable()
					{
					  public void run()
					  {
					    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					    Shell shell = window.getShell();
							ISelectionDialog interfaceDialog = new SCAObjectSelectionDialog(shell, 4, interfaces);
							
							interfaceDialog.setTitle(com.ibm.wbit.wiring.ui.Messages.OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_TITLE);
							interfaceDialog.setMessage(com.ibm.wbit.wiring.ui.Messages.OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_MESSAGE);

							Interface portType = null;
							int res = interfaceDialog.open();
							if (res == org.eclipse.jface.window.Window.OK)
							{
								// Only the first selected interface is opened. Cancelling leaves
								// portType null, and nothing is opened.
								portType = (Interface) interfaceDialog.getResult()[0];
							}

							if (portType != null)
							{
								// get the interface uri
								URI portTypeURI = CommandUtils.getLocationURI(portType);
								if (portTypeURI != null)
								{
									IFile portTypeFile;
									try {
										portTypeFile = SCAEditModelUtils.getIFileForURI(portTypeURI);
										if ( (portTypeFile == null) || (! portTypeFile.isAccessible())){
											MessageDialog.openWarning(shell, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
											return;
										}

										Object editorInput = CommandUtils.getFileEditorInputForPortType(portType, portTypeFile);

										// look up editor input by resource for
										// port types
										if (editorInput == null)
										{
											// When no port-type-specific input is found, the plain
											// file is opened instead.
											editorInput = new FileEditorInput(portTypeFile);
										}

										if (window != null)
										{
											IWorkbenchPage page = window.getActivePage();
											if (page != null)
											{
												try
												{
													// The editor id comes from the descriptor registered
													// for the file, so the input must be an
													// IFileEditorInput.
													IDE.openEditor(page, (IEditorInput) editorInput, IDE.getEditorDescriptor(
															 ((IFileEditorInput) editorInput).
															getFile()).getId(), true);
												}
												catch (PartInitException exception)
												{
													// the editor cannot be opened; nothing to do
												}
											}
										}
									} catch (IOException e) {
										// we weren't able to load the interface.
										return;
									}
								}
							}
					     }
				  });
				} else if(interfaces.size()==1){
					final Interface intf = (Interface)interfaces.get(0);
					Display display = Display.getCurrent();
					if (display==null){
					    display=Display.getDefault();
					}
					display.asyncExec(new Runnable()
					{
					  public void run()
					  {
					    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();						
						URI portTypeURI = CommandUtils.getLocationURI(intf);
						if (portTypeURI != null)
						{
							IFile portTypeFile;
							try {
								portTypeFile = SCAEditModelUtils.getIFileForURI(portTypeURI);
								if ( (portTypeFile == null) || (! portTypeFile.isAccessible())){
									return;
								}

								Object editorInput = CommandUtils.getFileEditorInputForPortType(intf, portTypeFile);

								// look up editor input by resource for
								// port types
								if (editorInput == null)
								{
									editorInput = new FileEditorInput(portTypeFile);
								}

								if (window != null)
								{
									IWorkbenchPage page = window.getActivePage();
									if (page != null)
									{
										try
										{
											IDE.openEditor(page, (IEditorInput) editorInput, IDE.getEditorDescriptor(
													 ((IFileEditorInput) editorInput).
													getFile()).getId(), true);
										}
										catch (PartInitException exception)
										{
											// the editor cannot be opened; nothing to do
										}
									}
								}
							} catch (IOException e) {
								// we weren't able to load the interface.
								return;
							}
							
						}else
						{
					           if(window!=null){
					              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
					           }
						}
						
					  }
					  
					});
					
				}						
			}
		} else if("reference-node-type".equals(nodeType)){
			SCDLModelManager manager = B(graph,node);
			if(manager==null){
				Display display = Display.getCurrent();
		        if (display==null){
				    display=Display.getDefault();
		        }
		        display.asyncExec(new Runnable()
		        {
		          public void run()
		          {
		            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            if(window!=null){
		              MessageDialog.openWarning(window.getShell(), SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE, SolutionEditorMessages.CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC);
		            }
		          }
		        });				
		        return;
			}
			EObject obj = A(manager, graph, node);
			if(obj instanceof Reference){
				final Reference ref = (Reference)obj;
				Display display = Display.getCurrent();
		        if (display==null){
				    display=Display.getDefault();
		        }
		        display.asyncExec(new Runnable()
		        {
		          public void run()
		          {
		            // Only the reference's first interface is opened. A reference without
		            // interfaces does nothing.
		            if(ref!=null && ref.getInterfaces()!=null && ref.getInterfaces().size()>0){
		              EObject refObj = (EObject)ref.getInterfaces().get(0);
		              if(refObj instanceof Interface){
		            	  URI portTypeURI = CommandUtils.getLocationURI((Interface)refObj);
		            	  if(portTypeURI!=null){
		            		  IFile portTypeFile;
		            		  try {
		            			  portTypeFile = SCAEditModelUtils.getIFileForURI(portTypeURI);
		            			  if ( (portTypeFile == null) || (! portTypeFile.isAccessible())){
		            				  return;
		            			  }
		            			  Object editorInput = CommandUtils.getFileEditorInputForPortType(refObj, portTypeFile);
		            			  if (editorInput == null)
		            			  {
		            				  editorInput = new FileEditorInput(portTypeFile);
		            			  }
		            			  IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		            			  if(window!=null){
		            				  IWorkbenchPage page = window.getActivePage();
		            				  if(page!=null){
		            					  try
		            					  {
		            						  IDE.openEditor(page, (IEditorInput) editorInput, IDE.getEditorDescriptor(
		            								  ((IFileEditorInput) editorInput).
		            								  getFile()).getId(), true);
		            					  }
		            					  catch (PartInitException exception)
		            					  {
		            						  // the editor cannot be opened; nothing to do
		            					  }
		            				  }
		            			  }
		            		  } catch (IOException e) {
		            			  // we weren't able to load the interface.
		            			  return;
		            		  }
		            	  }		            	  
		              }
		            }
		          }
		        });		
			}
		}
	}
	
	/**
	 * Loads the posted graph, removes all transaction highlighting,
	 * routes the edges and sends the graph back.
	 * @param requestData
	 * @param printRes
	 * @throws SolutionRESTHandlerException
	 * @throws IOException
	 */
	private void O(Map requestData, OutputStream printRes)throws SolutionRESTHandlerException, IOException{
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		if (! validateGraph(requestData)) {
			return;
		}
		
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];
		
		StringBuffer graphmlContents = new StringBuffer(graphml);     
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphmlContents.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(inStream, graph);
		// Old transaction marks are cleared before routing, so the returned graph has none.
		doRemoveAllTransactionHightlighting(graph);
		routeEdgesInGraph(graph);
		sendGraph(graph, printRes);
	}
	
	
	/**
	 * Highlights the transactions reachable from the given node recursively
	 * and sends the graph back.
	 * @param requestData
	 * @param printRes
	 * @throws SolutionRESTHandlerException
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	private void Q(Map requestData, OutputStream printRes) throws SolutionRESTHandlerException, IOException{
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		String nodeID ="";
		Object nodeIDObj = requestData.get("nodeid");
		
		if (nodeIDObj instanceof String[]) {
			String[] ids = (String[]) nodeIDObj;
			nodeID = ids[0];
		}
		
		if (! validateGraph(requestData)) {
			return;
		}
		
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];		
		
		StringBuffer graphmlContents = new StringBuffer(graphml);     
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphmlContents.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		
		getRoundtripSupport().A(inStream, graph);

		// A missing nodeid leaves an empty id for the lookup.
		Y nodeToExpand = (Y) getIdToNodeMap(graph).get(nodeID);
		IProject[] projects = null;
		org.w3c.dom.Document domDocument;
		try {
			domDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new SolutionRESTHandlerException("error building factory", e);
		}
		HashSet<Y> processedNodes = new HashSet<Y>();
		// A null filter lets the recursion follow every target reachable from the node.
		A(graph, nodeToExpand, domDocument, processedNodes, null);
		routeEdgesInGraph(graph);
		sendGraph(graph, printRes);		
	}

	@SuppressWarnings("unchecked")
	private void R(Map requestData, OutputStream printRes)
			throws SolutionRESTHandlerException, IOException {
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		if (! validateGraph(requestData)) {
			return;
		}
			
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];
		
		StringBuffer graphmlContents = new StringBuffer(graphml);     
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphmlContents.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		
		getRoundtripSupport().A(inStream, graph);

		Object nodeIDObj = requestData.get("nodeid");
		String nodeID = "";
		if (nodeIDObj instanceof String[]) {
			String[] ids = (String[]) nodeIDObj;
			nodeID = ids[0];
		}
		
		// Highlighting is cleared first, so only the transactions computed for this module remain
		// marked.
		doRemoveAllTransactionHightlighting(graph);
		
		Y nodeToExpand = (Y) getIdToNodeMap(graph).get(nodeID);	
		
		//if the node is collapsed, we need to expand it and relayout the graph
		if(!SolutionStyleUtils.getModuleNodeExpansionState(graph, nodeToExpand)){
			A(graph, nodeToExpand, "collapsed");
			doLayoutGraph(graph);
		}
		
		//get the child nodes
		List<Y> nodes = getChildNodesFromGroupNode(graph, nodeToExpand);
			
		HashSet<Y> processedNodes = new HashSet<Y>();
		// The module's own label is the only entry in the filter, so the recursion stays on
		// targets whose label matches this module.
		String label = E((D) graph, nodeToExpand);
		if(label!=null && !"".equals(label)){
			List<String> nodesToHitOn = new ArrayList<String>();
			nodesToHitOn.add(label);
			
			IProject[] projects = null;
			org.w3c.dom.Document domDocument;
			try {
				domDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SolutionRESTHandlerException("error building factory", e);
			}

			for(Y node:nodes){
				A(graph, node, domDocument, processedNodes, nodesToHitOn);
			}
		}else{
			//we can't do anything here
			return;
		}
		
		routeEdgesInGraph(graph);
		sendGraph(graph, printRes);		
		
	}
	
	@SuppressWarnings("unchecked")
	private void F(Map requestData, OutputStream printRes)
			throws SolutionRESTHandlerException, IOException {
		if(requestData == null){
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}

		if (! validateGraph(requestData)) {
			return;
		}
			
		String[] graphmlData = (String [])requestData.get("graphml");
		String graphml = graphmlData[0];
		
		StringBuffer graphmlContents = new StringBuffer(graphml);     
		ByteArrayInputStream inStream = new ByteArrayInputStream(graphmlContents.toString().getBytes(Charset.forName("UTF-8")));
		C.C.K graph = getRoundtripSupport().C();
		
		
		//load the graph
		getRoundtripSupport().A(inStream, graph);
		
		//remove all tx and labels
		doRemoveAllTransactionHightlighting(graph);
		
		List<Y> expandListOfNodes = new ArrayList<Y>();
		List<Y> collapsedNodes = new ArrayList<Y>();

		List<String> nodesToHitOn = new ArrayList<String>();
		
		//collect the expanded module nodes and remember the collapsed ones
		E nodes = graph.O();
		// Set when at least one module is collapsed, which is what triggers the expand-all prompt.
		boolean hasModulesToExpand = false;
		while(nodes.C()){
			Y node = nodes.N();
			if(D((D) graph, node).equals("module-node-type")){
				if(SolutionStyleUtils.getModuleNodeExpansionState(graph, node)){
					String label = E((D) graph, node);
					if(label!=null && !"".equals(label)){
						// Expanded modules with a label are both followed and added to the filter.
						// Modules without a label are skipped.
						nodesToHitOn.add(label);
						expandListOfNodes.add(node);
					}
				}else{
					collapsedNodes.add(node);
					hasModulesToExpand = true;
				}				
			}
			nodes.B();
		}
		
		if(hasModulesToExpand){
			//prompt if you want to expand all the modules that are not expanded 
			final _A state = new _A();
			Display display = Display.getCurrent();
			if (display==null){
			    display=Display.getDefault();
			}
			if(display==null){
				//we can't do anything here.
			}else{
				display.asyncExec(new Runnable()
				{
				  public void run()
				  {
					  MessageDialog dialog = new MessageDialog(Display.getDefault().getActiveShell(),
							  SolutionEditorMessages.SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION_TITLE,
							  null, SolutionEditorMessages.SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION,
							  MessageDialog.QUESTION,
							  new String[] {
							  IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 0);
					  // Button index 0 is Yes. Closing the dialog any other way returns a
					  // different value, which counts as No.
					  boolean expandAll = dialog.open() == 0;
					  state.C = expandAll;
					  state.D = false;
				  }
				});
				int cnt = 0;
				// Polls every 100 ms for at most 3000 rounds, so the wait lasts about 300 seconds
				// (5 minutes). The loop ends early when the prompt clears D, or when this thread
				// is interrupted.
				while (state.D && cnt<3000) {
					try {
						Thread.sleep(100);
						cnt++;
					} catch (InterruptedException e) {
						break;
					}
				}
				// Only running out of rounds sets B. An interrupt leaves B false, so in that case
				// C alone decides what happens below.
				if (cnt>=3000) {
					state.B = true;
				}
				// Collapsed modules are expanded only when the user pressed Yes and the answer
				// arrived before the wait ran out. An answer given after the timeout is ignored.
				if(state.C && !state.B){
					for(Y node:collapsedNodes){
						// Expansion state is read again here because the list of collapsed nodes
						// was gathered before the prompt.
						if(!SolutionStyleUtils.getModuleNodeExpansionState(graph, node)){
							String label = E((D) graph, node);
							if(label!=null && !"".equals(label)){
								nodesToHitOn.add(label);
								expandListOfNodes.add(node);
								//doing this so that recursive calls will go inside of this node.
								A(graph, node, "collapsed");
							}
						}
					}
					// The layout runs once, after all expansions, rather than once per module.
					doLayoutGraph(graph);
				}
					
			}						
		}
		
		// processedNodes is shared across all expanded modules, so a node reachable from two
		// modules is marked and followed only once. Each module gets its own DOM document.
		HashMap<Y, org.w3c.dom.Document> domHash = new HashMap<Y,org.w3c.dom.Document>();
		HashSet<Y> processedNodes = new HashSet<Y>();
		
		for(Y node:expandListOfNodes){
			List<Y> nodes2 = getChildNodesFromGroupNode(graph, node);
			IProject[] projects = null;
			org.w3c.dom.Document domDocument;
			try {
				domDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SolutionRESTHandlerException("error building factory", e);
			}

			for(Y node2:nodes2){
				A(graph, node2, domDocument, processedNodes, nodesToHitOn);
			}			
		}
		routeEdgesInGraph(graph);
		// Here a send failure is logged instead of thrown, unlike the other handlers.
		try{
			sendGraph(graph,printRes);
		}catch(IOException ioe){
			Activator.log(IStatus.ERROR, "error sending graph in show tx in solution", ioe);
		}
	}
	
	/**
	 * This method recursively calculates the transactions for nodes.
	 * It allows one to restrict the targets of a node that transactions are calculated for.
	 * @param graph
	 * @param node
	 * @param domDocument
	 * @param processedNodes
	 * @param nodesToHitTXOn
	 */
	@SuppressWarnings("unchecked")
	private void A(C.C.K graph, Y node, org.w3c.dom.Document domDocument, HashSet<Y> processedNodes, List<String> nodesToHitTXOn){
		
		SCDLModelManager manager = B(graph, node);
		if(manager==null){
			//defensive check
			return;
		}
		
	    EObject obj = A(manager, graph, node);
	    IQosExtension.TransactionBehavior behavior = A(obj);
		// The node's behavior is applied before the processed check. A node reached again is
		// marked again but is not followed again.
		A(graph, node, behavior);
		
		// A NEVER node is marked but never added to processedNodes, and nothing beyond it is
		// followed.
		if (IQosExtension.TransactionBehavior.NEVER.equals(behavior)) {
			return;
		}
		//Now let's check if it has been processed before
		if(processedNodes.contains(node)){
			return;
		}else{
			processedNodes.add(node);
		}
		
		String nodeType = D((D) graph, node);
		
		
		//Depending on the node type, we need to find the proper edges to get targets. 
		List<Y> targets = new ArrayList<Y>();
		
		
		
		// Export and reference nodes: each edge's wire gives its own behavior, and the edge is
		// marked with it. Targets behind NEVER edges are not followed.
		if("export-node-type".equals(nodeType) || "reference-node-type".equals(nodeType)){
			Z edgeIter = node.H();
			while(edgeIter.C()){
				H thisEdge = edgeIter.P();
				Wire wire = (Wire)A(manager, graph, thisEdge);
				SCDLModelManager mngr = manager;
				EObject target = mngr.getHelper().getTarget(wire);				
				IQosExtension.TransactionBehavior thisEdgeBehavior = getConnectionTransactionalBehavior(mngr, wire, target);
				A(graph, thisEdge, thisEdgeBehavior, domDocument);
				if (!IQosExtension.TransactionBehavior.NEVER.equals(thisEdgeBehavior)) {
					String label = E((D) graph,(Y)thisEdge.U());
					// A null filter means every target is followed. Otherwise E of the target must
					// return a label in the list.
					if(nodesToHitTXOn==null || nodesToHitTXOn.contains(label)){
						targets.add(thisEdge.U());
					}
				}
				edgeIter.B();
			}
			
		}else if("import-node-type".equals(nodeType)){
			Z edgeIter = node.H();
			while(edgeIter.C()){
				H thisEdge = edgeIter.P();
				Y targetNode = thisEdge.U();
				if(targetNode!=null){
					String label = E((D) graph,targetNode);
					if(nodesToHitTXOn==null || nodesToHitTXOn.contains(label)){
						if("interface-node-type".equals(D((D) graph, targetNode))){
							Y alongMethodNode = getGroupNodeForChildNode(graph,targetNode);
							if("export-node-type".equals(D((D) graph,alongMethodNode))){
								SCDLModelManager mngr = B(graph,alongMethodNode);
								A(mngr, graph, targetNode);
								
								//now check the behavior
								IQosExtension.TransactionBehavior targetBehavior = A(obj);
								// This return leaves the whole method. Remaining edges are
								// skipped, and the targets already collected are not recursed
								// into.
								if (IQosExtension.TransactionBehavior.NEVER.equals(targetBehavior)) {
									//the edge behavior would be never.... so this one doesn't need to get transaction calcuated
									return;
								}
								
								// The edge becomes ALWAYS only when both the target and this node
								// are ALWAYS. Any other combination marks it SOMETIMES.
								if (IQosExtension.TransactionBehavior.ALWAYS.equals(targetBehavior)) {
									if(IQosExtension.TransactionBehavior.ALWAYS.equals(behavior)){
										A(graph,thisEdge,IQosExtension.TransactionBehavior.ALWAYS, domDocument);
									}else{
										A(graph,thisEdge,IQosExtension.TransactionBehavior.SOMETIMES, domDocument);
									}
								} else {
									A(graph,thisEdge,IQosExtension.TransactionBehavior.SOMETIMES, domDocument);
								}
								targets.add(targetNode);
							}
						}
					}
				}
				edgeIter.B();
			}
			
		}else {
			
			// For other node types, A(graph, node) supplies the targets. A null list or null
			// entries add nothing.
			List<Y> newTargets = A(graph, node);
			if(newTargets!=null){
				for(Y target:newTargets){
					if(target!=null){
						String label = E((D) graph,target);
						if(nodesToHitTXOn==null || nodesToHitTXOn.contains(label)){
							targets.add(target);
						}
					}
				}
			}
		}

		
		// Recursion happens only after all targets are collected, so stack depth grows with the
		// length of the target chain.
		for(Y target:targets){
			A(graph, target, domDocument, processedNodes, nodesToHitTXOn);
		}
	}

}
