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
 * Request handler for the solution diagram; createImportNodes adds or restyles one node per import
 * found in a project's index.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {

	private static final long DEFAULT_VERSION = 1;
	
	/*
	 * Walks the project's element definitions for each import kind, and creates or restyles the
	 * matching diagram nodes. Every import except SCA is also linked by an edge to its solution import.
	 */
	private List<Y> createImportNodes(C.C.K d, Document document, IProject project,
			String projectURL, Y solutionNode, Y projectNode, double x_3, double y_3) {
		
		// Holds only import nodes, found or created, in block order: SCA, HTTP, web service, MQ,
		// JMS, MQ JMS, CICS, IMS, email, flat file, FTP, iSeries, JDBC, JDEdwards, Oracle,
		// PeopleSoft, SAP, Siebel. Solution import nodes are never added, and with no matches the
		// list comes back empty, not null.
		List<Y> newNodes = new ArrayList<Y>();
		
		// use ElementDefSearcher to iterate over import types and look for elements of that type in the project
		ElementDefSearcher elementDefSearcher = new ElementDefSearcher();
		// Read once and built into every node key; a null project fails here, before any search
		// runs.
		String projectName = project.getName();
		// One monitor serves every search. Nothing in this method reports progress to it or
		// cancels it.
		NullProgressMonitor monitor = new NullProgressMonitor();
		
		// Each import kind has its own try block, so an InterruptedException ends only that kind's
		// search or loop. Nodes already added stay in the list, the later kinds are still
		// searched, and the method still returns normally.
		try {
			// get sca import elements
			ElementDefInfo[] imps_sca = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SCA, new ModuleAndSolutionSearchFilter(project, false), monitor );
			
			// determine name for import element
			for (ElementDefInfo imp_sca : imps_sca) {
				for (ElementInfo info : imp_sca.getElements()) {					
					// Only elements whose type equals the kind just searched get a node; any other
					// element in the result is skipped.
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_SCA.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						// The label is the text after the last "/" of the local name, so
						// "a/b/OrderImport" gives "OrderImport". A name with no "/" is used whole,
						// and a name ending in "/" gives an empty label.
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						// The lookup key uses the full local name, not the label, so "a/X" and
						// "b/X" become two nodes that both show "X". For projectURL "p", project
						// "Mod" and local name "a/X" the key is "p:Mod:a/X".
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						// A node already in the diagram keeps its position and only has its style
						// brought in line. x_3 and y_3 are used only for nodes created here, so
						// every new import in one call starts at the same point.
						if(imp == null) {
							// create import node; sca import has no soln import
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "sca_imp", false);
						} else {
							// check if import has the sca style
							if(!"sca_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "sca_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// HTTP imports take the same steps as SCA, plus one solution import and one edge per
		// import.
		try {
			// get http import elements
			ElementDefInfo[] imps_http = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_HTTP, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_http : imps_http) {
				for (ElementInfo info : imp_http.getElements()) {		
					
					// Same type filter as in the SCA block, here against the HTTP kind.
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_HTTP.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "http_imp", false);
						} else {
							// check if import has the http style
							if(!"http_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "http_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is an http soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						// The solution import key is the import key plus ":soln_import", for
						// example "p:Mod:a/X:soln_import". Each import therefore gets its own
						// solution import, not one shared per kind.
						Y imp_http_soln = getNodeFromNodeURL(d, solnImpURL);
						// Only a missing solution import is created; an existing one is reused
						// unchanged. The edge below is requested every time, whether the two nodes
						// were just found or just created.
						if(imp_http_soln == null) {
							imp_http_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_http_soln);
						
					}
						
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// The blocks run in a fixed order. A node found here whose key also matched an earlier
		// kind gets this block's style, so the last kind to match a key decides its style. Apart
		// from the kind constant and "ws_imp", this block follows the HTTP steps.
		try {
			// get ws import elements
			ElementDefInfo[] imps_ws = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_WITH_WEBSERVICEBINDING, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ws : imps_ws) {
				for (ElementInfo info : imp_ws.getElements()) {		
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_WITH_WEBSERVICEBINDING.equals(info.getElement().type)) {
						
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "ws_imp", false);
						} else {
							// check if import has the ws style
							if(!"ws_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "ws_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a ws soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ws_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ws_soln == null) {
							imp_ws_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ws_soln);
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		
		// Same steps as the HTTP block, for MQ imports with style "mq_imp".
		try {
			// get mq import elements
			ElementDefInfo[] imps_mq = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_MQ, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_mq : imps_mq) {
				for (ElementInfo info : imp_mq.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_MQ.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "mq_imp", false);
						} else {
							// check if import has the mq style
							if(!"mq_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "mq_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is an mq soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_mq_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_mq_soln == null) {
							imp_mq_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_mq_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for JMS imports with style "jms_imp".
		try {
			// get jms import elements
			ElementDefInfo[] imps_jms = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_JMS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_jms : imps_jms) {
				for (ElementInfo info : imp_jms.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_JMS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "jms_imp", false);
						} else {
							// check if import has the jms style
							if(!"jms_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "jms_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is a jms soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_jms_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_jms_soln == null) {
							imp_jms_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_jms_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for MQ JMS imports with style "mq_jms_imp". This kind has
		// its own constant, so it is searched separately from plain MQ and JMS.
		try {
			// get mq jms import elements
			ElementDefInfo[] imps_mq_jms = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_MQ_JMS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_mq_jms : imps_mq_jms) {
				for (ElementInfo info : imp_mq_jms.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_MQ_JMS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "mq_jms_imp", false);
						} else {
							// check if import has the mq jms style
							if(!"mq_jms_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "mq_jms_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			
						
						// ensure there is an mq jms soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_mq_jms_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_mq_jms_soln == null) {
							imp_mq_jms_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_mq_jms_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for CICS imports with style "cics_imp".
		try {
			// get cics import elements
			ElementDefInfo[] imps_cics = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_CICS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_cics : imps_cics) {
				for (ElementInfo info : imp_cics.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_CICS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "cics_imp", false);
						} else {
							// check if import has the cics style
							if(!"cics_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "cics_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a cics soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_cics_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_cics_soln == null) {
							imp_cics_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_cics_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for IMS imports with style "ims_imp".
		try {
			// get ims import elements
			ElementDefInfo[] imps_ims = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_IMS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ims : imps_ims) {
				for (ElementInfo info : imp_ims.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_IMS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "ims_imp", false);
						} else {
							// check if import has the ims style
							if(!"ims_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "ims_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an ims soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ims_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ims_soln == null) {
							imp_ims_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ims_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for email imports with style "email_imp".
		try {
			// get email import elements
			ElementDefInfo[] imps_email = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_EMAIL, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_email : imps_email) {
				for (ElementInfo info : imp_email.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_EMAIL.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "email_imp", false);
						} else {
							// check if import has the email style
							if(!"email_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "email_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an email soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_email_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_email_soln == null) {
							imp_email_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_email_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}

		// Same steps as the HTTP block, for flat file imports with style "flatfile_imp".
		try {
			// get flat file import elements
			ElementDefInfo[] imps_ff = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_FLAT_FILE, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ff : imps_ff) {
				for (ElementInfo info : imp_ff.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_FLAT_FILE.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "flatfile_imp", false);
						} else {
							// check if import has the flat file style
							if(!"flatfile_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "flatfile_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a flat file soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ff_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ff_soln == null) {
							imp_ff_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ff_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for FTP imports with style "ftp_imp".
		try {
			// get ftp import elements
			ElementDefInfo[] imps_ftp = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_FTP, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_ftp : imps_ftp) {
				for (ElementInfo info : imp_ftp.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_FTP.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "ftp_imp", false);
						} else {
							// check if import has the ftp style
							if(!"ftp_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "ftp_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an ftp soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_ftp_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_ftp_soln == null) {
							imp_ftp_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_ftp_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for iSeries imports with style "iseries_imp".
		try {
			// get iseries import elements
			ElementDefInfo[] imps_iseries = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_ISERIES, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_iseries : imps_iseries) {
				for (ElementInfo info : imp_iseries.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_ISERIES.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "iseries_imp", false);
						} else {
							// check if import has the iseries style
							if(!"iseries_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "iseries_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an iseries soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_iseries_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_iseries_soln == null) {
							imp_iseries_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_iseries_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for JDBC imports with style "jdbc_imp".
		try {
			// get JDBC import elements
			ElementDefInfo[] imps_jdbc = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_JDBC, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_jdbc : imps_jdbc) {
				for (ElementInfo info : imp_jdbc.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_JDBC.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "jdbc_imp", false);
						} else {
							// check if import has the JDBC style
							if(!"jdbc_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "jdbc_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a JDBC soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_jdbc_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_jdbc_soln == null) {
							imp_jdbc_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_jdbc_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for JDEdwards imports with style "jdedwards_imp".
		try {
			// get JDEdwards import elements
			ElementDefInfo[] imps_jde = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_JDEDWARDS, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_jde : imps_jde) {
				for (ElementInfo info : imp_jde.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_JDEDWARDS.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "jdedwards_imp", false);
						} else {
							// check if import has the JDEdwards style
							if(!"jdedwards_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "jdedwards_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a JDEdwards soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_jde_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_jde_soln == null) {
							imp_jde_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_jde_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Same steps as the HTTP block, for Oracle imports with style "oracle_imp".
		try {
			// get oracle import elements
			ElementDefInfo[] imps_oracle = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_ORACLE, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_oracle : imps_oracle) {
				for (ElementInfo info : imp_oracle.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_ORACLE.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "oracle_imp", false);
						} else {
							// check if import has the oracle style
							if(!"oracle_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "oracle_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is an oracle soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_oracle_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_oracle_soln == null) {
							imp_oracle_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_oracle_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}		
		
		// Same steps as the HTTP block, for PeopleSoft imports with style "psoft_imp".
		try {
			// get peoplesoft import elements
			ElementDefInfo[] imps_psoft = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_PEOPLESOFT, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_psoft : imps_psoft) {
				for (ElementInfo info : imp_psoft.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_PEOPLESOFT.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "psoft_imp", false);
						} else {
							// check if import has the peoplesoft style
							if(!"psoft_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "psoft_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a peoplesoft soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_psoft_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_psoft_soln == null) {
							imp_psoft_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_psoft_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}	
		
		// Same steps as the HTTP block, for SAP imports with style "sap_imp".
		try {
			// get SAP import elements
			ElementDefInfo[] imps_sap = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SAP, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_sap : imps_sap) {
				for (ElementInfo info : imp_sap.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_SAP.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "sap_imp", false);
						} else {
							// check if import has the SAP style
							if(!"sap_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "sap_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a SAP soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_sap_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_sap_soln == null) {
							imp_sap_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_sap_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}					
		
		
		// Same steps as the HTTP block, for Siebel imports with style "siebel_imp". This is the
		// last kind searched, so its style wins for any key that an earlier block also matched.
		try {
			// get Siebel import elements
			ElementDefInfo[] imps_siebel = elementDefSearcher.findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SIEBEL, new ModuleAndSolutionSearchFilter(project, false), monitor );
						
			// determine name for import element
			for (ElementDefInfo imp_siebel : imps_siebel) {
				for (ElementInfo info : imp_siebel.getElements()) {		
					
					if (WIDIndexConstants.INDEX_QNAME_IMPORT_SIEBEL.equals(info.getElement().type)) {
						String impLabel = ""; // label shown in the node
						int impLabelIndex = info.getElement().name.getLocalName().lastIndexOf("/");
						if(impLabelIndex == -1)
						{
							impLabel = info.getElement().name.getLocalName();
						} else {
							impLabel = info.getElement().name.getLocalName().substring(impLabelIndex+1);
						}
						
						// check to see if the node already exists in the current diagram
						String impNodeURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName();
						Y imp = getNodeFromNodeURL(d, impNodeURL);
						
						if(imp == null) {
							// create import node
							imp = SolutionNodeFactory.createImport(d, document, impLabel, projectNode, x_3, y_3, impNodeURL, "siebel_imp", false);
						} else {
							// check if import has the Siebel style
							if(!"siebel_imp".equals( SolutionStyleUtils.getImportNodeStyle(d, imp))) {
								// change style
								SolutionStyleUtils.changeImportNodeStyle(d, imp, "siebel_imp");
							}
						}
						
						// add node to newNodes
						newNodes.add(imp);			

						// ensure there is a Siebel soln import
						String solnImpURL = projectURL + ":" + projectName + ":" + info.getElement().name.getLocalName() + ":" + "soln_import";
						Y imp_siebel_soln = getNodeFromNodeURL(d, solnImpURL);
						if(imp_siebel_soln == null) {
							imp_siebel_soln =  SolutionNodeFactory.createSolutionImport(d, document, solutionNode, projectURL, solnImpURL);
						} 
						
						// create an edge between imp and imp_soln 
						SolutionNodeFactory.createEdge(d, document, imp, imp_siebel_soln);
						
					}
				}
			}
		} catch(InterruptedException ie) {
			
		}
		
		// Returned even when some searches were interrupted, holding whatever the finished parts
		// added.
		return newNodes;		
	}

}
