package com.ibm.wbit.ui.solution.server.rest;

import C.B.I;
import C.B.L;
import C.C.K;
import C.C.n;
import C.D.H;
import C.D.M;
import C.D.Y;
import C.D.Z;

import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class SolutionNodeFactory {

	/**
	 * Holds the same string as REGULAR_LINE_COLOR, so dashed and regular edges differ only in
	 * which SolutionStyleUtils method styles them and in the "2" versus "1" passed with the
	 * colour.
	 */
	public static final String DASHED_LINE_COLOR = "#ffbbbbbb";

	public static final String REGULAR_LINE_COLOR = "#ffbbbbbb";

	/**
	 * createInvisibleEdge passes this to the same initEdgeStyle call that createEdge uses, so this
	 * colour is the only thing that sets the two apart.
	 */
	public static final String INVISIBLE_LINE_COLOR = "#00ffffff";

	public static final String OTHER_NODE_LABEL_COLOR = "#ffeeeeee";

	/**
	 * Interface and reference sizes are fixed here rather than given by callers; createInterface
	 * passes this pair and createReference passes the REFERENCE pair, 21 by 18, to new I.
	 */
	public static final int INTERFACE_WIDTH = 20;

	public static final int INTERFACE_HEIGHT = 20;

	public static final int REFERENCE_WIDTH = 21;

	public static final int REFERENCE_HEIGHT = 18;

	public static final int SOLN_IMPORT_WIDTH = 38;

	public static final int SOLN_IMPORT_HEIGHT = 38;

	public static final int SOLN_EXPORT_WIDTH = 38;

	public static final int SOLN_EXPORT_HEIGHT = 38;

	public static final int DEFAULT_SMALL_MODULE_WIDTH = 300;

	public static final int DEFAULT_SMALL_MODULE_HEIGHT = 200;

	public static final int DEFAULT_BIG_MODULE_WIDTH = 400;

	public static final int DEFAULT_BIG_MODULE_HEIGHT = 300;

	/**
	 * The adjacent-system builders share one sequence: take a node, pass it I(100, 100) and L(x,
	 * y), style it with a fixed image key, label it with a default name from
	 * SolutionEditorMessages, then record a fixed type string and objectId as given.
	 */
	public static Y createAdjacentBean(final K graph, final Document xmlDocument, 
			final double x, final double y, final String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph
				.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node,
				"SolutionEditor_bean");
		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node,
				SolutionEditorMessages.DEFAULT_BEAN_SYSTEM_NAME);

		// Every node builder writes this map, and the adjust methods read it back with get to
		// choose which children to move, so each node needs an entry here.
		final M nodeTypeMap = (M) graph
				.B("node-2-nodetype");
		nodeTypeMap.A(node, "bean-system-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}

	public static Y createAdjacentHTTP(final K graph, final Document xmlDocument, 
			final double x, final double y, final String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");
               
		final Y node = graph.G();
		graph.A(node, new I(100, 50));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, "SolutionEditor_http");
		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, SolutionEditorMessages.DEFAULT_HTTP_SYSTEM_NAME);

		final M nodeTypeMap = (M) graph
				.B("node-2-nodetype");
		nodeTypeMap.A(node, "http-system-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}

	/**
	 * Note the image key 'SolutionEditor_jms_http' goes with the type 'jms-system-node-type';
	 * apart from these and the default label, the steps match createAdjacentBean.
	 */
	public static Y createAdjacentJMS(final K graph, final Document xmlDocument, 
			final double x, final double y, final String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, "SolutionEditor_jms_http");
		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, SolutionEditorMessages.DEFAULT_JMS_SYSTEM_NAME);

		final M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node, "jms-system-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}

	/**
	 * Unlike the fixed-name adjacent builders, the label comes from the systemName argument, and
	 * the type recorded is 'other-ext-module-node-type'.
	 */
	public static Y createAdjacentModule(final K graph, final Document xmlDocument, 
			String systemName, final double x, final double y, final String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph
				.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, "SolutionEditor_module");

		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, systemName);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap
				.A(
						node,
						"other-ext-module-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}


	public static Y createAdjacentMQ(final K graph, final Document xmlDocument, 
			final double x, final double y, final String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, "SolutionEditor_mq");
		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, SolutionEditorMessages.DEFAULT_MQ_SYSTEM_NAME);

		final M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node, "mq-system-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}

	/**
	 * General form of the adjacent builders: image key, type string and label all come from the
	 * caller, so whatever nodeType is passed lands in 'node-2-nodetype' as is.
	 */
	public static Y createAdjacentEIS(final K graph, final Document xmlDocument, 
			final double x, final double y, final String objectId, String imageId, String nodeType, String systemName) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, imageId);
		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, systemName);

		final M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node, nodeType);

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}


	/**
	 * Takes its label from systemName like createAdjacentModule but records
	 * 'other-solution-node-type', which keeps it apart from the node createSolution makes with
	 * 'solution-node-type'.
	 */
	public static Y createAdjacentSolution(final K graph, final Document xmlDocument, 
			String systemName, final double x, final double y, String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph
				.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, "SolutionEditor_solution");

		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node,systemName);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node, "other-solution-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}
        
	public static Y createAdjacentWS(final K graph, final Document xmlDocument, 
			final double x, final double y, final String objectId) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(100, 100));
		graph.A(node, new L(x, y));

		SolutionStyleUtils.initImageNodeStyle(xmlDocument, nodeStyle, node, "SolutionEditor_ws_globe");
		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, SolutionEditorMessages.DEFAULT_WS_SYSTEM_NAME);

		final M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node, "ws-system-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}

	public static Y createComponent(K graph, final Document xmlDocument,
			String label, Y groupNode, double yOffset, double componentHeight,
			String objectId, String styleClass) {

		final M nodeStyle = (M) graph.B("NodeStyle");

		Y node1 = graph.G();
		graph.A(node1, new I(100, 32));
		// The first value given to L is yOffset scaled by 1.1, so a yOffset of 200 gives 220,
		// while componentHeight goes in unchanged as the second.
		graph.A(node1, new L(yOffset * 1.1, componentHeight));
		SolutionStyleUtils.initComponentNodeStyle(xmlDocument, nodeStyle,
				node1, styleClass, label);

		M groupNodeMap = (M) graph.B("node-2-groupNode");
		groupNodeMap.A(node1, true);
		// The parent registration reads this node's entry in 'node-2-id', so whatever that map
		// holds for node1 at this point is what gets listed, and a non-String entry is skipped.
		setGroupNodeToChildIDMap(graph, groupNode, node1);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node1,
				"component-node-type");

		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node1, objectId);

		return node1;
	}

	/**
	 * The lookup matches only when srcNode equals W() and targetNode equals U() of an existing
	 * edge, so a pair stored the other way round is not found and a second edge is made. A found
	 * edge is returned without calling initDashedEdgeStyle, so after createEdge for the same pair
	 * this returns the edge as createEdge styled it.
	 */
	public static H createDashedEdge(K graph, final Document xmlDocument,
			Y srcNode, Y targetNode) {

		final M edgeStyle = (M) graph.B("EdgeStyle");

		//-- if this edge exists, return it instead of making a new one
		H tmp = null;
		Z itr = graph.E();
		while (itr.C()) {
			H nextEdge = itr.P();
			if (srcNode.equals(nextEdge.W())
					&& targetNode.equals(nextEdge.U())) {
				tmp = nextEdge;
				break;
			}
			itr.B();
		}
		if (tmp != null) {
			return tmp;
		} else {

			H edge = graph.A(srcNode, targetNode);

			SolutionStyleUtils.initDashedEdgeStyle(xmlDocument, edgeStyle, edge,
					SolutionNodeFactory.DASHED_LINE_COLOR, "2");

			return edge;
		}
	}

	/**
	 * Shares the lookup of createDashedEdge, so whichever of the three edge builders runs first
	 * for a pair fixes that edge's style for every later call on the same pair.
	 */
	public static H createEdge(final K graph, final Document xmlDocument, 
			Y srcNode, Y targetNode) {

		final M edgeStyle = (M) graph.B("EdgeStyle");

		//-- if this edge exists, return it instead of making a new one
		H tmp = null;
		Z itr = graph.E();
		while (itr.C()) {
			H nextEdge = itr.P();
			if (srcNode.equals(nextEdge.W())
					&& targetNode.equals(nextEdge.U())) {
				tmp = nextEdge;
				break;
			}
			itr.B();
		}
		if (tmp != null) {
			return tmp;
		} else {

			H edge = graph.A(srcNode, targetNode);

			SolutionStyleUtils.initEdgeStyle(xmlDocument, edgeStyle, edge,
					SolutionNodeFactory.REGULAR_LINE_COLOR, "1");

			return edge;
		}
	}

	/**
	 * usesAuxBean decides both the size and, through initExportNodeStyle, the style, and this
	 * method passes the same flag to both so they stay in step.
	 */
	public static Y createExport(final K graph, final Document xmlDocument, 
			final String label, Y groupNode, final double yOffset,
			double componentHeight, final String objectId, final String qName, boolean usesAuxBean) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph
				.B("NodeLabels");

		final Y node = graph.G();
		// With the aux bean the pair is 100 by 32, as for components; without it the SOLN_EXPORT
		// constants give 38 by 38.
		if (usesAuxBean) graph.A(node, new I(100, 32));
		else graph.A(node, new I(SOLN_EXPORT_WIDTH,	SOLN_EXPORT_HEIGHT));

        graph.A(node, new L(yOffset * 1.1, componentHeight));
		
		SolutionStyleUtils.initExportNodeStyle(xmlDocument, nodeStyle, node,
				qName, label, usesAuxBean);

		M groupNodeMap = (M) graph.B("node-2-groupNode");
		groupNodeMap.A(node, true);
		setGroupNodeToChildIDMap(graph, groupNode, node);

		// 'export-node-type' is the exact string adjustAllSmallImportAndExports filters on and the
		// sort in adjustAllCurrentSolutionExports compares against, so renaming it here breaks
		// both.
		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"export-node-type");

		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node, objectId);

		return node;
	}

	/**
	 * Mirror of createExport with the SOLN_IMPORT constants and 'import-node-type', the string
	 * adjustAllSmallImportAndExports filters on and the sort in adjustAllCurrentSolutionImports
	 * compares against.
	 */
	public static Y createImport(final K graph, final Document xmlDocument, 
			final String label, Y groupNode, final double yOffset,
			double componentHeight, final String objectId, final String qName, boolean usesAuxBean) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph
				.B("NodeLabels");

		final Y node = graph.G();
		if (usesAuxBean) graph.A(node, new I(100, 32));
		else graph.A(node, new I(SOLN_IMPORT_WIDTH,	SOLN_IMPORT_HEIGHT));
		graph.A(node, new L(yOffset * 1.1, componentHeight));

		SolutionStyleUtils.initImportNodeStyle(xmlDocument, nodeStyle, node,
				qName, label, usesAuxBean);

		M groupNodeMap = (M) graph.B("node-2-groupNode");
		groupNodeMap.A(node, true);
		setGroupNodeToChildIDMap(graph, groupNode, node);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"import-node-type");

		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node, objectId);

		return node;
	}

	/**
	 * Unlike createComponent and createExport, no 'node-2-groupNode' entry is written, though the
	 * id is still added to groupNode's child list; the fourth argument to
	 * initInterfaceReferenceNodeStyle is the fixed 'interface', where createReference passes the
	 * caller's imageId.
	 */
	public static Y createInterface(final K graph, final Document xmlDocument,
			final Y groupNode, final double yOffset, final double componentHeight,
			final String objectId, final String usageType, final String qname, final String service) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		Y node = graph.G();
		graph.A(node, new I(INTERFACE_WIDTH, INTERFACE_HEIGHT));
		graph.A(node, new L(yOffset * 1.1, componentHeight));
		SolutionStyleUtils.initInterfaceReferenceNodeStyle(xmlDocument,
				nodeStyle, node, "interface", usageType, qname, service);

		setGroupNodeToChildIDMap(graph, groupNode, node);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"interface-node-type");
  
		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node, objectId);
        
		return node;
	}

	/**
	 * Same lookup and initEdgeStyle call as createEdge with only the colour changed; an existing
	 * edge for the pair keeps whatever colour it was given first.
	 */
	public static H createInvisibleEdge(K graph,
			final Document xmlDocument, Y srcNode, Y targetNode) {
			
		final M edgeStyle = (M) graph.B("EdgeStyle");

		//-- if this edge exists, return it instead of making a new one
		H tmp = null;
		Z itr = graph.E();
		while (itr.C()) {
			H nextEdge = itr.P();
			if (srcNode.equals(nextEdge.W())
					&& targetNode.equals(nextEdge.U())) {
				tmp = nextEdge;
				break;
			}
			itr.B();
		}
		if (tmp != null) {
			return tmp;
		} else {

			H edge = graph.A(srcNode, targetNode);
			
			SolutionStyleUtils.initEdgeStyle(xmlDocument, edgeStyle, edge,
					SolutionNodeFactory.INVISIBLE_LINE_COLOR, "1");

			return edge;
		}
	}

	public static Y createLibrary(final K graph, final Document xmlDocument, 
			final String libName, Y groupNode, final double offsetX,
			final double offsetY, final double width, final double height,
			final String libRef, String qName) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(width, height));
		graph.A(node, new L(offsetX, offsetY));

		setGroupNodeToChildIDMap(graph, groupNode, node);

		SolutionStyleUtils.initOtherProjectNodeStyle(xmlDocument, nodeStyle,
				node, libName, qName, "Library");

		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, libName);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"library-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, libRef);

		return node;
	}

	/**
	 * A module is both flagged true in 'node-2-groupNode' and registered in groupNode's child
	 * list; adjustAllSmallImportAndExports later reads children back from such a node through
	 * SolutionRESTHandler.getChildNodesFromGroupNode.
	 */
	public static Y createModule(final K graph, final Document xmlDocument, 
			final String moduleName, Y groupNode, final double offsetX,
			final double offsetY, final double width, final double height, 
			final String modRef, boolean addHRP, String imageName,
			String qName) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M groupNodeMap = (M) graph.B("node-2-groupNode");

		Y node = graph.G();
		groupNodeMap.A(node, true);
		graph.A(node, new I(width, height));
		graph.A(node, new L(offsetX, offsetY));
 
		SolutionStyleUtils.initModuleNodeStyle(xmlDocument, nodeStyle, node, modRef, moduleName, addHRP, imageName, qName);
		setGroupNodeToChildIDMap(graph, groupNode, node);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"module-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, modRef);

		return node;
	}

	/**
	 * Records 'otherprojects-node-type' with image name and label both from the caller, whereas
	 * createCTProject fixes the label to 'Ctest' and records 'comptest-node-type'.
	 */
	public static Y createOtherProject(final K graph, final Document xmlDocument, 
			final String projName, Y groupNode, final double offsetX, 
			final double offsetY, final double width, final double height, 
			final String projRef, String imageName, String label) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(width, height));
		graph.A(node, new L(offsetX, offsetY));

		setGroupNodeToChildIDMap(graph, groupNode, node);

		SolutionStyleUtils.initOtherProjectNodeStyle(xmlDocument, nodeStyle,
				node, projName, imageName, label );

		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, projName);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"otherprojects-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, projRef);

		return node;
	}

	public static Y createCTProject(final K graph, final Document xmlDocument, 
			final String projName, Y groupNode, final double offsetX, 
			final double offsetY, final double width, final double height, 
			final String projRef, String imageName) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		final Y node = graph.G();
		graph.A(node, new I(width, height));
		graph.A(node, new L(offsetX, offsetY));

		setGroupNodeToChildIDMap(graph, groupNode, node);

		SolutionStyleUtils.initOtherProjectNodeStyle(xmlDocument, nodeStyle,
				node, projName, imageName, "Ctest" );

		SolutionStyleUtils.initExteriorLabels(xmlDocument, nodeLabels, node, projName);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"comptest-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, projRef);
		
		return node;
	}

	/**
	 * The image key comes from imageId and the next two style arguments are fixed as 'active' and
	 * 'no_tx'; as with createInterface, no 'node-2-groupNode' entry is written.
	 */
	public static Y createReference(final K graph, final Document xmlDocument, 
			final Y groupNode, final double yOffset, 
			final double componentHeight, final String objectId, final String imageId, final String qName) {

		final M nodeStyle = (M) graph.B("NodeStyle");

		Y node = graph.G();
		graph.A(node, new I(REFERENCE_WIDTH,REFERENCE_HEIGHT));
		graph.A(node, new L(yOffset * 1.1, componentHeight));

		SolutionStyleUtils.initInterfaceReferenceNodeStyle(xmlDocument,
				nodeStyle, node, imageId, "active", "no_tx", qName);

		setGroupNodeToChildIDMap(graph, groupNode, node);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node, "reference-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, objectId);

		return node;
	}

	/**
	 * There is no parent argument, so unlike the child builders this node is flagged in
	 * 'node-2-groupNode' but never passed to setGroupNodeToChildIDMap as a child.
	 */
	public static Y createSolution(final K graph, final Document xmlDocument, 
			final String solName, final double offsetX, final double offsetY, 
			final double width, final double height, final String solRef) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M groupNodeMap = (M) graph.B("node-2-groupNode");
		final M nodeTypeMap = (M) graph.B("node-2-nodetype");

		Y node = graph.G();
		groupNodeMap.A(node, true);
		graph.A(node, new I(width, height));
		graph.A(node, new L(offsetX, offsetY));
 
		SolutionStyleUtils.initSolutionNodeStyle(xmlDocument, nodeStyle, node, solName);

		nodeTypeMap.A(node,
				"solution-node-type");

		final M nodeElementMap = (M) graph.B("node-2-nodeurl");
		nodeElementMap.A(node, solRef);

		return node;
	}


	/**
	 * No L value is given here: the adjustAllCurrentSolutionExports call at the end places each
	 * solution export that getChildNodesFromGroupNode returns for groupNode, so adding one moves
	 * its siblings as well. qName is what goes under 'node-2-nodeurl'.
	 */
	public static Y createSolutionExport(final K graph, final Document xmlDocument, 
			Y groupNode, final String objectID, final String qName) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		Y node = graph.G();
		graph.A(node, new I(SOLN_EXPORT_WIDTH, SOLN_EXPORT_HEIGHT));
		
		SolutionStyleUtils.initSolutionPortNodeStyle(xmlDocument, nodeStyle,
				node, "ex_shp");

		M groupNodeMap = (M) graph.B("node-2-groupNode");
		groupNodeMap.A(node, true);
		setGroupNodeToChildIDMap(graph, groupNode, node);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"solution-export-node-type");

		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node, qName);

        // Must stay after the type entry above, since the adjust method keeps only children typed
        // 'solution-export-node-type' and would leave this node out without it.
        adjustAllCurrentSolutionExports(graph,groupNode);
        
		return node;
	}

	/**
	 * Mirror of createSolutionExport using 'imp_shp', 'solution-import-node-type' and
	 * adjustAllCurrentSolutionImports, with the same need to record the type before the adjust
	 * call.
	 */
	public static Y createSolutionImport(final K graph, final Document xmlDocument, 
			Y groupNode, final String objectID, final String qName) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		Y node = graph.G();
		graph.A(node, new I(SOLN_IMPORT_WIDTH, SOLN_IMPORT_HEIGHT));
		SolutionStyleUtils.initSolutionPortNodeStyle(xmlDocument, nodeStyle,
				node, "imp_shp");

		M groupNodeMap = (M) graph.B("node-2-groupNode");
		groupNodeMap.A(node, true);
		setGroupNodeToChildIDMap(graph, groupNode, node);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node,
				"solution-import-node-type");
		
		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node, qName);

        adjustAllCurrentSolutionImports(graph,groupNode);

		return node;
	}

	public static Y createStandaloneReference(K graph, final Document xmlDocument,
			String label, Y groupNode, double yOffset, double componentHeight,
			String objectId, final String styleClass) {

		final M nodeStyle = (M) graph.B("NodeStyle");
		final M nodeLabels = (M) graph.B("NodeLabels");

		Y node1 = graph.G();
		graph.A(node1, new I(150, 32));
		graph.A(node1, new L(yOffset * 1.1, componentHeight));
		SolutionStyleUtils.initComponentNodeStyle(xmlDocument, nodeStyle,
				node1, styleClass, label);

		M groupNodeMap = (M) graph.B("node-2-groupNode");
		groupNodeMap.A(node1, true);
		setGroupNodeToChildIDMap(graph, groupNode, node1);

		M nodeTypeMap = (M) graph.B("node-2-nodetype");
		nodeTypeMap.A(node1, "standalone-reference-node-type");

		M nodeIDMap = (M) graph.B("node-2-nodeurl");
		nodeIDMap.A(node1, objectId);

		return node1;
	}

	/**
	 * Keeps one list of child ids per parent in 'groupNode-2-containingNode'. A stored ArrayList
	 * is added to in place, a stored String is parsed into a new list, and a missing entry starts
	 * an empty one.
	 */
	protected static void setGroupNodeToChildIDMap(K graph, Y groupNode,
			Y node) {

		M groupMap = (M) graph
				.B("groupNode-2-containingNode");
		C.D.K idMap = graph.B("node-2-id");

		Object childIDs = groupMap.get(groupNode);
		List<Object> idList = null;
		if (childIDs == null) {
			idList = new ArrayList<Object>();
		} else {
			if (childIDs != null && childIDs instanceof ArrayList) {
				idList = (ArrayList<Object>) childIDs;
			} else if (childIDs != null && childIDs instanceof String) {
				// the child IDs may be stored as a bracketed, comma-separated string
				idList = new ArrayList<Object>();
				String tmp = (String) childIDs;
				// Drops the first and last characters before splitting, so '[a, b]' becomes 'a, b'
				// and then the trimmed entries 'a' and 'b'; the String needs at least two
				// characters for this substring call.
				String strY = tmp.substring(1, tmp.length() - 1);
				String[] splitIDs = strY.split(",");
				for (int i = 0; i < splitIDs.length; i++) {
					idList.add(splitIDs[i].trim());
				}
			}
		}
		Object childID = idMap.get(node);
		// A non-String id, including a missing one, is not added, and an id already listed is not
		// added again, so calling twice for the same child leaves one entry.
		if (childID instanceof String && !idList.contains(childID)) {
			idList.add(childID);
		}
		// Written back even when nothing was added, which replaces a String form with the parsed
		// list and stores a fresh list for a parent's first child.
		groupMap.A(groupNode, idList);
	}

	/**
	 * Places the solution exports of groupNode in one column: each gets rec.C() minus 19 as its
	 * first value and a second value that grows by one slot per node in sorted order.
	 */
	public static void adjustAllCurrentSolutionExports(final K graph, Y groupNode) {

		final M nodeTypeMap = (M) graph.B("node-2-nodetype");

		// Collect all the solution export nodes and sort them vertically
		List<Y> outList1 = new ArrayList<Y>();

		List<Y> allNodesList = SolutionRESTHandler
				.getChildNodesFromGroupNode(graph, groupNode);

		Iterator<Y> itr1 = allNodesList.iterator();
		while (itr1.hasNext()) {
			Y nextNode = itr1.next();
			String typeName = (String) nodeTypeMap.get(nextNode);
			if (typeName
					.equals("solution-export-node-type")) {
				outList1.add(nextNode);
			}
		}

		int nodeCount1 = outList1.size();

		n rec = graph.W(groupNode);
		// rec.D() is split into one equal slot per export; with rec.D() of 400 and four exports
		// each slot is 100. With no exports the division gives an infinite or NaN value, but the
		// placement loop then never runs.
		double outSpace = rec.D() / (double) nodeCount1;

		// Each export is keyed by the D value of graph.R for the U() node of the first edge from
		// its H() whose type is 'export-node-type' or 'interface-node-type'; one without such an
		// edge keeps the key 0.0.
		Collections.sort(outList1, new Comparator<Y>() {

			public int compare(Y arg0, Y arg1) {
				double valueA = 0.0;
				double valueB = 0.0;
				Z itr = arg0.H();
				while (itr.C()) {
					H nextEdge = itr.P();
					String typeName = (String) nodeTypeMap.get(nextEdge.U());
					if (typeName
							.equals("export-node-type")
							|| typeName
									.equals("interface-node-type")) {
						Y yTargetNode = nextEdge.U();
						valueA = graph.R(yTargetNode).D;
						break;
					}
					itr.B();
				}
				itr = arg1.H();
				while (itr.C()) {
					H nextEdge = itr.P();
					String typeName = (String) nodeTypeMap.get(nextEdge.U());
					if (typeName
							.equals("export-node-type")
							|| typeName
									.equals("interface-node-type")) {

						Y yTargetNode = nextEdge.U();
						valueB = graph.R(yTargetNode).D;

						break;
					}
					itr.B();
				}
				return valueA - valueB < 0 ? -1 : 1;
			}

		});

		int i = 0;

		for (Y outNode : outList1) {

			// Centers each node in its slot: with slots of 100 and a width of 38, node i gets
			// rec.A() + 100 * i + 31, so the third export (i = 2) gets rec.A() + 231.
			graph.B(outNode
					, rec.C() - SOLN_EXPORT_WIDTH / 2.0
					, rec.A() + outSpace * i + ((outSpace - SOLN_EXPORT_WIDTH) / 2)
					);

			i++;
		}
	}


	/**
	 * Same layout as adjustAllCurrentSolutionExports for 'solution-import-node-type' children,
	 * except that the key comes from the W() node of the first edge from M() typed
	 * 'import-node-type' and the first value is rec.C() + rec.B() - 19.
	 */
	public static void adjustAllCurrentSolutionImports(final K graph, Y groupNode) {
		final M nodeTypeMap = (M) graph.B("node-2-nodetype");

		// Collect all the solution import nodes and sort them vertically
		List<Y> inList1 = new ArrayList<Y>();

		List<Y> allNodesList = SolutionRESTHandler
				.getChildNodesFromGroupNode(graph, groupNode);

		Iterator<Y> itr1 = allNodesList.iterator();
		while (itr1.hasNext()) {
			Y nextNode = itr1.next();
			String typeName = (String) nodeTypeMap.get(nextNode);
			if (typeName
					.equals("solution-import-node-type")) {
				inList1.add(nextNode);
			}
		}

		int nodeCount1 = inList1.size();

		n rec = graph.W(groupNode);
		double inSpace = rec.D() / (double) nodeCount1;
        
		Collections.sort(inList1, new Comparator<Y>() {

			public int compare(Y arg0, Y arg1) {
				double valueA = 0.0;
				double valueB = 0.0;
				Z itr = arg0.M();
				while (itr.C()) {
					H nextEdge = itr.P();
					if (((String) nodeTypeMap.get(nextEdge.W()))
							.equals("import-node-type")) {
						Y yTargetNode = nextEdge.W();
						valueA = graph.R(yTargetNode).D;
						break;
					}
					itr.B();
				}
				itr = arg1.M();
				while (itr.C()) {
					H nextEdge = itr.P();
					if (((String) nodeTypeMap.get(nextEdge.W()))
							.equals("import-node-type")) {

						Y yTargetNode = nextEdge.W();
						valueB = graph
								.R(yTargetNode).D;

						break;
					}
					itr.B();
				}
				return valueA - valueB < 0 ? -1 : 1;
			}

		});

		int j = 0;

		for (Y inNod1 : inList1) {

			graph.B(inNod1
					, rec.C() + rec.B() - SOLN_IMPORT_WIDTH / 2d
					, rec.A() + inSpace * j + ((inSpace - SOLN_IMPORT_WIDTH) / 2)
					);

			j++;
		}
	}

	/**
	 * Acts only when getModuleNodeRPExpansionState is true: the referenced-project string is split
	 * on ':' and each segment adds 30, capped at 100, so 'a:b:c' adds 90 and four or more segments
	 * add 100.
	 */
	public static void adjustModuleSizeForReferencedProjectSection(final K graph, Y moduleNode) {
		
		int moduleHeight = 0;
		if (SolutionStyleUtils.getModuleNodeRPExpansionState(graph,
				moduleNode)) {
			String refProjStr = SolutionRESTHandler
					.getReferencedProjectString(SolutionRESTHandler.getProjectForModuleNode(graph, moduleNode));
			String[] segments = refProjStr.split(":");
			moduleHeight = 30 * segments.length;
			if (moduleHeight > 100) {
				moduleHeight = 100;
			}
		}

		// Each call adds on top of the current values read from graph.Q and graph.X, so two calls
		// without a reset add the amount twice; when the state is false nothing is passed to
		// graph.A.
		if (moduleHeight != 0) {
			double currWidth = graph.Q(moduleNode);
			double currHeight = graph.X(moduleNode);
			graph.A(moduleNode,
					currWidth, currHeight + moduleHeight);
		}

	}
	
	
	/**
	 * Places a module's exports and imports only when getModuleNodeExpansionState returns false.
	 * Each kind gets its own column and slot size, with 100 taken off rec.D() and 75 added to
	 * every position.
	 */
	public static void adjustAllSmallImportAndExports(final K graph, Y moduleNode) {

		final M nodeTypeMap = (M) graph.B("node-2-nodetype");

		if (SolutionStyleUtils.getModuleNodeExpansionState(graph, moduleNode)) return;
		
		// Collect all the export nodes and sort them vertically
		List<Y> sourceList = new ArrayList<Y>();

		List<Y> allNodesList = SolutionRESTHandler
				.getChildNodesFromGroupNode(graph, moduleNode);

		Iterator<Y> itr1 = allNodesList.iterator();
		while (itr1.hasNext()) {
			Y nextNode = itr1.next();
			String typeName = (String) nodeTypeMap.get(nextNode);
			if (typeName
					.equals("export-node-type")) {
				sourceList.add(nextNode);
			}
		}

		// Only the edge from the first P() call on arg0.M() counts, and its W() node supplies the
		// key; a null iterator or edge leaves the key at 0.0.
		Collections.sort(sourceList, new Comparator<Y>() {

			public int compare(Y arg0, Y arg1) {
				Z sourceEdge1 = arg0.M();
				Z sourceEdge2 = arg1.M();

				double valueA = 0.0;
				double valueB = 0.0;

				if (sourceEdge1 != null) {
					H edge1 = sourceEdge1.P();
					if (edge1 != null) {
						valueA = graph.R(edge1.W()).D;
					}
				}

				if (sourceEdge2 != null) {
					H edge2 = sourceEdge2.P();
					if (edge2 != null) {
						valueB = graph.R(edge2.W()).D;
					}
				}

				return valueA - valueB < 0 ? -1 : 1;
			}
		});
		int nodeCount1 = sourceList.size();

		n rec = graph.W(moduleNode);
		// Example: rec.D() of 300 and two exports give slots of (300 - 100) / 2 = 100, so export 0
		// gets rec.A() + 31 + 75 = rec.A() + 106 and export 1 gets rec.A() + 206.
		double outSpace = (rec.D() - 100) / (double) nodeCount1;

		int i = 0;

		for (Y outNode : sourceList) {

			graph.B(outNode
					, rec.C() - SOLN_EXPORT_WIDTH / 2.0
					, rec.A() + outSpace * i + ((outSpace - SOLN_EXPORT_WIDTH) / 2) + 75
					);

			i++;
		}
		// Collect all the import nodes and sort them vertically
		List<Y> targetList = new ArrayList<Y>();

		// Children are fetched a second time, while rec, read before the exports were moved, is
		// reused for the import column.
		List<Y> allNodesList2 = SolutionRESTHandler
				.getChildNodesFromGroupNode(graph, moduleNode);

		Iterator<Y> itr2 = allNodesList2.iterator();
		while (itr2.hasNext()) {
			Y nextNode = itr2.next();
			String typeName = (String) nodeTypeMap.get(nextNode);
			if (typeName
					.equals("import-node-type")) {
				targetList.add(nextNode);
			}
		}

		// Imports are keyed by the U() node of the first edge from arg0.H(), and a null iterator,
		// edge or U() node leaves the key at 0.0.
		Collections.sort(targetList, new Comparator<Y>() {

			public int compare(Y arg0, Y arg1) {
				Z tgtEdges1 = arg0.H();
				Z tgtEdges2 = arg1.H();

				double valueC = 0.0;
				double valueD = 0.0;

				if (tgtEdges1 != null) {
					H edge1 = tgtEdges1.P();
					if (edge1 != null && edge1.U() != null) {
						valueC = graph.R(edge1
								.U()).D;
					}

				}

				if (tgtEdges2 != null) {
					H edge1 = tgtEdges2.P();
					if (edge1 != null && edge1.U() != null) {
						valueD = graph.R(edge1
								.U()).D;
					}

				}

				return valueC - valueD < 0 ? -1 : 1;
			}
		});
		int nodeCount2 = targetList.size();
		// Uses the same rec.D() - 100 as the exports but divides by the import count, so the two
		// columns can have different slot sizes; with no imports the loop below does not run.
		double inSpace = (rec.D() - 100) / (double) nodeCount2;

		int j = 0;

		for (Y inNode2 : targetList) {

			// The first value is rec.C() + rec.B() - 19, the same expression
			// adjustAllCurrentSolutionImports uses, so module imports and solution imports follow
			// one rule for it.
			graph.B(inNode2
					, rec.C() + rec.B() - SOLN_IMPORT_WIDTH / 2d
					, rec.A() + inSpace * j + ((inSpace - SOLN_IMPORT_WIDTH) / 2) + 75
					);

			j++;
		}
	}
}
