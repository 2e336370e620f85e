package com.ibm.wbit.ui.solution.server.rest;
import C.D.Y;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementDefSearcher;
import com.ibm.wbit.index.search.ElementInfo;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.ui.ModuleAndSolutionSearchFilter;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Document;

/**
 * Handler for the REST request interface. B builds the export nodes and their links to solution
 * export nodes from the workspace index.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {
	
	// Collects the export nodes of the project for every export binding kind, creating missing nodes,
	// restyling existing ones and, for all kinds but SCA, linking them to a solution export node.
	private List<Y> B(C.C.K input, Document description, IProject solutionProject, String solutionDisplayName, Y solutionNode, Y exportFolderNode, double x, double y){
		
		// Raw list returned as List<Y>. Only Y nodes are ever added: export nodes in kind order
		// (SCA, HTTP, WS, MQ, JMS, MQ/JMS, email, flat file, FTP, iSeries, JDBC, JD Edwards,
		// Oracle, PeopleSoft, SAP, Siebel). It never holds the solution export nodes.
		List exportNodes = new ArrayList();
		// One searcher is reused for all sixteen export kinds.
		ElementDefSearcher elSearch = new ElementDefSearcher();
		
		// Second segment of every node URL built below.
		String pName = solutionProject.getName();
		
		// Shared by every search; nothing in this method cancels it.
		NullProgressMonitor monitor = new NullProgressMonitor();
		
		try {
			
			// SCA exports. A new filter on solutionProject is built for each search.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_SCA,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					// The search can return elements of other types inside a matching definition.
					// Only elements whose type equals the queried kind are turned into nodes; the
					// rest are skipped.
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_SCA.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						// Everything after the last "/" becomes the display label. With no "/",
						// the whole local name is used.
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							// For "a/b/Exp1" the label is "Exp1". A local name ending in "/"
							// yields an empty label. The URL below still uses the full local name,
							// so two exports with the same last segment get the same label but
							// different nodes.
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						// Node URL used as the lookup key: solution display name, project name,
						// the fixed "export-node-type" and the full local name, joined by ":". For
						// solution "Sol", project "P" and local name "a/b/Exp1" it is
						// "Sol:P:export-node-type:a/b/Exp1". The binding kind is not part of the
						// key, so an export whose binding changed between runs maps to the same
						// node and is only restyled below.
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						// A non-null result means the node already exists for this key, so nothing
						// new is created. Running the method again therefore reuses the existing
						// export nodes.
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);
						
						
						
						if (nodeForURL == null){
							
							// Every node created in this call is placed at the same x and y, under
							// exportFolderNode, with the kind's style string.
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"sca_ex", 
									false);
							
						}else{
							
							// An existing node keeps its identity and position; only its style is
							// brought in line with the kind being processed now, so it follows a
							// binding change.
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							// The style string here must match the one passed to createExport
							// above; if they differ, every run restyles the node again.
							if (!"sca_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "sca_ex");
								
							}
							
						}
						
						// Added whether the node was found or created. Nothing checks for
						// duplicates, so the same node can appear more than once in the list.
						exportNodes.add(nodeForURL);
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		////// FOR HTTP /////
		try {
			// Each kind has its own try block. An InterruptedException from one search drops only
			// the rest of that kind, and the following kinds still run, so the returned list can
			// be partial. From HTTP on, every kind also gets a solution export node and an edge.
			// The SCA block above adds nodes only.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_HTTP,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_HTTP.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"http_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"http_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "http_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						// Key of the solution-level counterpart: the export node URL plus
						// ":soln_export". For the example above it is
						// "Sol:P:export-node-type:a/b/Exp1:soln_export". Each export gets its own
						// solution export node, never a shared one.
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						// Looked up after the export node is resolved, so the edge below always
						// has both ends.
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							// Created under solutionNode, not under exportFolderNode, which holds
							// only the export nodes.
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						// The edge runs from the solution export node to the export node. It is
						// requested for every matching export, whether or not either node was just
						// created.
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		//////// WS
		try {
			// Web service binding. Same steps as HTTP, with style "ws_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_WITH_WEBSERVICEBINDING,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_WITH_WEBSERVICEBINDING.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"ws_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"ws_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "ws_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		//////// MQ
		
		try {
			// MQ binding, style "mq_ex". It is a separate search from the combined MQ/JMS kind
			// further down.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_MQ,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_MQ.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"mq_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"mq_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "mq_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		//////// JMS
		
		try {
			// JMS binding, style "jms_ex". Separate from the combined MQ/JMS kind.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_JMS,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_JMS.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"jms_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"jms_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "jms_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		//////// MQ/JMS 
		
		
		try {
			// Combined MQ/JMS binding, style "mq_jms_ex". Because the node key holds no kind, an
			// export matched here and by a plain MQ or JMS search shares one node, and the later
			// block sets the final style.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_MQ_JMS,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_MQ_JMS.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"mq_jms_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"mq_jms_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "mq_jms_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		/////// EMAIL
		
		try {
			// Email binding, style "email_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_EMAIL,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_EMAIL.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"email_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"email_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "email_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		//////// Flat File
		
		try {
			// Flat file binding, style "flatfile_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_FLAT_FILE,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_FLAT_FILE.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"flatfile_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"flatfile_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "flatfile_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		///////// FTP
		
		try {
			// FTP binding, style "ftp_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_FTP,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_FTP.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"ftp_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"ftp_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "ftp_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		
		///////// iSeries
		
		
		try {
			// iSeries binding, style "iseries_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_ISERIES,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_ISERIES.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"iseries_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"iseries_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "iseries_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		///////// JDBC
		
		try {
			// JDBC binding, style "jdbc_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_JDBC,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_JDBC.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"jdbc_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"jdbc_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "jdbc_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		///////// JD EDWARDS

		
		try {
			// JD Edwards binding, style "jdedwards_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_JDEDWARDS,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_JDEDWARDS.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"jdedwards_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"jdedwards_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "jdedwards_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		///////// ORACLE

		
		try {
			// Oracle binding, style "oracle_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_ORACLE,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_ORACLE.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"oracle_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"oracle_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "oracle_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		///////// PEOPLESOFT

		
		try {
			// PeopleSoft binding, style "psoft_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_PEOPLESOFT,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_PEOPLESOFT.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"psoft_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"psoft_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "psoft_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}

		
		///////// SAP

		
		try {
			// SAP binding, style "sap_ex".
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_SAP,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_SAP.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"sap_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"sap_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "sap_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		///////// SIEBEL
		
		try {
			// Siebel binding, style "siebel_ex". It is the last kind, so its styling wins for any
			// node reached by several kinds.
			ElementDefInfo[] targetOEInfos = elSearch.findElementDefs(
					WIDIndexConstants.INDEX_QNAME_EXPORT_SIEBEL,
					new ModuleAndSolutionSearchFilter(solutionProject, false),
					monitor);
			
			for (ElementDefInfo opr : targetOEInfos) {
				
				ElementInfo[] eInfos = opr.getElements();
				
				for (ElementInfo einfo : eInfos) {
					
					if (WIDIndexConstants.INDEX_QNAME_EXPORT_SIEBEL.equals(einfo.getElement().type)){
						
						String exportNodeDisplayLabel = "";
						
						int exportLabStart = einfo.getElement().name.getLocalName().lastIndexOf("/");
						
						if (exportLabStart == -1){
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName();
						
						}else{
							
							exportNodeDisplayLabel = einfo.getElement().name.getLocalName().substring(exportLabStart + 1);
							
						}
						
						String exportNodeURL = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName();
						
						
						Y nodeForURL = getNodeFromNodeURL(input, exportNodeURL);

												
						if (nodeForURL == null){
							
							nodeForURL = SolutionNodeFactory.createExport(input, 
									description, exportNodeDisplayLabel, 
									exportFolderNode, 
									x, y, 
									exportNodeURL, 
									"siebel_ex", 
									false);
							
						}else{
							
							String styleOfExport = SolutionStyleUtils.getExportNodeStyle(input, nodeForURL);
							
							if (!"siebel_ex".equals(styleOfExport)){
								
								SolutionStyleUtils.changeExportNodeStyle(input, nodeForURL, "siebel_ex");
								
							}
							
						}
						
						exportNodes.add(nodeForURL);
						
						String exportNodeURLForCon = solutionDisplayName + ":"
								+ pName + ":"
								+ "export-node-type" + ":"
								+ einfo .getElement().name.getLocalName() + ":"
								+ "soln_export";
						
						
						Y solutionExportNode = getNodeFromNodeURL(input, exportNodeURLForCon);
						
						
						if (solutionExportNode == null){
							
							solutionExportNode = SolutionNodeFactory.createSolutionExport(input, description, solutionNode, solutionDisplayName, exportNodeURLForCon);
							
						}
						
						SolutionNodeFactory.createEdge(input, description, solutionExportNode, nodeForURL);
						
						
						
					}
					
				}
				
			}
		}catch (InterruptedException e){ //drown the interrupted exception quietly
			
		}
		
		// Never null. It is empty when the project has no matching exports or every search was
		// interrupted.
		return exportNodes;
		
	}

}
