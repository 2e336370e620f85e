package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.M;
import C.D.Y;
import C.D.Z;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.IIndexSearch;
import com.ibm.wbit.index.search.IndexSearcher;
import com.ibm.wbit.index.util.QName;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.ModuleAndSolutionSearchFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Document;

public class SolutionRESTHandler implements IRESTAPIRequestHandler {
	private static final long A = 1L;

	/**
	 * Wires module nodes together for each exporter/importer pair in id2StyleMap, where each key
	 * is an exporter URL and each value is its importer URL. It first creates missing port nodes
	 * under collapsed groups and then draws the edges. Exporters with no importer in the diagram
	 * are routed to solution import nodes, and exports used by projects outside the solution are
	 * routed to solution export nodes. Finally, orphaned import/export nodes in collapsed modules
	 * and unprotected candidates from sourceSet are pruned.
	 */
	protected void connectModulesInSolution(HashMap<String, String> id2StyleMap, C.C.K wiringDiagramModel, Document document,
			IProject solutionProject, Y solutionProjectNode) throws SolutionRESTHandlerException {
		
		ArrayList<Y> exporterNodes = new ArrayList<Y>();
		String solutionName = solutionProject.getName();
		String exporterString;
		String importerString;
		
		// sourceSet holds deletion candidates. nodesToIgnore holds nodes that received an edge
		// during this call, and the final pass keeps them.
		HashSet<Y> sourceSet = new HashSet<Y>();
		HashSet<Y> nodesToIgnore = new HashSet<Y>();
		
		//Create a diagram node for each module if it is missing
		Set<String> provideMapKeys = id2StyleMap.keySet();
		Iterator<String> provideIterator = provideMapKeys.iterator();
		
		while (provideIterator.hasNext()) {
			exporterString = provideIterator.next();
			// The port name is the text before the first colon and the node part is the rest, so
			// "p:S:M:n" gives "p" and "S:M:n". A string without a colon makes substring(0, -1)
			// throw.
			String exporterPortName = exporterString.substring(0, exporterString.indexOf(":"));
			String exporterNode = exporterString.substring(exporterString.indexOf(":") + 1);
			// The value stored for an exporter key is its importer URL, in the same format. A null
			// value would make the next line throw NullPointerException.
			importerString = id2StyleMap.get(exporterString);
			String importerPortName = importerString.substring(0, importerString.indexOf(":"));
			String importerNode = importerString.substring(importerString.indexOf(":") + 1);
			
			Y exporterNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, exporterString);
			Y importerNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, importerString);
			
			//These variables are the group (module) nodes
			Y exporterGroupNodeY = getNodeFromNodeURL(wiringDiagramModel, exporterString.substring(0, exporterString.indexOf(":", exporterString.indexOf(":")+1)));
			// The group URL is everything before the second colon, so "p:S:M:n" gives "p:S". A URL
			// with only one colon makes the inner indexOf return -1 and substring throw
			// StringIndexOutOfBoundsException, so every key and value needs at least two colons.
			Y importerGroupNodeY = getNodeFromNodeURL(wiringDiagramModel, importerString.substring(0, importerString.indexOf(":", importerString.indexOf(":")+1)));
			
			//If both group nodes exist and are different, draw an invisible edge between them
			if (exporterGroupNodeY != null && importerGroupNodeY != null && !exporterGroupNodeY.equals(importerGroupNodeY)) {
				SolutionNodeFactory.createInvisibleEdge(wiringDiagramModel, document, exporterGroupNodeY, importerGroupNodeY);
			}
			
			// Pairs whose exporter group is not in the diagram stop here. The invisible edge above
			// is drawn before this check, so it still appears whenever both groups exist. The
			// branches below call exporterGroupNodeY.equals and so depend on this skip.
			boolean skip = (exporterGroupNodeY == null);
			
