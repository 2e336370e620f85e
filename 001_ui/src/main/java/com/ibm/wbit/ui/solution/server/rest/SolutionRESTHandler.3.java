package com.ibm.wbit.ui.solution.server.rest;

import C.D.D;
import C.D.E;
import C.D.H;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.component.handler.IQosExtension;
import com.ibm.wbit.project.nature.WBINatureUtils;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SolutionRESTHandler implements IRESTAPIRequestHandler {
	
	//Constants
	private static final long A = 1L;
	
	//Filtering
	protected HashMap fOriginalOrder = new HashMap();
	
	
	//helper function to find and filter out empty system
	//nodes they are the ones without any edges that is not invisible
	private void B(C.C.K graph)
	{
		// For the system and external-module node types below, a node is removed when none of its
		// edges has a visible style. Other node types are never removed here.
		for(E nIter = graph.O(); nIter.C();){
			Y node = nIter.N();
			String nodeType = D((D) graph, node);
			if("mq-system-node-type".equals(nodeType) ||
				"jms-system-node-type".equals(nodeType) ||
				"http-system-node-type".equals(nodeType) ||
				"bean-system-node-type".equals(nodeType) ||
				"ws-system-node-type".equals(nodeType) ||
				"other-ext-module-node-type".equals(nodeType) ||
				"other-mediation-module-node-type".equals(nodeType) ||
				"other-solution-node-type".equals(nodeType) ||
				"flat-system-node-type".equals(nodeType) ||
				"cics-system-node-type".equals(nodeType) ||
				"email-system-node-type".equals(nodeType) ||
				"ftp-system-node-type".equals(nodeType) ||
				"ims-system-node-type".equals(nodeType) ||
				"iseries-system-node-type".equals(nodeType) ||
				"jde-system-node-type".equals(nodeType) ||
				"jdbc-system-node-type".equals(nodeType) ||
				"oracle-system-node-type".equals(nodeType) ||
				"people-system-node-type".equals(nodeType) ||
				"sap-system-node-type".equals(nodeType) ||
				"siebel-system-node-type".equals(nodeType)) {
				
				int visibleEdgeCount = 0;
				
				//Count the edges that are not invisible
				for(Z eIter = node.J(); eIter.C();)
				{
					if(!SolutionStyleUtils.isInvisibleEdgeStyle(graph, eIter.P()))
					{
						visibleEdgeCount++;
					}
					eIter.B();
				}
				
				//Remove the node when it has no visible edges
				if(visibleEdgeCount==0)
				{
					graph.B(node);
				}
			}
			
			nIter.B();
		}
	}
	
	//Filter edges we dont wish to see due to selected projects and invisible edges
	//Assumes that the nodes already exist in the graph
	private void A(C.C.K graph, Y root, Set<IProject> selectedProjects)
	{
		// Names are collected once so each edge check is a set lookup; a null selection leaves the
		// set empty.
		HashSet<String> selectedProjectNames = new HashSet<String>();
		if(selectedProjects!=null)
		{
			for(IProject p1 : selectedProjects)
				selectedProjectNames.add(p1.getName());
		}
		
		Z eIter = graph.E();
		// Nodes and edges are only collected during the walk and removed after it, so the edge
		// iteration never sees the graph change. Lists guarded by contains keep insertion order
		// without duplicates.
		List<Y> invisibleNodes = new ArrayList<Y>();
		List<H> invisibleEdges = new ArrayList<H>();
		while(eIter.C())
		{
			H edge = eIter.P();
			Y srcNode = edge.W();
			Y tgtNode = edge.U();
			
			//Handle edges that are not invisible
			if(!SolutionStyleUtils.isInvisibleEdgeStyle(graph, edge))
			{
				
				String srcNodeType = D((D) graph, srcNode);
				
				String tgtNodeType = D((D) graph, tgtNode);
				
				//Filter List Nodes
				if(("library-node-type".equals(srcNodeType)
						|| "library-node-type".equals(tgtNodeType)
						|| "otherprojects-node-type".equals(srcNodeType)
						|| "otherprojects-node-type".equals(tgtNodeType)
						|| "comptest-node-type".equals(srcNodeType)
						|| "comptest-node-type".equals(tgtNodeType)
				)){
					// Edges touching library, other-project or component-test nodes are hidden
					// even when the project filter below skips the edge, because this check runs
					// first.
					if(!invisibleEdges.contains(edge))
					invisibleEdges.add(edge);
				}
							
				//Filter Project List
				if(selectedProjects!=null && selectedProjects.size()!=0)
				{
					String srcProjectName = E((D) graph, srcNode);
					
					String tgtProjectName = E((D) graph, tgtNode);
					
					// An edge is skipped only when neither end is in a selected project; one
					// selected end is enough. An empty or null selection turns this filter off.
					if(!selectedProjectNames.contains(srcProjectName) && !selectedProjectNames.contains(tgtProjectName))
					{
					    //Skip edges outside the selected projects
						eIter.B();
						continue;
					}
				}
				
				// This chain is ordered and only the first matching branch runs. An import paired
				// with a solution import is matched before the lone solution-import rule. An
				// import-to-export edge hides both of its ends and the edge itself.
				if("import-node-type".equals(srcNodeType) && "solution-import-node-type".equals(tgtNodeType))
				{
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				}else if("import-node-type".equals(tgtNodeType) && "solution-import-node-type".equals(srcNodeType))
				{
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
				}else if("export-node-type".equals(srcNodeType) && "solution-export-node-type".equals(tgtNodeType))
				{
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				}else if("export-node-type".equals(tgtNodeType) && "solution-export-node-type".equals(srcNodeType))
				{
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
				}else if("solution-export-node-type".equals(tgtNodeType))
				{
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				} else if ("solution-import-node-type".equals(srcNodeType)) {
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
				} else if ("import-node-type".equals(srcNodeType) &&
						"export-node-type".equals(tgtNodeType)) {
					
					if(!invisibleEdges.contains(edge))
					invisibleEdges.add(edge);
					
					if(!invisibleNodes.contains(srcNode))
					invisibleNodes.add(srcNode);
					
					if(!invisibleNodes.contains(tgtNode))
					invisibleNodes.add(tgtNode);
				}				
			}
			else
			{
				// An invisible edge is removed only when both end projects resolve and are
				// accessible. Empty names and names that are not valid path segments leave it in
				// place.
				String srcProjectName = E((D) graph, srcNode);
				
				String tgtProjectName = E((D) graph, tgtNode);
				
				if(selectedProjects==null || selectedProjects.size()==0 || 
						selectedProjectNames.contains(srcProjectName) || selectedProjectNames.contains(tgtProjectName))
				{
					IProject fromProject = null;
					if(!"".equals(srcProjectName) && new Path("").isValidSegment(srcProjectName))
						fromProject = A(srcProjectName);
					
					IProject toProject = null;
					if(!"".equals(tgtProjectName) && new Path("").isValidSegment(tgtProjectName))
						toProject = A(tgtProjectName);
				
					if(fromProject!=null && toProject!=null && fromProject.isAccessible() && toProject.isAccessible())
					{
						invisibleEdges.add(edge);
					}
						
					
				}
			}
				
			eIter.B();
		}
		
		//Remove the assigned invisible nodes
		for(Y node : invisibleNodes)
		{
			Y grpNode = getGroupNodeForChildNode(graph, node);
			I(graph, node);
			removeChildNodeFromGroupNode(graph, grpNode, node);			
		}
		
		//Remove the assigned invisible edges
		for(H edge : invisibleEdges)
		{
			if(graph.C(edge))
			{
				graph.H(edge);
			}
		}
	}

	/**
	 * Returns the value attribute of the first graphml "style" child under an ImportNodeStyle or
	 * ExportNodeStyle element, or an empty string when none is found. DOM getAttribute returns ""
	 * rather than null for a missing attribute, so the first matching style element wins even when
	 * it has no value.
	 */
	protected String getImportExportNodeStyle(C.C.K graph, Y node) {
		String result = "";
		
		M nodeStyleMap = ((M)graph.B("NodeStyle"));
		
		NodeList domList = ((DocumentFragment) nodeStyleMap.get(node)).getChildNodes();


		for (int cnt=0; cnt < domList.getLength(); cnt++) {
			Node nde = domList.item(cnt);

			String nsuri = nde.getNamespaceURI();
			
			if ( "http://www.yworks.com/xml/graphml".equals(nsuri) && "ImportNodeStyle".equals(nde.getLocalName()) && nde instanceof Element) {
				
				// get style value
				NodeList cnl = ((Element)nde).getChildNodes();
				for (int cnt1=0; cnt1 < cnl.getLength(); cnt1++) {
					Node cnd = cnl.item(cnt1);
					if ( "http://www.yworks.com/xml/graphml".equals(cnd.getNamespaceURI()) && "style".equals(cnd.getLocalName()) && cnd instanceof Element) {
						String classname =  ( (Element) cnd ).getAttribute("value");
						if ( classname != null ) {
							return classname;
						}
						
					}
				}
			} else if ( "http://www.yworks.com/xml/graphml".equals(nsuri) && 
					"ExportNodeStyle"
					.equals(nde.getLocalName()) && nde instanceof Element) {
					// get style value
					NodeList cnl = ((Element)nde).getChildNodes();
					for (int cnt1=0; cnt1 < cnl.getLength(); cnt1++) {
						Node cnd = cnl.item(cnt1);
						if ( "http://www.yworks.com/xml/graphml".equals(cnd.getNamespaceURI()) && "style".equals(cnd.getLocalName()) && cnd instanceof Element) {
							String classname =  ( (Element) cnd ).getAttribute("value");
							if ( classname != null ) {
								return classname;
							}
						}
					}
			}
		}
		return result;
	}

	

	
		
	/**
	 * filter update
	 * @param parameters
	 * @param stream
	 * @throws IOException
	 */
	protected void handleFilterUpdate(Map parameters, OutputStream stream) throws IOException {
		// Each parameter is a String[] and only its first value is used; a missing hideLib,
		// hideOtherProjs or graphml entry fails here.
		String hideLibs = ((String[]) parameters.get("hideLib"))[0];
		String hideOtherProjs = ((String[]) parameters.get("hideOtherProjs"))[0];
		String graphml = ((String[]) parameters.get("graphml"))[0];
		StringBuffer graphxml = new StringBuffer( graphml ); // graph markup as xml (no fixups need below)
		ByteArrayInputStream graphStream = new ByteArrayInputStream( graphxml.toString().getBytes(Charset.forName("UTF-8")) ); 
		
		// read from client
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(graphStream, graph);
		
		// Each node's entry is then replaced by node.R() boxed through its string form, so R()
		// must print as an integer.
		fOriginalOrder = new HashMap(graph.F());
		
		//Get the original ordering again so we don't get changes to z order
		for(E nIter = graph.O(); nIter.C();){
			Y node = nIter.N();
			
			fOriginalOrder.put(node,Integer.valueOf(node.R()+""));
			nIter.B();
		}
		
		// get node map
		M nodeMap = (M) graph.B("node-2-nodetype");
		
		boolean hideLibraries = false;
		boolean hideOthersProject = false;

		// Only the exact string "true" sets a flag; any other value, including "TRUE", leaves it
		// false.
		if ("true".equals(hideLibs)) {
			hideLibraries = true;
		}
		
		if ("true".equals(hideOtherProjs)) {
			hideOthersProject = true;
		}
		
		//Get solution projects
		IProject[] solutionProjects = A(graph);
		
		// Projects whose name has no node in the graph are skipped. A fresh empty Document is
		// built for each load, and a parser configuration failure is rethrown as
		// SolutionRESTHandlerException.
		for(int i=0;i < solutionProjects.length;i++){
			if(!hideLibraries){
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.newDocument();
					IProject solutionProject = solutionProjects[i];
					Y root = getURL2NodeMap(graph).get(solutionProject.getName());
					if(root!=null)
					{
						loadLibrariesInSolution(graph, solutionProject, doc, root);
					}
				} catch (javax.xml.parsers.ParserConfigurationException e) { 
					throw new SolutionRESTHandlerException("error loading lib in solution graph", e);
				}
			}
			
			if(!hideOthersProject){
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.newDocument();
					IProject solutionProject = solutionProjects[i];
					Y root = getURL2NodeMap(graph).get(solutionProject.getName());
					if(root!=null)
					{
						A(graph, solutionProject, doc, root);						
		    	    	B(graph, solutionProject, doc, root);
					}
				} catch (javax.xml.parsers.ParserConfigurationException e) { 
					throw new SolutionRESTHandlerException("error loading proj in solution graph", e);
				}
			}
		}
		
		//remove hidden library and other project nodes after load
		for (E nIter = graph.O(); (hideLibraries || hideOthersProject) && nIter.C();) {
			Y node = nIter.N();
			
			String type = (String)nodeMap.get(node);
			
			// A hidden node loses all its edges. It is detached through
			// removeChildNodeFromGroupNode only when it has a containing group.
			if(type!=null && type.equals("library-node-type") &&  hideLibraries ) {
				
				//remove edges and any group dependency
				for (Z eIter = node.J() ; eIter.C();) {
					
					H edge = eIter.P();
					graph.H(edge);
					

					eIter.B();
				}
				Y containerNode = getGroupNodeForChildNode(graph, node);
				
				if(containerNode!=null)
				{
					removeChildNodeFromGroupNode(graph, containerNode, node);
				}							
			
			} else if(type!=null && ( type.equals("otherprojects-node-type") || type.equals("comptest-node-type") ) && hideOthersProject ) {
				
				for (Z eIter = node.J() ; eIter.C();) {
					
					H edge = eIter.P();
					graph.H(edge);
					
					
					eIter.B();
				}

				Y containerNode = getGroupNodeForChildNode(graph, node);
				
				if(containerNode!=null)
				{
					removeChildNodeFromGroupNode(graph, containerNode, node);
				}	
			}
			nIter.B();
		}
		
		//Reorder the nodes using the node order comparator
		Y[] nodes = graph.d();

		// Sorting with fNodeOrderComparator and passing each node to graph.H in that order
		// reapplies the order recorded in fOriginalOrder, so filtering does not change z order.
		Arrays.sort(nodes,fNodeOrderComparator);
		
		for (int i = 0; i < nodes.length; i++) {
			
			graph.H(nodes[i]);
		}


		
		doLayoutGraph(graph);

		
		sendGraph(graph,stream);
	}
	
	
	private IProject[] A(C.C.K graph)
	{
		//Get solution projects
		List<IProject> solutionProjectsList = new ArrayList<IProject>();
		
		M nodeMap = ((M) graph.B("node-2-nodetype"));
		
		M urlMap = ((M) graph.B("node-2-nodeurl"));
		
		for (E nIter = graph.O(); nIter.C();) {
			Y node = nIter.N();
			
			// Every node needs a node-type entry, or the cast and equals fail. Only solution nodes
			// whose non-empty URL names a WBI solution project are returned.
			if (((String)nodeMap.get(node)).equals("solution-node-type")) {
				
				String url = (String) urlMap.get(node);
				if(url!=null && !url.equals(""))
				{
					IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(url);
					if(WBINatureUtils.isWBISolutionProject(p))
						solutionProjectsList.add(p);
				}
			}
			
			nIter.B();
		}
		
		IProject solutionProjects[] = solutionProjectsList.toArray(new IProject[0]);
		
		return solutionProjects;
		
	}
	
	/**
	 * removes a child from its group node
	 * @param groupNode
	 * @param childNode
	 */
	protected void removeChildNodeFromGroupNode(C.C.K graph, Y groupNode, Y childNode ) {
		
		// Any null argument makes this a no-op.
		if(graph==null || groupNode == null || childNode==null)
			return;
		
		M map = ((M) graph.B("groupNode-2-containingNode"));
		
		//Get nodeID key
		String nodeID = getIDForNode(graph, childNode);
		
		Object groupObj = map.get(groupNode);
	
		// The child list is stored either as an ArrayList of node IDs or as a string such as "[a,
		// b, c]"; any other value leaves the map unchanged.
		if(groupObj!=null && groupObj instanceof ArrayList) 
		{
			ArrayList objList = (ArrayList) groupObj;
			//Foreach on objList using NodeID to remove
			for(Iterator iter = objList.iterator();iter.hasNext();)
			{
				String id = (String) iter.next();
				if(id!=null)
				{
					if(id.equals(nodeID))
					{
						iter.remove();
					}
				}
			}
			//Reset the child list
			map.A(groupNode, objList);
		} else if(groupObj!=null && groupObj instanceof String) 
		{
			String strList = (String)groupObj;
			
			//Strip off the first and last character
			//Split with , and trim each value to get array
			//Add values it to list
			//rebuild the string
			strList = strList.substring(1,strList.length()-1);
			String strArr[]=strList.split(",");
			String rebuiltList[]= new String[strArr.length-1];
			int index=0;
			for(int i=0; i<strArr.length; i++)
			{
				String id = strArr[i];
				id = id.trim();
				if(id!=null)
				{
					if(!id.equals(nodeID))
					{
						rebuiltList[index]=id;
						index++;
					}
				}
			}
			//Rebuild list
			strList="";
			for(int i=0; i<rebuiltList.length; i++)
			{
				String rebuledVal = rebuiltList[i];
				strList+= rebuledVal + ", ";
			}
			// The trailing ", " is stripped; an empty result is stored as "[]".
			if(strList.length()>0 && strList.endsWith(", "))
				strList = strList.substring(0, strList.length()-2);
			
			//Reset the child list
			map.A(groupNode, "[" + strList + "]");
		}
		
		// The child is passed to graph.B in every case once the arguments are non-null, including
		// when the group had no stored list.
		graph.B(childNode);
		
	}
	
	private void H(Map parameters, OutputStream stream )
	throws SolutionRESTHandlerException, IOException {
		
		if (parameters == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		
		Object urlObj = parameters.get("url");
		String url = null;
		
		if(urlObj instanceof String[])
		{
			url = ((String[]) urlObj)[0];
		}
		
		//return early if the graph is not valid
		if(!validateGraph(parameters))
		{
			return;
		}

		
		String graphml = ((String[]) parameters.get("graphml"))[0];
		StringBuffer graphxml = new StringBuffer( graphml ); // graph markup as xml (no fixups need below)
		ByteArrayInputStream graphStream = new ByteArrayInputStream( graphxml.toString().getBytes(Charset.forName("UTF-8")) ); 
		
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(graphStream, graph);
		
	}
	
	/**
	 * url and expansionstate default to empty strings when not passed as String[]. If no node
	 * matches the url, nothing is written to the stream.
	 */
	private void L(Map parameters, OutputStream stream )
		throws SolutionRESTHandlerException, IOException {
		
		if (parameters == null) {
			throw new SolutionRESTHandlerException("parameter map not set properly");
		}
		
		Object urlObj = parameters.get("url");
		String url = "";
		
		if(urlObj instanceof String[])
		{
			url = ((String[]) urlObj)[0];
		}
		
		if(!validateGraph(parameters))
		{
			return;
		}
		
		String graphml = ((String[]) parameters.get("graphml"))[0];
		StringBuffer graphxml = new StringBuffer( graphml ); 
		ByteArrayInputStream graphStream = new ByteArrayInputStream( graphxml.toString().getBytes(Charset.forName("UTF-8")) ); 
		
		C.C.K graph = getRoundtripSupport().C();
		getRoundtripSupport().A(graphStream, graph);
		
		//Get expansion state
		Object expansionStateObj = parameters.get("expansionstate");
		String expansionState = "";
		if(expansionStateObj instanceof String[])
		{
			expansionState = ((String[]) expansionStateObj)[0];
		}
		
		//Get node for url
		Y rootnode = getNodeFromNodeURL(graph, url);
		
		if(rootnode==null)
		{
			return;
		}
		
		A(graph, rootnode, expansionState);
		
		doLayoutGraph(graph,rootnode);
		
		sendGraph(graph,stream);
		
	}

	/**
	 * @param rootNode
	 * @param document
	 */
	private void B(C.C.K graph, Y rootNode, Document document) {
		// Each node in the list and its edges are marked NEVER, then the method recurses into that
		// node. Edges are marked only when a document is given.
		List<Y> childNodes = A(graph, rootNode);
		
		for( Y childNode : childNodes ){
			//Mark the node and its edges
			A(graph, childNode, IQosExtension.TransactionBehavior.NEVER);
			
			for(Z eIter = childNode.J(); eIter.C();) {
				H edge = eIter.P();
				if(edge!=null && document!=null)
				{
					A(graph, edge, IQosExtension.TransactionBehavior.NEVER, document);
				}
				
				eIter.B();
			}
			
			B(graph, childNode, document);
		}
	}

	
	/**
	 * @param rootNode
	 * @param document
	 */
	private void A(C.C.K graph, Y rootNode, Document document) {
	    // Same marking as the method above, but recursion follows the list from F instead.
	    List<Y> refNodes = F(graph, rootNode);
			
		for( Y refNode : refNodes ){
			//Mark the node and its edges
			A(graph, refNode, IQosExtension.TransactionBehavior.NEVER);
			
			for(Z eIter = refNode.J(); eIter.C();) {
				H edge = eIter.P();
				
				if(edge!=null && document!=null)
				{
					A(graph, edge, IQosExtension.TransactionBehavior.NEVER, document);
				}
				eIter.B();
			}
			A(graph, refNode, document);
		}
	}

}
