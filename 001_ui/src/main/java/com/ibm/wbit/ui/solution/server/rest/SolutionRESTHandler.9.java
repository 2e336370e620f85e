package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.C.F.A.F;
import C.C.F.A.S;
import C.C.F.A.U;
import C.C.F.C_2;
import C.C.F.k;
import C.C.F_2;
import C.C.P;
import C.C.R;
import C.C.e;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.I;
import C.D.K;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.A.A.A.A.A.J;
import com.ibm.btools.rest.api.IRESTAPIRequestHandler;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Handles REST requests that carry a graph as graphml, lay it out or route its edges, and send it
 * back. The helpers copy part of a graph into a subgraph, lay that subgraph out, and copy node
 * values and edge paths back.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {

	private static final long A = 1L;
	
	/**
	 * Inserts the sourcegraph nodes 'nodesToBeInserted' and the edges between them into the subgraph.
	 * 
	 * @param sourcegraph
	 * @param subgraph
	 * @param nodesToBeInserted
	 * @param insertedNodesSubMap A mapping of qualified names to inserted nodes
	 * @param affectedEdgesSubMap A mapping of edge ids to edges that were inserted.
	 */
	protected void formSubGraph ( C.C.K sourcegraph, C.C.K subgraph, List<Y> nodesToBeInserted, Map<String,Y> insertedNodesSubMap, Map<String,H> affectedEdgesSubMap ){
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.newDocument();
		}catch (ParserConfigurationException pce) {
			throw new SolutionRESTHandlerException ("error creating doc factory",pce);
		}
		
		// There is one style map per edge end, registered under F_2.ϒ for the source and F_2.ϓ for
		// the target. The edge pass below fills them edge by edge.
		C.D.J edgeTargetArrowStyles =  subgraph.f();
		C.D.J edgeSourceArrowStyles =  subgraph.f();
		subgraph.A(F_2.ϒ, edgeSourceArrowStyles);
		subgraph.A(F_2.ϓ, edgeTargetArrowStyles);
		
		// All nodes are copied before any edge, because the edge pass below finds both ends
		// through insertedNodesSubMap. Copying edges inside this loop would drop every edge whose
		// other end had not been reached yet.
		for( Y gnode : nodesToBeInserted )  {
			String qualifiedName = F((D) sourcegraph,gnode) ;
			Y subGNode = subgraph.G();
			subgraph.A(subGNode, sourcegraph.R(gnode));
			subgraph.A(subGNode, sourcegraph.T(gnode).H, sourcegraph.T(gnode).G );
			// The key is the name F gives for the source node, not the node itself, since the copy
			// lives in another graph. Two nodes with the same name leave only the later copy in
			// the map, and edges to either node attach to that copy.
			insertedNodesSubMap.put(qualifiedName,subGNode);
		}	
		K edge2Id =  sourcegraph.B("edge-2-id");
		for( Y gnode : nodesToBeInserted ) {
			Z oe =  gnode.H();
			while  ( oe.C() ) {
				H outedge = (H) oe.P();
				String edgeId = (String)edge2Id.get(outedge);
				Y gnSource = outedge.W();
				Y gnTarget = outedge.U();
				
				String qualifiedNameOfSource = F((D) sourcegraph,gnSource) ;
				String qualifiedNameOfTarget = F((D) sourcegraph,gnTarget) ;
				Y sourceInSub = (Y)insertedNodesSubMap.get(qualifiedNameOfSource);
				Y targetInSub = (Y)insertedNodesSubMap.get(qualifiedNameOfTarget);
				// An edge is copied only when both ends were inserted. Edges from a listed node to
				// a node outside nodesToBeInserted are left out of the subgraph and get no entry
				// in affectedEdgesSubMap.
				if((sourceInSub != null) && (targetInSub != null) ) {
					H newEdgeInGraph = subgraph.A(sourceInSub,targetInSub);
					String sourceNodeType = D((D) sourcegraph,gnSource);
					String targetNodeType = D((D) sourcegraph,gnTarget);
					
					// The source-end style is set only when the source type is none of module,
					// library, sticky note or the listed system types. This list and the target
					// list below recur in formModSubGraph and incrementalFormSubGraph, and all
					// copies must be changed together.
					if ( (!sourceNodeType.equals("module-node-type")) &&
							(!sourceNodeType.equals("library-node-type")) &&
							(!sourceNodeType.equals("bean-system-node-type")) &&
							(!sourceNodeType.equals("http-system-node-type")) &&
							
							(!sourceNodeType.equals("mq-system-node-type")) &&
							(!sourceNodeType.equals("jms-system-node-type")) &&
							(!sourceNodeType.equals("ws-system-node-type")) &&
							(!sourceNodeType.equals("flat-system-node-type")) &&
							(!sourceNodeType.equals("sticky-note-node-type"))&& 
							(!sourceNodeType.equals("cics-system-node-type")) &&
							(!sourceNodeType.equals("email-system-node-type")) &&

							(!sourceNodeType.equals("ftp-system-node-type")) &&
							(!sourceNodeType.equals("ims-system-node-type")) &&
							(!sourceNodeType.equals("iseries-system-node-type")) &&


							(!sourceNodeType.equals("jde-system-node-type")) &&
							(!sourceNodeType.equals("jdbc-system-node-type")) &&
							(!sourceNodeType.equals("oracle-system-node-type")) &&
							(!sourceNodeType.equals("people-system-node-type")) &&
							(!sourceNodeType.equals("sap-system-node-type")) &&
							(!sourceNodeType.equals("siebel-system-node-type"))		) 
					{
						edgeSourceArrowStyles.A(newEdgeInGraph,e.B((byte) 4,true));
					} 
					// Same rule for the target end, with its own style. An edge between two
					// excluded types gets neither style.
					if ( (!targetNodeType.equals("module-node-type")) &&
							(!targetNodeType.equals("library-node-type")) &&
							(!targetNodeType.equals("bean-system-node-type")) &&
							(!targetNodeType.equals("http-system-node-type")) &&
							
							(!targetNodeType.equals("mq-system-node-type")) &&
							(!targetNodeType.equals("jms-system-node-type")) &&
							(!targetNodeType.equals("ws-system-node-type")) &&
							(!targetNodeType.equals("flat-system-node-type")) && 
							(!targetNodeType.equals("sticky-note-node-type")) && 
							(!targetNodeType.equals("cics-system-node-type")) &&
							(!targetNodeType.equals("email-system-node-type")) && 
							
							(!targetNodeType.equals("ftp-system-node-type")) &&
							(!targetNodeType.equals("ims-system-node-type")) &&
							(!targetNodeType.equals("iseries-system-node-type")) && 

							(!targetNodeType.equals("jde-system-node-type")) &&
							(!targetNodeType.equals("jdbc-system-node-type")) &&
							(!targetNodeType.equals("oracle-system-node-type")) &&
							(!targetNodeType.equals("people-system-node-type")) &&
							(!targetNodeType.equals("sap-system-node-type")) &&
							(!targetNodeType.equals("siebel-system-node-type")) ) 
						edgeTargetArrowStyles.A(newEdgeInGraph, e.I((byte) 8));
					
					// Stored under the source graph's edge id so that applySubGraphChange and
					// applySubGraphEdgeChange can find the copy from the original edge. Two edges
					// with the same id leave only the last copy.
					affectedEdgesSubMap.put(edgeId, newEdgeInGraph);
				}	
				oe.B();
			}
		}
	}

	/**
	 * Inserts the sourcegraph nodes 'nodesToBeInserted' and the edges between them into the subgraph, and also creates a
	 * style set on the subgraph that marks the collapsible nodes.
	 * 
	 * @param sourceLayoutInfo
	 * @param sourcegraph
	 * @param subgraph
	 * @param nodesToBeInserted
	 * @param insertedNodesSubMap A mapping of qualified names to inserted nodes
	 * @param affectedEdgesSubMap A mapping of edge ids to edges that were inserted.
	 * @param rootNodeInSubGraph
	 */
	protected void formModSubGraph ( U sourceLayoutInfo, C.C.K sourcegraph, C.C.K subgraph, List<Y> nodesToBeInserted, Map<String,Y> insertedNodesSubMap, Map<String,H> affectedEdgesSubMap, Y rootNodeInSubGraph ){
	   // Every inserted node gets exactly one value in this set, 0.0 or 1.0, and the set is
	   // registered under F.ψ.
	   I _nodeCollapsibleStyle = subgraph.S();		
	   subgraph.A(F.ψ,_nodeCollapsibleStyle);
	    
       C.D.J edgeTargetArrowStyles =  subgraph.f();
       C.D.J edgeSourceArrowStyles =  subgraph.f();
       subgraph.A(F_2.ϒ, edgeSourceArrowStyles);
       subgraph.A(F_2.ϓ, edgeTargetArrowStyles);		
		
		
		C.C.F.U._C _collapsePal = C.C.F.U.B(subgraph);

		// Registered under k.ь, the same key incrementalFormSubGraph uses for its per-node map.
		M oldLayout = C.A.Y.A() ;
		subgraph.A(k.ь, oldLayout );
		
		for( Y gnode : nodesToBeInserted )  {
			String qualifiedName = F((D) sourcegraph,gnode) ;
			Y subGNode = subgraph.G();
			subgraph.A(subGNode, sourcegraph.R(gnode));
			subgraph.A(subGNode, sourcegraph.T(gnode).H, sourcegraph.T(gnode).G );
			insertedNodesSubMap.put(qualifiedName,subGNode);
			
			String nodeType = D((D) sourcegraph,gnode);
			
		   // Each scan stops at the first invisible edge, so a flag only tells whether at least
		   // one exists in that list.
		   boolean importExportInvisible = false;
           Z oe =  gnode.J();
           while  ( oe.C() ) {
        	   H inEdge = (H) oe.P();
        	   if ( SolutionStyleUtils.isInvisibleEdgeStyle(sourcegraph, inEdge)) {
        		   importExportInvisible = true;
        		   break;
        	   }
        	   oe.B();
           }		
           
           boolean importInvisible = false;
           boolean exportInvisible = false;
           
           oe =  gnode.M();
           while  ( oe.C() ) {
        	   H inEdge = (H) oe.P();
        	   if ( SolutionStyleUtils.isInvisibleEdgeStyle(sourcegraph, inEdge)) {
        		   importInvisible = true;
        		   break;
        	   }
        	   oe.B();
           }
           oe =  gnode.H();
           while  ( oe.C() ) {
        	   H outEdge = (H) oe.P();
        	   if ( SolutionStyleUtils.isInvisibleEdgeStyle(sourcegraph, outEdge)) {
        		   exportInvisible = true;
        		   break;
        	   }
        	   oe.B();
           }	   
        	
          // Module nodes with no invisible edge in J() are classed by E (import) and H (export).
          // Export only calls _collapsePal.A and stores 0.0, import only calls _collapsePal.B and
          // stores 1.0, and both or neither stores 0.0 with no _collapsePal call. Any other node,
          // or a module with an invisible edge, is classed the same way using the flags from M()
          // and H().
          if (  (!importExportInvisible) && (nodeType.equals("module-node-type"))) {
        	  
				boolean isExport =  H(sourcegraph,gnode);
				boolean isImport =  E(sourcegraph,gnode);
			   
				if ( isExport && (!isImport)) {
					_collapsePal.A(subGNode);
					
					S newCResult = new S();
					newCResult.A(0.0);
					_nodeCollapsibleStyle.A(subGNode, newCResult);
				} else if ( (!isExport) && isImport) {
					_collapsePal.B(subGNode);
					
					S newCResult = new S();
					newCResult.A(1.0);
					_nodeCollapsibleStyle.A(subGNode, newCResult);
				}	else {
					S newCResult = new S();
					newCResult.A(0.0) ;    
					_nodeCollapsibleStyle.A(subGNode, newCResult);					
				}
			} else if ( (!importInvisible) && exportInvisible) {
				_collapsePal.A(subGNode);
				S newCResult = new S();
				newCResult.A(0.0) ;    
				_nodeCollapsibleStyle.A(subGNode, newCResult);	
			} else if ( importInvisible && (!exportInvisible)) {
				_collapsePal.B(subGNode);
				
				S newCResult = new S();
				newCResult.A(1.0);
				_nodeCollapsibleStyle.A(subGNode, newCResult);		
			}  else {
				S newCResult = new S();
				newCResult.A(0.0) ;    
				_nodeCollapsibleStyle.A(subGNode, newCResult);		
			}
			
		   // The entry is made only for the node equal to rootNodeInSubGraph. The comparison uses
		   // the source node gnode, while the value is stored for its copy subGNode. A null
		   // sourceLayoutInfo or null root leaves oldLayout empty.
		   if ( ( sourceLayoutInfo != null ) && (rootNodeInSubGraph != null )) {
			   if ( rootNodeInSubGraph.equals(gnode)) {
				   oldLayout.A(subGNode, sourceLayoutInfo.C(subGNode));
			   }
		   }
			
		}	
		K edge2Id =  sourcegraph.B("edge-2-id");
		for( Y gnode : nodesToBeInserted ) {
			Z oe =  gnode.H();
			while  ( oe.C() ) {
				H outedge = (H) oe.P();
				String edgeId = (String)edge2Id.get(outedge);
				Y gnSource = outedge.W();
				Y gnTarget = outedge.U();
				
				String qualifiedNameOfSource = F((D) sourcegraph,gnSource) ;
				String qualifiedNameOfTarget = F((D) sourcegraph,gnTarget) ;
				Y sourceInSub = (Y)insertedNodesSubMap.get(qualifiedNameOfSource);
				Y targetInSub = (Y)insertedNodesSubMap.get(qualifiedNameOfTarget);
				if((sourceInSub != null) && (targetInSub != null) ) {
					H newEdgeInGraph = subgraph.A(sourceInSub,targetInSub);
					String sourceNodeType = D((D) sourcegraph,gnSource);
					String targetNodeType = D((D) sourcegraph,gnTarget);
					
					if ( (!sourceNodeType.equals("module-node-type")) &&
							(!sourceNodeType.equals("library-node-type")) &&
							(!sourceNodeType.equals("bean-system-node-type")) &&
							(!sourceNodeType.equals("http-system-node-type")) &&
							
							(!sourceNodeType.equals("mq-system-node-type")) &&
							(!sourceNodeType.equals("jms-system-node-type")) &&
							(!sourceNodeType.equals("ws-system-node-type")) &&
							(!sourceNodeType.equals("flat-system-node-type")) && 
							(!sourceNodeType.equals("sticky-note-node-type")) && 
							(!sourceNodeType.equals("cics-system-node-type")) &&
							(!sourceNodeType.equals("email-system-node-type")) &&

							(!sourceNodeType.equals("ftp-system-node-type")) &&
							(!sourceNodeType.equals("ims-system-node-type")) &&
							(!sourceNodeType.equals("iseries-system-node-type")) &&


							(!sourceNodeType.equals("jde-system-node-type")) &&
							(!sourceNodeType.equals("jdbc-system-node-type")) &&
							(!sourceNodeType.equals("oracle-system-node-type")) &&
							(!sourceNodeType.equals("people-system-node-type")) &&
							(!sourceNodeType.equals("sap-system-node-type")) &&
							(!sourceNodeType.equals("siebel-system-node-type")) ) 
					{
						edgeSourceArrowStyles.A(newEdgeInGraph,e.B((byte) 4,true));
					} 
					if ( (!targetNodeType.equals("module-node-type")) &&
							(!targetNodeType.equals("library-node-type")) &&
							(!targetNodeType.equals("bean-system-node-type")) &&
							(!targetNodeType.equals("http-system-node-type")) &&
							
							(!targetNodeType.equals("mq-system-node-type")) &&
							(!targetNodeType.equals("jms-system-node-type")) &&
							(!targetNodeType.equals("ws-system-node-type")) &&
							(!targetNodeType.equals("flat-system-node-type")) && 
							(!targetNodeType.equals("sticky-note-node-type")) && 
							(!targetNodeType.equals("cics-system-node-type")) &&
							(!targetNodeType.equals("email-system-node-type")) && 
							
							(!targetNodeType.equals("ftp-system-node-type")) &&
							(!targetNodeType.equals("ims-system-node-type")) &&
							(!targetNodeType.equals("iseries-system-node-type")) && 

							(!targetNodeType.equals("jde-system-node-type")) &&
							(!targetNodeType.equals("jdbc-system-node-type")) &&
							(!targetNodeType.equals("oracle-system-node-type")) &&
							(!targetNodeType.equals("people-system-node-type")) &&
							(!targetNodeType.equals("sap-system-node-type")) &&
							(!targetNodeType.equals("siebel-system-node-type")) ) 
						edgeTargetArrowStyles.A(newEdgeInGraph, e.I((byte) 8));
					
					affectedEdgesSubMap.put(edgeId, newEdgeInGraph);
				}	
				oe.B();
			}
		}
	}	
	
	/**
	 * Checks whether a child of the container node has an edge to or from a solution import.
	 */
	private boolean E ( C.C.K sourcegraph, Y containerNode ) {
		// Only edges listed by each child's J() are checked. An edge with a solution import at
		// either end returns true at once, and a container with no children gives false.
		List<Y> gatherNodes = getChildNodesFromGroupNode(sourcegraph, containerNode);
		
		 for (Y child : gatherNodes ) {
				Z oe =  child.J();
				while  ( oe.C() ) {
					H InEdge = (H) oe.P();
					Y gnSource = InEdge.W();
					Y gnTarget = InEdge.U();
					
					String sourceNodeType = D((D) sourcegraph,gnSource);
					String targetNodeType = D((D) sourcegraph,gnTarget);		 
					if ("solution-import-node-type".equals(sourceNodeType) || 
							"solution-import-node-type".equals(targetNodeType) ) {
						return true;
					}
					oe.B();
				}				
		 }
		 return false;
	}

	/**
	 * Checks whether a child of the container node, or of an export connected to it, has an edge to or from a
	 * solution export.
	 */
	private boolean H ( C.C.K sourcegraph, Y containerNode ) {
		// For an edge whose source is an export node, that export's children are searched one
		// level down before the edge itself is checked. Either match returns true, so the order
		// only affects how much is scanned.
		List<Y> gatherNodes = getChildNodesFromGroupNode(sourcegraph, containerNode);
		
		 for (Y child : gatherNodes ) {
			 Z oe =  child.J();
			 while  ( oe.C() ) {
				 H InEdge = (H) oe.P();
				 Y gnSource = InEdge.W();
				 Y gnTarget = InEdge.U();
				 
				 String sourceNodeType = D((D) sourcegraph,gnSource);
				 String targetNodeType = D((D) sourcegraph,gnTarget);	
				 
				 if ( "export-node-type".equals(sourceNodeType)) {
					 // check for solution export
					 List<Y> gatherExportNodes = getChildNodesFromGroupNode(sourcegraph, gnSource);
					 for (Y exportChild : gatherExportNodes ) {
						 Z oe2 =  exportChild.J();
						 while  ( oe2.C() ) {		
							 H InEdge2 = (H) oe2.P();
							 Y gnSource2 = InEdge2.W();
							 Y gnTarget2 = InEdge2.U();
							 
							 String sourceNodeType2 = D((D) sourcegraph,gnSource2);
							 String targetNodeType2 = D((D) sourcegraph,gnTarget2);	
							 
							 if ("solution-export-node-type".equals(sourceNodeType2) ||
									 "solution-export-node-type".equals(targetNodeType2)) {
								 return true;
							 }
							 oe2.B();
						 }	 
					 }
				 }
				 if ( ("solution-export-node-type".equals(sourceNodeType) ||
						  "solution-export-node-type".equals(targetNodeType)  )){
					 return true;
				 }

				 oe.B();
			 }				
		 }

		return false;
	}	
	
	/**
	 * Copies nodes and edges as formSubGraph does, and also records sourceLayoutInfo.B for each
	 * copy in a map registered on the subgraph under k.ь. A null sourceLayoutInfo leaves that map
	 * empty.
	 */
	protected void incrementalFormSubGraph   (U sourceLayoutInfo,C.C.K sourcegraph, C.C.K subgraph, List<Y> nodesToBeInserted, Map<String,Y> insertedNodesSubMap, Map<String,H> affectedEdgesSubMap ){
		
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document doc = builder.newDocument();
		}catch (ParserConfigurationException pce) {
			throw new SolutionRESTHandlerException ("error creating doc factory",pce);
		}
		
       C.D.J edgeTargetArrowStyles =  subgraph.f();
       C.D.J edgeSourceArrowStyles =  subgraph.f();
       subgraph.A(F_2.ϒ, edgeSourceArrowStyles);
       subgraph.A(F_2.ϓ, edgeTargetArrowStyles);	

       M nodeRouters =C.A.Y.A();
		
		for( Y gnode : nodesToBeInserted )  {
			String qualifiedName = F((D) sourcegraph,gnode) ;
			Y subGNode = subgraph.G();
			subgraph.A(subGNode, sourcegraph.R(gnode));

			subgraph.A(subGNode, sourcegraph.T(gnode).H, sourcegraph.T(gnode).G );
			if ( sourceLayoutInfo != null )  {
			   nodeRouters.A(subGNode, sourceLayoutInfo.B(subGNode));
			}
			insertedNodesSubMap.put(qualifiedName,subGNode);					
		}

		// Registered after the loop, under the same key that formModSubGraph uses for oldLayout.
		subgraph.A(k.ь, nodeRouters );		
		
		K edge2Id =  sourcegraph.B("edge-2-id");
		for( Y gnode : nodesToBeInserted ) {
			Z oe =  gnode.H();
			while  ( oe.C() ) {
				H outedge = (H) oe.P();
				String edgeId = (String)edge2Id.get(outedge);
				Y gnSource = outedge.W();
				Y gnTarget = outedge.U();
				
				String qualifiedNameOfSource = F((D) sourcegraph,gnSource) ;
				String qualifiedNameOfTarget = F((D) sourcegraph,gnTarget) ;
				Y sourceInSub = (Y)insertedNodesSubMap.get(qualifiedNameOfSource);
				Y targetInSub = (Y)insertedNodesSubMap.get(qualifiedNameOfTarget);
				if((sourceInSub != null) && (targetInSub != null) ) {
					H newEdgeInGraph = subgraph.A(sourceInSub,targetInSub);
					String sourceNodeType = D((D) sourcegraph,gnSource);
					String targetNodeType = D((D) sourcegraph,gnTarget);
					
					if ( (!sourceNodeType.equals("module-node-type")) &&
							(!sourceNodeType.equals("library-node-type")) &&
							(!sourceNodeType.equals("bean-system-node-type")) &&
							(!sourceNodeType.equals("http-system-node-type")) &&
							
							(!sourceNodeType.equals("mq-system-node-type")) &&
							(!sourceNodeType.equals("jms-system-node-type")) &&
							(!sourceNodeType.equals("ws-system-node-type")) &&
							(!sourceNodeType.equals("flat-system-node-type")) && 
							(!sourceNodeType.equals("sticky-note-node-type")) && 
							(!sourceNodeType.equals("cics-system-node-type")) &&
							(!sourceNodeType.equals("email-system-node-type")) &&

							(!sourceNodeType.equals("ftp-system-node-type")) &&
							(!sourceNodeType.equals("ims-system-node-type")) &&
							(!sourceNodeType.equals("iseries-system-node-type")) &&


							(!sourceNodeType.equals("jde-system-node-type")) &&
							(!sourceNodeType.equals("jdbc-system-node-type")) &&
							(!sourceNodeType.equals("oracle-system-node-type")) &&
							(!sourceNodeType.equals("people-system-node-type")) &&
							(!sourceNodeType.equals("sap-system-node-type")) &&
							(!sourceNodeType.equals("siebel-system-node-type")) ) 
					{
						edgeSourceArrowStyles.A(newEdgeInGraph,e.B((byte) 4,true));
					} 
					if ( (!targetNodeType.equals("module-node-type")) &&
							(!targetNodeType.equals("library-node-type")) &&
							(!targetNodeType.equals("bean-system-node-type")) &&
							(!targetNodeType.equals("http-system-node-type")) &&
							
							(!targetNodeType.equals("mq-system-node-type")) &&
							(!targetNodeType.equals("jms-system-node-type")) &&
							(!targetNodeType.equals("ws-system-node-type")) &&
							(!targetNodeType.equals("flat-system-node-type")) && 
							(!targetNodeType.equals("sticky-note-node-type")) && 
							(!targetNodeType.equals("cics-system-node-type")) &&
							(!targetNodeType.equals("email-system-node-type")) && 
							
							(!targetNodeType.equals("ftp-system-node-type")) &&
							(!targetNodeType.equals("ims-system-node-type")) &&
							(!targetNodeType.equals("iseries-system-node-type")) && 

							(!targetNodeType.equals("jde-system-node-type")) &&
							(!targetNodeType.equals("jdbc-system-node-type")) &&
							(!targetNodeType.equals("oracle-system-node-type")) &&
							(!targetNodeType.equals("people-system-node-type")) &&
							(!targetNodeType.equals("sap-system-node-type")) &&
							(!targetNodeType.equals("siebel-system-node-type")) ) 
						edgeTargetArrowStyles.A(newEdgeInGraph, e.I((byte) 8));
					
					affectedEdgesSubMap.put(edgeId, newEdgeInGraph);
				}	
				oe.B();
			}
		}
	}
	
	protected void applySubGraphChange ( C.C.K graph, C.C.K subgraph, List<Y> changedNodes,  Map<String, Y> insertedNodesMap, Map<String,H> affectedEdges, boolean ignoreEdges) {
		K edge2Id =  graph.B("edge-2-id"); 
		
	// Every changed node must have a copy in insertedNodesMap under its F name, because pNode is
	// used without a null check.
	for(Y oldPrimaryNode : (List<Y>) changedNodes )  {
		String pathName1 =  F((D) graph,oldPrimaryNode) ;
		Y pNode  = (Y)insertedNodesMap.get(pathName1);
		// The offsets are taken from the values before the graph.A call below. For example, a .B
		// of 250 in the subgraph and 100 in the graph gives secondaryX 150.
		double secondaryX = subgraph.R(pNode).B - graph.R(oldPrimaryNode).B;
		double secondaryY = subgraph.R(pNode).D - graph.R(oldPrimaryNode).D;				
	
		graph.A(oldPrimaryNode, subgraph.R(pNode));
		A(graph,oldPrimaryNode,secondaryX,secondaryY) ;
	}	
		// With ignoreEdges true only nodes are updated. doLayoutGraphOld passes true for its
		// module pass.
		if ( ! ignoreEdges) {
			for(Y oldPrimaryNode2 : (List<Y>) changedNodes )  {
				Z outgoingEdges2 = oldPrimaryNode2.H();
				while ( outgoingEdges2.C() ) {
					     H outedge = (H)outgoingEdges2.P();
						String edgeId2 =  (String)edge2Id.get(outedge);	
						H newEdge3 = (H)affectedEdges.get(edgeId2);
							
						// Only edges with a copy in affectedEdges are rewritten, and all others
						// keep their path. The points are copied in order, from index 0 to
						// newLayout.B() - 1.
						if(newEdge3 != null) {
							P layout = graph.J(outedge);
							layout.A();
							P newLayout = subgraph.J(newEdge3);

							for(int i = 0; i < newLayout.B(); i++ ) {
								L newP =  newLayout.A(i);
								layout.A(newP.B, newP.D);
								
							}
						}
						outgoingEdges2.B();
				}
			}		
		}		
	}

	/**
	 * Performs the same edge copy as the second half of applySubGraphChange, without touching
	 * nodes.
	 */
	protected void applySubGraphEdgeChange ( C.C.K graph, C.C.K subgraph, List<Y> changedNodes,  Map<String, Y> insertedNodesMap, Map<String,H> affectedEdges) {
		K edge2Id =  graph.B("edge-2-id"); 

		for(Y oldPrimaryNode2 : (List<Y>) changedNodes )  {
			String oldPath = F((D) graph,oldPrimaryNode2);
			
			Z outgoingEdges2 = oldPrimaryNode2.H();
			while ( outgoingEdges2.C() ) {
				H outedge = (H)outgoingEdges2.P();

				String edgeId2 =  (String)edge2Id.get(outedge);	
				H newEdge3 = (H)affectedEdges.get(edgeId2);
		
					
				if(newEdge3 != null) {
					P layout = graph.J(outedge);
					
					layout.A();
					P newLayout = subgraph.J(newEdge3);
					
					for(int i = 0; i < newLayout.B(); i++ ) {
						L newP =  newLayout.A(i);
						layout.A(newP.B, newP.D);
						
					}
					

				}
				
				outgoingEdges2.B();
			}
		}								
	}			
	
	protected void handleLayoutGraph ( Map map, OutputStream response  ) 
	throws SolutionRESTHandlerException ,IOException {
		// A null map is rejected with SolutionRESTHandlerException before any parameter is read.
		if( map == null) {
			throw new SolutionRESTHandlerException ("parameter map not set properly");
		}
				
		Object o = map.get("nodeid");
		String nodeId = null;
		if ( o instanceof String[]) {
		   nodeId = ((String[])o)[0];
		}

		
		 // graphml must be present as a String[] with at least one element. A missing or
		 // differently typed value throws an unchecked exception from the cast or the index, not
		 // SolutionRESTHandlerException. The text is encoded as UTF-8 before parsing.
		 o = map.get("graphml");
		 String graphml = ((String[])o)[0];
		 StringBuffer sb = new StringBuffer(graphml);
		 ByteArrayInputStream bais = new ByteArrayInputStream (sb.toString().getBytes(Charset.forName("UTF-8")));
		 C.C.K graph = getRoundtripSupport().C();
		 getRoundtripSupport().A(bais,graph);
		
		 this.doLayoutGraph(graph);

		sendGraph(graph, response);
	}
	
	protected void handleRouteEdges ( Map map, OutputStream response  ) 
	throws SolutionRESTHandlerException ,IOException {
		if( map == null) {
			throw new SolutionRESTHandlerException ("parameter map not set properly");
		}
				
		Object o = map.get("nodeid");
		String nodeId = null;
		if ( o instanceof String[]) {
		   nodeId = ((String[])o)[0];
		}
	
		// When validateGraph fails, the method returns without writing to response, so the caller
		// gets an empty body. handleLayoutGraph does no such check.
		if(! validateGraph(map)) {
			return;
		}
		
		 o = map.get("graphml");
		 String graphml = ((String[])o)[0];
		 StringBuffer sb = new StringBuffer(graphml);
		 ByteArrayInputStream bais = new ByteArrayInputStream (sb.toString().getBytes(Charset.forName("UTF-8")));
		 C.C.K graph = getRoundtripSupport().C();
		 getRoundtripSupport().A(bais,graph);
		
		 this.routeEdgesInGraph(graph);

		sendGraph(graph, response);
	}
	
	
	/**
	 * determines the layout and routing of a complete graph
	 * @param graph
	 * 
	 * algorithm:
	 * 1. collect the module nodes, the system nodes and the solution node.
	 * 2. insert the module nodes into a subgraph which will be used to lay them out.
	 * 3. size the solution node by the bounding box of the remaining nodes.
	 * 4. insert the system nodes and the solution node into a subgraph and lay it out.
	 * 5. map the layout back into the original graph and route all edges.
	 * 6. ensure the node ordering.
	 */
	
	protected void doLayoutGraphOld ( C.C.K graph ) {

		
		// One router with this configuration lays out both the module subgraph and the system
		// subgraph.
		C_2 routerConfig = new C_2();
		routerConfig.D((byte) 1);
		routerConfig.J((byte) 1);
		routerConfig.g(150.0);
		routerConfig.e (100.0);
		R router = new R(routerConfig);



		Y solutionNode = null;
		List<Y> solutionModules = new ArrayList<Y>();
		List<Y> systemNodes = new ArrayList<Y>();
		// Nodes are sorted into modules (module, library, other projects, component test), the
		// solution node, and system-like nodes. Any other type, such as solution imports, solution
		// exports and sticky notes, goes into neither list. If several solution-node-type nodes
		// exist, the last one met is kept.
		E iter2 =  graph.O();
		while ( iter2.C()) {
			Y nodeToBeInserted = iter2.N();
			String nodeType = D((D) graph,nodeToBeInserted);

			if ((nodeType.equals("module-node-type")) || 
					(nodeType.equals("library-node-type")) || 
					(nodeType.equals("otherprojects-node-type")) || 
					(nodeType.equals("comptest-node-type")) )  {
				solutionModules.add(nodeToBeInserted);
			} else if ( nodeType.equals("solution-node-type")) {
				solutionNode = nodeToBeInserted;
			} else if ((nodeType.equals("bean-system-node-type")) || 
					(nodeType.equals("http-system-node-type")) || 

					(nodeType.equals("mq-system-node-type")) || 
					(nodeType.equals("jms-system-node-type")) || 
					(nodeType.equals("other-solution-node-type")) || 
					(nodeType.equals("other-mediation-module-node-type")) || 
					(nodeType.equals("other-ext-module-node-type")) ||
					(nodeType.equals("ws-system-node-type")) || 
					(nodeType.equals("flat-system-node-type")) || 
					(nodeType.equals("cics-system-node-type")) || 
					(nodeType.equals("email-system-node-type")) ||					
					
					(nodeType.equals("ftp-system-node-type")) ||
					
					(nodeType.equals("ims-system-node-type")) ||
					(nodeType.equals("iseries-system-node-type")) ||

					(nodeType.equals("jdbc-system-node-type")) ||
					(nodeType.equals("jde-system-node-type")) ||
					(nodeType.equals("oracle-system-node-type")) ||
					(nodeType.equals("people-system-node-type")) ||
					
					(nodeType.equals("sap-system-node-type")) ||
					(nodeType.equals("siebel-system-node-type")) 


			)  {
				systemNodes.add(nodeToBeInserted);
				
			} 
			
			iter2.B();
		}

		/**
		 * Now layout only the solution modules
		 */
		
		/**
		 * Structures for the module nodes to be inserted into a 
		 * subgraph of the original graph.
		 */
		Map<String, Y> solutionNodesMap = new HashMap<String, Y>();
		Map<String, H> solutionEdgeMap =  new HashMap<String, H>();

		C.C.Z solutionSubGraph = new C.C.Z();
		formSubGraph (graph,solutionSubGraph,solutionModules,solutionNodesMap,solutionEdgeMap);

		router.B(solutionSubGraph);
		// ignoreEdges is true here, so only module positions are copied back. All edges are routed
		// again by routeEdgesInGraph at the end.
		applySubGraphChange(graph,solutionSubGraph,solutionModules,solutionNodesMap,solutionEdgeMap,true);

		/**
		 * After the modules have been laid out, adjust their import and export nodes.
		 */
		Iterator<Y> solutionModIter = solutionModules.iterator();
		while ( solutionModIter.hasNext()) {
			Y solutionModule = solutionModIter.next();
			String nodeType = D((D) graph,solutionModule);
			if ( nodeType.equals("module-node-type") ) {
				SolutionNodeFactory.adjustAllSmallImportAndExports(graph, solutionModule);
			}
		}



		/**
		 * After the solution module nodes have been laid out. Determine the relative size required
		 * by the solution nodes by first constructing a smaller graph, then use the bounds of that
		 * graph to set the layout of the solution node.
		 */
		C.C.K modsBoundingGraphs = new C.C.Z();
		// The bounding graph gets every node whose type is not excluded below, so modules,
		// libraries and any unlisted type count toward the size. The solution node itself is
		// excluded so that its old size does not feed its new bounds.
		E bgiter =  graph.O();
		while ( bgiter.C()) {
			Y nodeToBeInserted = bgiter.N();
			String nodeType = D((D) graph,nodeToBeInserted);

			if ( (!nodeType.equals("solution-node-type")) &&
					(!nodeType.equals("solution-export-node-type")) &&
					(!nodeType.equals("sticky-note-node-type")) &&
					(!nodeType.equals("solution-import-node-type")) &&
					(!nodeType.equals("bean-system-node-type")) &&
					(!nodeType.equals("http-system-node-type")) &&
					
					(!nodeType.equals("mq-system-node-type")) &&
					(!nodeType.equals("jms-system-node-type")) &&
					(!nodeType.equals("other-solution-node-type")) &&
					(!nodeType.equals("other-mediation-module-node-type")) && 
					(!nodeType.equals("other-ext-module-node-type")) && 
					(!nodeType.equals("ws-system-node-type")) && 
					(!nodeType.equals("flat-system-node-type")) && 
					(!nodeType.equals("cics-system-node-type")) &&
					(!nodeType.equals("email-system-node-type")) && 					
					
					(!nodeType.equals("ftp-system-node-type")) &&
					(!nodeType.equals("ims-system-node-type")) &&
					(!nodeType.equals("iseries-system-node-type")) &&

					(!nodeType.equals("jde-system-node-type")) &&
					(!nodeType.equals("jdbc-system-node-type")) &&
					(!nodeType.equals("oracle-system-node-type")) &&
					(!nodeType.equals("people-system-node-type")) &&
					(!nodeType.equals("sap-system-node-type")) &&
					(!nodeType.equals("siebel-system-node-type"))  ) {

				Y nodeInSubGraph = modsBoundingGraphs.G();
				modsBoundingGraphs.A(nodeInSubGraph, graph.R(nodeToBeInserted));
				modsBoundingGraphs.A(nodeInSubGraph, graph.T(nodeToBeInserted));
			}
			bgiter.B();
		}

		// 	set the size of the solution node by the bounding box of the modules
		if ( (solutionNode != null ) && ( modsBoundingGraphs.F() > 0 ))
		{
			Rectangle bb = modsBoundingGraphs.g();
			// A margin of 100 surrounds the bounding box. A box at 300,200 of 500 by 400 gives
			// 200,100 and 700 by 600.
			graph.B(solutionNode, bb.x-100 , bb.y -100);

			/**
			 * if layout is too small, just set it to minimum
			 */
			int slnMinWidth = SolutionStyleUtils.getSolutionMinNodeWidth(graph, solutionNode);
			// Only the width is raised to the minimum. The height is always the box height plus
			// 200.
			if (( bb.width + 200) <  slnMinWidth ) {
				graph.A(solutionNode, slnMinWidth, bb.height + 200);
			} else {
				graph.A(solutionNode, bb.width + 200, bb.height + 200);
			}

			/**
			 * readjust the placement of the solution exports and imports.
			 */
			SolutionNodeFactory.adjustAllCurrentSolutionExports(graph, solutionNode);
			SolutionNodeFactory.adjustAllCurrentSolutionImports(graph, solutionNode);			
		}		

		/**
		 * Now layout the system nodes and the solution node and route their edges
		 */

		Map<String, Y> systemNodesMap = new HashMap<String, Y>();
		Map<String, H> systemEdgeMap =  new HashMap<String, H>();
		C.C.Z systemSubGraph = new C.C.Z(); 
		// The solution node is laid out in the same pass as the system nodes. This adds to
		// systemNodes, which is also the list later passed to applySubGraphChange.
		systemNodes.add(solutionNode);
		formSubGraph (graph,systemSubGraph,systemNodes,systemNodesMap,systemEdgeMap);
	
		router.B(systemSubGraph);		
		/**
		 * layout the solution node (as well as the system nodes)
		 */
		applySubGraphChange(graph,systemSubGraph,systemNodes,systemNodesMap,systemEdgeMap,false);
		// Every edge of the whole graph is routed after both passes, since the module pass copied
		// no edges back.
		routeEdgesInGraph(graph);


		/**
		 * reset the node order
		 */
		ensureNodeOrdering(graph);	
	}

   /**
    * Delegates to the two-argument overload with null.
    */
   protected void doLayoutGraph ( C.C.K graph ) {
	   doLayoutGraph(graph, null);
   }
	
}