			if (skip) {
				continue;
			}
			
			
			//If the exporter node is missing and its group node is collapsed, create it under the group node
			if (exporterGroupNodeY != null && exporterNodeExistingY == null && !SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, exporterGroupNodeY)) {
				//create the node under the module group Node
				String exPN = E((D) wiringDiagramModel, exporterGroupNodeY);
				// With a null or empty project name nothing is created, but the lookup below still
				// runs, so the exporter node may stay null.
				if (exPN == null || "".equals(exPN))
					;
				else {
					IProject exProj = ResourcesPlugin.getWorkspace().getRoot().getProject(exPN);
					A(wiringDiagramModel, document, exProj, solutionName, solutionProjectNode, exporterGroupNodeY, wiringDiagramModel.R(exporterGroupNodeY).B, wiringDiagramModel.R(exporterGroupNodeY).D);
				}
				
				// Looked up again because the call above may have added the node.
				exporterNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, exporterString);
			}
			if (importerGroupNodeY != null && importerNodeExistingY == null && !(SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, importerGroupNodeY))) {
				//create the node under the module group Node
				String imPN = E((D) wiringDiagramModel, importerGroupNodeY);
				if (imPN == null || "".equals(imPN))
					;
				else {
					IProject imProj = ResourcesPlugin.getWorkspace().getRoot().getProject(imPN);
					B(wiringDiagramModel, document, imProj, solutionName, solutionProjectNode, importerGroupNodeY, wiringDiagramModel.R(importerGroupNodeY).B, wiringDiagramModel.R(importerGroupNodeY).D);
				}
				
				importerNodeExistingY = getNodeFromNodeURL(wiringDiagramModel, importerString);
			}
			
			//If the importer node does not exist and the importer group node is in the diagram,
			//create an export node under that group node and edge the exporter node to it
			if (importerGroupNodeY != null && !importerGroupNodeY.equals(exporterGroupNodeY) &&
					importerNodeExistingY == null && !(SolutionStyleUtils.getNodeState(wiringDiagramModel, importerGroupNodeY))) {
				
				// create node as an export node
				Y node = SolutionNodeFactory.createExport(wiringDiagramModel, document, importerString.substring(importerString.lastIndexOf(":")+1), importerGroupNodeY, 
						wiringDiagramModel.R(importerGroupNodeY).B, wiringDiagramModel.R(importerGroupNodeY).D, importerString, "sca_ex", false);
				// Reached only when the importer sits in a different group, its node is still
				// missing after the creation attempt, and the importer group's node state is
				// false. The new export node starts inactive.
				SolutionStyleUtils.changeNodeStateTo(wiringDiagramModel, node, false);
				
				// createExport may return null, so the edge is drawn only when both ends exist.
				// Both ends are then protected from the final pruning.
				if (exporterNodeExistingY != null && node != null) {
					// Make an edge from the exporter node to the export
					SolutionNodeFactory.createEdge(wiringDiagramModel, document, exporterNodeExistingY, node);
					nodesToIgnore.add(exporterNodeExistingY);
					nodesToIgnore.add(node);
				}
				// The pair is fully handled, so the collapsed and expanded branches below are
				// skipped.
				continue;
			} else if (!SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, exporterGroupNodeY)) {
				//the exporter group is in a collapsed state
				if (exporterGroupNodeY.equals(importerGroupNodeY)) {
					// Inside one collapsed group, both ends only become deletion candidates. They
					// survive the final pass only if another pair put them in exporterNodes,
					// exportNodes or nodesToIgnore. Either value may be null here.
					sourceSet.add(exporterNodeExistingY);
					sourceSet.add(importerNodeExistingY);
				} else if (importerNodeExistingY != null) {
					//prefer the interface node of the importer if there is one
					Y interfaceNodeY = getNodeFromNodeURL(wiringDiagramModel, importerString + ":" + "interface");
					// The importer's interface node has the importer URL plus ":interface".
					if (interfaceNodeY != null) {
						importerNodeExistingY = interfaceNodeY;
					}
					
					if (exporterNodeExistingY != null && importerNodeExistingY != null) {
						SolutionNodeFactory.createEdge(wiringDiagramModel, document, exporterNodeExistingY, importerNodeExistingY);
						nodesToIgnore.add(exporterNodeExistingY);
						nodesToIgnore.add(importerNodeExistingY);
					}
					continue;
				} else if (importerGroupNodeY != null) {
					// The importer group is present but its node is not, so nothing is drawn for
					// this pair.
					continue;
				} else {
					// Neither the importer node nor its group is in the diagram, so this exporter
					// gets a solution import node after the loop.
					exporterNodes.add(exporterNodeExistingY);
					nodesToIgnore.add(exporterNodeExistingY);
				}
			} else  {
				//prefer the interface node of the importer if there is one
				if (importerNodeExistingY != null) {
					// This matches the collapsed branch, except that a pair inside a single group
					// is wired like any other.
					Y interfaceNodeY = getNodeFromNodeURL(wiringDiagramModel, importerString + ":" + "interface");
					if (interfaceNodeY != null) {
						importerNodeExistingY = interfaceNodeY;
					}
					
					if (exporterNodeExistingY != null && importerNodeExistingY != null) {
						SolutionNodeFactory.createEdge(wiringDiagramModel, document, exporterNodeExistingY, importerNodeExistingY);
						nodesToIgnore.add(exporterNodeExistingY);
						nodesToIgnore.add(importerNodeExistingY);
					}
					continue;
				} else if (importerGroupNodeY != null) {
					continue;
				} else {
					exporterNodes.add(exporterNodeExistingY);
					nodesToIgnore.add(exporterNodeExistingY);
				}
			}
		}
		
		//Wire up the solution import <-> export
		M existingNodePortStates = (M)wiringDiagramModel.B("solution-port-node-2-expansion-state");
		// This is the same list object as exporterNodes, not a copy.
		ArrayList<Y> importNodesFromGroup = exporterNodes;
		for (Y nextImportNodeYId : importNodesFromGroup) {				
			String knownExistingURLBase = F((D) wiringDiagramModel, nextImportNodeYId);
			//solution import node's URL is the base url plus the node type which is "soln_import"
			Y solutionImportY = getNodeFromNodeURL(wiringDiagramModel, knownExistingURLBase+":"+"soln_import");
			
			// A solution import node is created only when none exists for this base URL, so
			// exporters sharing a base URL share one node, with one edge each.
			if (solutionImportY == null) {
				//The solution Y variable will be used to make a connection between
				//the export and the soln import.
				solutionImportY = SolutionNodeFactory.createSolutionImport(wiringDiagramModel, document, solutionProjectNode, solutionName, knownExistingURLBase+":"+"soln_import");
			}
			
			SolutionNodeFactory.createEdge(wiringDiagramModel, document, nextImportNodeYId, solutionImportY);
			
			//check to see if we have a state to apply
			String savedState = (String)existingNodePortStates.get(solutionImportY);
			// Only the exact string "true" triggers the saved state.
			if ((savedState != null) && savedState.equals("true")) {
				B(wiringDiagramModel, solutionImportY, savedState, solutionProjectNode);
			}
		}
		
		//look for export nodes referenced from outside the solution, and for orphaned export nodes
		M nodeTypeMap = (M)wiringDiagramModel.B("node-2-nodetype");
		M nodeURLMap = (M)wiringDiagramModel.B("node-2-nodeurl");
		IndexSearcher searcher = new IndexSearcher();
		ArrayList<Y> exportNodes = new ArrayList<Y>();
		E it = wiringDiagramModel.O();
		while (it.C()) {
			Y currentNode = it.N();
			// Every node must have an entry in node-2-nodetype, or equals throws
			// NullPointerException.
			String nodeType = (String)nodeTypeMap.get(currentNode);
			String nodeURL = (String)nodeURLMap.get(currentNode);
			if (nodeType.equals("export-node-type")) {
				// The port name is the text after the last colon, so "S:P:n" gives "n". A URL
				// ending in a colon yields "", and that node is skipped.
				int portNameIndex = nodeURL.lastIndexOf(":");
				String portName = nodeURL.substring(portNameIndex+1);
				if (!portName.equals("")) {
					String firstExportName = portName;
					// The export file is expected at the project root under "<port>.export", so
					// port "n" gives "n.export".
					String möglicherRawPortName = portName+".export";
					int projectNameIndex = nodeURL.lastIndexOf(":",portNameIndex -1);
					// The project name is the second colon-separated field, so "S:P:n" gives "P".
					// A URL without a colon has only one field, and index 1 throws
					// ArrayIndexOutOfBoundsException.
					String otherProjectName = nodeURL.split(":")[1];
					
					IFile möglicherRawPortFile = null;
					IProject otherProject = ResourcesPlugin.getWorkspace().getRoot().getProject(otherProjectName);
					try {
					ElementDefInfo[] searchResults = searcher.findElementDefinitions(
						IIndexSearch.ANY_FILE,
						IIndexSearch.ANY_QNAME,
						new QName(IIndexSearch.NO_NAMESPACE, firstExportName),
						new ModuleAndSolutionSearchFilter(otherProject, false),
						new NullProgressMonitor());
					for (int searchCount=0; searchCount<searchResults.length; searchCount++) {
						// The first result whose project-relative path equals that name wins, and
						// the remaining results are ignored.
						if (searchResults[searchCount].getFile().getProjectRelativePath().toString().equals(möglicherRawPortName)) {
							möglicherRawPortFile = searchResults[searchCount].getFile();
							break;
						}
					}
					} catch (InterruptedException ie) {
						// An interrupted search ends the whole method. Nodes and edges already
						// changed by the loops above stay changed.
						throw new SolutionRESTHandlerException("error ele def searching", ie);
					}
					if (möglicherRawPortFile != null) {
						// Any referencing file whose project the solution does not reference marks
						// this export for a solution export node. The contains check keeps the
						// list free of duplicates.
						List<IFile> imports = getSCAReference(möglicherRawPortFile);
						for (IFile file : imports) {
							if (!WBINatureUtils.isProjectReferencedBySolution(file.getProject(), solutionProject)) {
								if (!exportNodes.contains(currentNode)) {
									exportNodes.add(currentNode);
								}
							}
						}
						String exportNodeStyle = getImportExportNodeStyle(wiringDiagramModel, currentNode);
						
						// An export with no references is removed only when its module is
						// collapsed and its style is sca_ex or untyped_ex.
						if (imports.size() == 0) {
							//remove the export node only if it's in a closed module, its style is sca export or untyped export
							Y groupY = getGroupNodeForChildNode(wiringDiagramModel, currentNode);
							if (!SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, groupY) && 
									exportNodeStyle != null &&
									(exportNodeStyle.equals("sca_ex") || 
									exportNodeStyle.equals("untyped_ex"))) {
								//It is OK to delete the nodes now...
								I(wiringDiagramModel, currentNode);
								
								//remove the child node from the group node
								removeChildNodeFromGroupNode(wiringDiagramModel, groupY, currentNode);
							}
						}
					}
				}
			}
			it.B();
		}
		ArrayList<Y> exportNodeList = exportNodes;
		for (Y nextExportNodeY : exportNodeList) {
			//locate existing solution export or create new if needed
			String knownExistingExportURLBase = F((D) wiringDiagramModel, nextExportNodeY);
			//solution export node's URL is the base url plus the node type which is "soln_export"
			Y soluExportY = getNodeFromNodeURL(wiringDiagramModel, knownExistingExportURLBase+":"+"soln_export");
			
			// An existing solution export with URL base plus ":soln_export" is reused before a new
			// one is created.
			if (soluExportY == null) {
				//The solution Y variable will be used to make a connection between
				//the soln export and the export.
				soluExportY = SolutionNodeFactory.createSolutionExport(wiringDiagramModel, 
						document, solutionProjectNode, 
						solutionName, knownExistingExportURLBase+":"+"soln_export");
			}
			// The first child typed interface-node-type receives the edge instead of the export
			// node itself. Either way, only the export node is added to nodesToIgnore.
			List<Y> exportedNodeGrandchildList = getChildNodesFromGroupNode(wiringDiagramModel, nextExportNodeY);

			Y interfaceY = null;
			
			for (Y exportedNodeGrandchild : exportedNodeGrandchildList) {
				// A child without a node-2-nodetype entry makes equals throw NullPointerException.
				if (((String)nodeTypeMap.get(exportedNodeGrandchild)).equals("interface-node-type")) {
					interfaceY = exportedNodeGrandchild;
					break;
				}
			}
			
			if (interfaceY != null)
			{
				SolutionNodeFactory.createEdge(wiringDiagramModel, document, soluExportY, interfaceY);
				nodesToIgnore.add(nextExportNodeY);
			} else {
				SolutionNodeFactory.createEdge(wiringDiagramModel, document, soluExportY, nextExportNodeY);
				nodesToIgnore.add(nextExportNodeY);
			}
			String savedState = (String)existingNodePortStates.get(soluExportY);
			if ((savedState != null) && savedState.equals("true"))
			{
				A(wiringDiagramModel, soluExportY, savedState, solutionProjectNode);
			}
		}
		
		it = wiringDiagramModel.O();
		while (it.C()) {
			Y currentNode = it.N();
			
			String nodeType = (String)nodeTypeMap.get(currentNode);
			String nodeURL = (String)nodeURLMap.get(currentNode);

			// This pass runs after the solution export wiring above. Only import nodes in a
			// collapsed module with style sca_imp or untyped_imp are removed.
			if (nodeType.equals("import-node-type") && currentNode.C() == 0) {
				//remove the import node only if it's in a closed module, its style is sca import or untyped import
				
				Y groupY = getGroupNodeForChildNode(wiringDiagramModel, currentNode);
				String importNodeStyle = getImportExportNodeStyle(wiringDiagramModel, currentNode);
				
				if (!SolutionStyleUtils.getModuleNodeExpansionState(wiringDiagramModel, groupY) && 
						importNodeStyle != null &&
						(importNodeStyle.equals("sca_imp") || 
						importNodeStyle.equals("untyped_imp"))) {
					//It is OK to delete the nodes now...
					I(wiringDiagramModel, currentNode);
					
					//remove the child node from the group node
					removeChildNodeFromGroupNode(wiringDiagramModel, groupY, currentNode);
				}
			}
			it.B();
		}

		//Delete any nodes that have ended up in the solution node that shouldn't be there
		Iterator<Y> sourceIterator = sourceSet.iterator();
		// A candidate is kept if any earlier step listed it in exporterNodes, exportNodes or
		// nodesToIgnore. Otherwise its descendants are detached and then the node is detached from
		// its group.
		while (sourceIterator.hasNext()) {
			Y possibleDeadNode = sourceIterator.next();
			boolean keepNode = exporterNodes.contains(possibleDeadNode);
			
			keepNode = keepNode || exportNodes.contains(possibleDeadNode);
			keepNode = keepNode || nodesToIgnore.contains(possibleDeadNode);
			
			
			if (!keepNode) {
				String knownExistingExportURLBase = F((D) wiringDiagramModel, possibleDeadNode);
				I(wiringDiagramModel, possibleDeadNode);
				removeChildNodeFromGroupNode(wiringDiagramModel, getGroupNodeForChildNode(wiringDiagramModel, possibleDeadNode), possibleDeadNode);
			}
		}
	}

	
	

	/**
	 * Project node URLs are "<solution>:<project>". The first block draws an edge from each
	 * referencing project's node to refProj's node, and only when both nodes exist.
	 */
	protected void connectOtherProjectInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject refProj) {
		
		String solutionName = solutionProject.getName();
		//locate the 'other' project node
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+refProj.getName());
		
		if (refProjY != null) {
			//locate all projects in the diagram that reference the other project and create a dashed edge
			IProject [] referencingProjectArray = refProj.getReferencingProjects();
			for (int refProjCnt = 0; refProjCnt < referencingProjectArray.length; refProjCnt++) {
				Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+referencingProjectArray[refProjCnt].getName());
				if (referencingProjY != null) {
					SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
				}
			}
		}
		
		//Also create dashed edges for the WBI module projects of the solution that are related to the other project

		IProject[] allWBIModules = WBINatureUtils.getAllWBIModuleProjectsFor(solutionProject);
		// Here the edge runs from the module to refProj when refProj references the module, which
		// is the reverse direction of the first block.
		for (int moduleCnt = 0; moduleCnt < allWBIModules.length; moduleCnt++) {
			Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+allWBIModules[moduleCnt].getName());
			IProject [] wbiRefProjects = allWBIModules[moduleCnt].getReferencingProjects();
			for (int refProjCnt = 0; refProjCnt < wbiRefProjects.length; refProjCnt++) {
				if (wbiRefProjects[refProjCnt].equals(refProj)) {
					SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
				}
			}
		}

		//Also create dashed edges for the other projects of the solution that are related to the other project

		IProject[] allOtherProjects = WBINatureUtils.getAllOtherProjectsForSolution(solutionProject);
		for (int otherProjectCnt = 0; otherProjectCnt < allOtherProjects.length; otherProjectCnt++) {
			Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+allOtherProjects[otherProjectCnt].getName());
			IProject [] otherRefProjects = allOtherProjects[otherProjectCnt].getReferencingProjects();
			for (int refProjCnt = 0; refProjCnt < otherRefProjects.length; refProjCnt++) {
				if (otherRefProjects[refProjCnt].equals(refProj)) {
					SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
				}
			}
		}


	}
	
	/**
	 * A null or inaccessible refProj leaves the diagram unchanged. Edges run from each project
	 * that refProj references to refProj's node.
	 */
	protected void connectCTProjectInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject refProj) {
		
		if (refProj == null || !refProj.isAccessible())
			return;
		
		String solutionName = solutionProject.getName();
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+refProj.getName());
		if (refProjY != null) {
			try {
				for (IProject project : refProj.getReferencedProjects()) {
					Y referencingProjY = getNodeFromNodeURL(wiringDiagramModel,solutionName+":"+project.getName());
					if (referencingProjY != null) {
						SolutionNodeFactory.createDashedEdge(wiringDiagramModel, document, referencingProjY, refProjY);
					}
				}
			} catch (CoreException ce) {
					// A CoreException from getReferencedProjects is ignored, and edges drawn
					// before it remain.
					;
			}
		}

	}
	
	protected void connectOtherProjectsInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {
	
		getURL2NodeMap(wiringDiagramModel);
		
		@SuppressWarnings("unused")
		String solutionName = solutionProject.getName();		
		
		//retrieve the other project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllOtherProjectsForSolution(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//connect the 'other' project node
			if (refProjArray[refProjCnt].isAccessible())
				connectOtherProjectInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
			
		}
	}

	/**
	 * Reuses the node at "<solution>:<project>" if present. Otherwise it creates one of kind
	 * "Java" for Java or J2EE projects and "Simple" for all others. findSpace is called even when
	 * the node already exists.
	 */
	protected Y loadOtherProject(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject theOtherProjToLoad) {
		
		Y resultY = null;
		String solutionName = solutionProject.getName();
		
		L nodeLoc = findSpace(wiringDiagramModel);
		
		String referencedProjectString = getReferencedProjectString(theOtherProjToLoad);
		
		//locate or create the 'other' project node
		String nodeURL = solutionName+":"+theOtherProjToLoad.getName();
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,nodeURL);
		if (refProjY == null) {
			if (WBINatureUtils.isJavaProject(theOtherProjToLoad) || WBINatureUtils.isJ2EEProject(theOtherProjToLoad)) {
				refProjY = SolutionNodeFactory.createOtherProject(wiringDiagramModel, document, theOtherProjToLoad.getName(), solutionProjectNode, 
						nodeLoc.B, nodeLoc.D, 60, 60,
						nodeURL, referencedProjectString, "Java");
			} else {
				refProjY = SolutionNodeFactory.createOtherProject(wiringDiagramModel, document, theOtherProjToLoad.getName(), solutionProjectNode, 
						nodeLoc.B, nodeLoc.D, 60, 60,
						nodeURL, referencedProjectString, "Simple");
			}
		}
		resultY = refProjY;
		
		// An inaccessible project's node and all its descendants are set inactive, whether the
		// node is new or already existed.
		if (!theOtherProjToLoad.isAccessible()) {
			//This project is not accessible, so its node is shown as inactive
			A(wiringDiagramModel, refProjY, false);
		}
		
		return resultY;
	}
	
	/**
	 * All nodes are loaded before connecting, because the connect step only draws edges between
	 * nodes it can look up.
	 */
	private void A(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {
	
		solutionProject.getName();
		//retrieve the other project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllOtherProjectsForSolution(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//locate or create the 'other' project node
			Y loadedOtherProjY = loadOtherProject(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
		}
		//connect them
		connectOtherProjectsInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode);

	}
	
	protected void connectCTProjectsInSolution(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {

		getURL2NodeMap(wiringDiagramModel);
		
		@SuppressWarnings("unused")
		String solutionName = solutionProject.getName();		
		//retrieve the component test project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllWBIComponentTestProjectsFor(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//connect the component test project node
			if (refProjArray[refProjCnt].isAccessible())
				connectCTProjectInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
			
		}
	}
	
	/**
	 * Unlike loadOtherProject, this never marks the node inactive.
	 */
	protected Y loadCTProject(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode, IProject theCTProjToLoad) {
		Y resultY = null;
		
		String solutionName = solutionProject.getName();
		L nodeLoc = findSpace(wiringDiagramModel);
		
		String referencedProjectString = getReferencedProjectString(theCTProjToLoad);
		
		//locate or create the component test project node
		String nodeURL = solutionName+":"+theCTProjToLoad.getName();
		Y refProjY = getNodeFromNodeURL(wiringDiagramModel,nodeURL);
		if (refProjY == null) {
			refProjY = SolutionNodeFactory.createCTProject(wiringDiagramModel, document, theCTProjToLoad.getName(), solutionProjectNode, 
					nodeLoc.B, nodeLoc.D, 60, 60,
					nodeURL, referencedProjectString);
	
		}
		resultY = refProjY;
				
		return resultY;
	}
	
	/**
	 * All component test project nodes are loaded before connecting, for the same lookup reason as
	 * the other-project case.
	 */
	private void B(C.C.K wiringDiagramModel,
			IProject solutionProject, Document document,
			Y solutionProjectNode) {
	
		solutionProject.getName();
		//retrieve the component test project identifiers
		IProject[] refProjArray = WBINatureUtils.getAllWBIComponentTestProjectsFor(solutionProject);
		
		for (int refProjCnt = 0; refProjCnt < refProjArray.length; refProjCnt++) {
			//locate or create the component test project node
			Y loadedCTProject = loadCTProject(wiringDiagramModel, solutionProject, document, solutionProjectNode, refProjArray[refProjCnt]);
		}
		//connect them
		connectCTProjectsInSolution(wiringDiagramModel, solutionProject, document, solutionProjectNode);
	}
	
	private Y A(IProject refProj, C.C.K wiringDiagramModel,
			Document document, Y solutionProjectNode, String solutionName,
			HashMap id2ShellMap, L nodeLoc,
			HashMap<String, String> url2Style) {
		
		return A(refProj, wiringDiagramModel, document, solutionProjectNode, solutionName, id2ShellMap, nodeLoc, url2Style, true, null);
		
	}
	
	/**
	 * Detaches every descendant of y, deepest first, while y itself stays attached to its parent.
	 * For y→c→g, the call on c detaches g from c, and then c is detached from y. The recursion
	 * finishes before the detach loop, so each link is still intact when its own level is
	 * processed.
	 */
	private void I(C.C.K wiringDiagramModel, Y y)
	{
		List<Y> childList = getChildNodesFromGroupNode(wiringDiagramModel, y);
		
		for (Y childY : childList)
		{
			I(wiringDiagramModel, childY);
		}
		for (Y childY : childList)
		{
			removeChildNodeFromGroupNode(wiringDiagramModel, y, childY);
		}
	}	

	/**
	 * A solution import is removed, together with the targets of its outgoing edges, only when
	 * none of its incoming edges comes from an import-node-type node. A solution export is
	 * removed, together with the sources of its incoming edges, only when no outgoing edge reaches
	 * an interface or export node. Removal waits until the scan is done, so the scan sees every
	 * edge as it was at the start.
	 */
	private void D(C.C.K wiringDiagramModel, Y currentProjectDiagramY2) {
		
		//Get all the children of this node
		List<Y> projectSolutionChildren = 
			getChildNodesFromGroupNode(wiringDiagramModel, currentProjectDiagramY2);
		
		List<Y> removeNodes = new ArrayList<Y>();

		
		for (Y childY : projectSolutionChildren){
			
			String nodeType = D((D) wiringDiagramModel, childY);
			
			if ("solution-import-node-type".equals(nodeType)) {
				boolean keepImport = true;
				
				Z inIt = childY.M(); 
				while (inIt.C()) {
					H inEdge = inIt.P();
					Y inEdgeSourceY = (Y)inEdge.W();
					
					String sourceType = D((D) wiringDiagramModel, inEdgeSourceY);
					
					//if the source of an in edge is an import node, the solution import is not removed
					if (sourceType.equals("import-node-type")) {
						keepImport = false;						
					} 
					inIt.B();
				}
				
				if (keepImport) {
					//Add the targets of the out edges to the list of nodes to remove
					Z outIt = childY.H();
					while (outIt.C()) {
						H outEdge = outIt.P();
						removeNodes.add((Y)outEdge.U());
						outIt.B();
					}
					
					//Add the solution import node to the list of nodes to remove
					removeNodes.add(childY);
					
				}
			} else if ("solution-export-node-type".equals(nodeType)) {
				boolean keepExport = true;
				
				Z outIt = childY.H(); 
				while (outIt.C()) {
					H outEdge = outIt.P();
					Y outEdgeTargetY = (Y)outEdge.U();
					String targetType = D((D) wiringDiagramModel, outEdgeTargetY);
					//if the target of an out edge is an interface or export node, the solution export is not removed
					if (targetType.equals("interface-node-type")||
						targetType.equals("export-node-type")) {
						keepExport = false;						
					} 
					outIt.B();
				}
				if (keepExport) {
					//Add the sources of the in edges to the list of nodes to remove
					Z inIt = childY.M();
					while (inIt.C()) {
						H inEdge = inIt.P();
						removeNodes.add((Y)inEdge.W());
						inIt.B();
					}
					
					//Add the solution export node to the list of nodes to remove
					removeNodes.add(childY);
					
				}
			}
		}
		
		//until here, removeNodes contains orphan solution import/export nodes, as well as import or export nodes
		//preceeding them depending on whether they are upstream or downstream of the solution
		
		for (Y removeNode : removeNodes){
			// Nodes with a group parent are also detached from it. Nodes without one, such as
			// solution imports and exports, only lose their descendants.
			Y groupParent = getGroupNodeForChildNode(wiringDiagramModel, removeNode);
			if (groupParent != null){
				I(wiringDiagramModel, removeNode);
				removeChildNodeFromGroupNode(wiringDiagramModel, groupParent, removeNode);
			} else {
				//solution import/export case
				I(wiringDiagramModel, removeNode);
			}
		}

	}
	

	/**
	 * Appends every descendant of modN in depth-first pre-order, so modN→a→b plus modN→c gives [a,
	 * b, c]. modN itself is not added.
	 */
	private void A(C.C.K wiringDiagramModel, Y modN, List<Y> modNodesToTranslate) {
		List<Y> nodes = getChildNodesFromGroupNode(wiringDiagramModel, modN);
		for (Y y : nodes) {
			modNodesToTranslate.add(y);
			A(wiringDiagramModel, y, modNodesToTranslate);
		}
	}
	

	/**
	 * Shifts every descendant by the same deltas. modN itself is not moved here.
	 */
	private void A(C.C.K wiringDiagramModel, Y modN, double xTransDelta, double yTransDelta) {
		List<Y> nodes = getChildNodesFromGroupNode(wiringDiagramModel, modN);
		for (Y y : nodes) {
			// Move Y same delta value as modN
			wiringDiagramModel.B(y, wiringDiagramModel.R(y).B+xTransDelta, wiringDiagramModel.R(y).D+yTransDelta);
			A(wiringDiagramModel, y, xTransDelta,yTransDelta);
		}
	}
	

	/**
	 * Sets the state on y and then on every descendant, where false is the inactive state.
	 */
	private void A(C.C.K wiringDiagramModel, Y y, boolean activeNode)
	{
		SolutionStyleUtils.changeNodeStateTo(wiringDiagramModel, y, activeNode);
		List<?> children = getChildNodesFromGroupNode(wiringDiagramModel, y);
		for (Object cyO : children)
		{
			Y cy = (Y)cyO;
			A(wiringDiagramModel, cy, activeNode);
		}
	}	
}
