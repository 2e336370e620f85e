/*
 * Checks the diagram requests through the helpers of HandlerTestSupport. Each test posts
 * name/value pairs, parses the reply with read and finds nodes by URL. A URL is the solution name
 * followed by colon-separated parts, and nodes() lists every node as url=type, so most asserts are
 * string membership checks. Several tests post GraphML returned by an earlier reload-graph, so
 * they depend on that reply.
 */
package com.ibm.wbit.ui.solution.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;

import C.C.K;
import C.D.H;
import C.D.Y;


/**
 * The requests that build and refresh the diagram: reload-graph, update-graph, doNothing,
 * layout-graph, route-edge, update-filter.
 */
public class DiagramRequestsTest extends HandlerTestSupport {

	@Test
	public void reloadBuildsAnEmptyDiagramFromTheSolution() throws Exception {
		K graph = read(loadSample());
		List<String> nodes = nodes(graph);
		assertTrue(nodes.contains("Shop=solution-node-type"));
		assertTrue(nodes.contains("Shop:Orders=module-node-type"));
		assertTrue(nodes.contains("Shop:Inventory=module-node-type"));
		assertTrue(nodes.contains("Shop:Orders:StockImport=import-node-type"));
		assertTrue(nodes.contains("Shop:Inventory:export-node-type:StockExport=export-node-type"));
		// This follows the same walk as targets() but takes only the first out-edge of
		// StockImport, which must end at the StockExport node of the other module.
		assertEquals(node(graph, "Shop:Inventory:export-node-type:StockExport"), node(graph, "Shop:Orders:StockImport").H().P().U());
		assertTrue(graph.U(node(graph, "Shop:Orders")) + graph.Q(node(graph, "Shop:Orders")) < graph.U(node(graph, "Shop:Inventory")));
	}

	@Test
	public void reloadBringsAnExistingDiagramUpToDate() throws Exception {
		// Saving an earlier reply as Shop/solution.graphml makes reload start from an existing
		// diagram. The workspace calls after it give Shop the members Orders and Billing, so
		// Inventory must drop out and Billing must appear.
		workspace.write("Shop/solution.graphml", loadSample());
		workspace.project("Billing", "module");
		workspace.write("Billing/sca.module", "<module/>");
		workspace.project("Shop", "solution", "Orders", "Billing");
		// The .closed marker in Orders is what makes getNodeState report false for Orders, while
		// the newly added Billing reports true.
		workspace.write("Orders/.closed", "");
		K graph = read(post("type", "reload-graph", "solution", "Shop"));
		assertTrue(nodes(graph).contains("Shop:Billing=module-node-type"));
		assertNull(node(graph, "Shop:Inventory"));
		assertFalse(SolutionStyleUtils.getNodeState(graph, node(graph, "Shop:Orders")));
		assertTrue(SolutionStyleUtils.getNodeState(graph, node(graph, "Shop:Billing")));
	}

	@Test
	public void reloadRenamesTheNodesOfARenamedSolution() throws Exception {
		// The diagram saved under Store$1 still carries Shop URLs. Reload must rename every node
		// to the project's name, so no node string may still contain Shop.
		String graphml = loadSample();
		workspace.project("Store$1", "solution", "Orders", "Inventory");
		workspace.write("Store$1/solution.graphml", graphml);
		List<String> nodes = nodes(read(post("type", "reload-graph", "solution", "Store$1")));
		assertTrue(nodes.contains("Store$1=solution-node-type"));
		assertTrue(nodes.contains("Store$1:Orders:StockImport=import-node-type"));
		assertFalse(nodes.toString().contains("Shop"));
	}

	@Test
	public void updateAddsTheModulesNewToTheSolution() throws Exception {
		String graphml = loadSample();
		workspace.project("Billing", "module");
		workspace.write("Billing/sca.module", "<module/>");
		workspace.project("Shop", "solution", "Orders", "Inventory", "Billing");
		// reloadProjects names only Orders, with a trailing colon. Billing, which is absent from
		// the posted graphml, still gets a node, and the import of Orders stays.
		K graph = read(post("type", "update-graph", "solution", "Shop", "reloadProjects", "Orders:", "graphml", graphml));
		assertTrue(nodes(graph).contains("Shop:Billing=module-node-type"));
		assertTrue(nodes(graph).contains("Shop:Orders:StockImport=import-node-type"));
	}

	@Test
	public void anInvalidGraphOrOneThatCannotBeSentIsReported() throws Exception {
		// String.replace drops every module-node-type entry, which makes the graph invalid. The
		// handler answers with an empty body and raises one Error dialog.
		String graphml = loadSample().replace("<data key=\"node-2-nodetype\">module-node-type</data>", "");
		assertEquals("", post("type", "update-graph", "solution", "Shop", "reloadProjects", "", "graphml", graphml));
		assertEquals(1, dialogs("Error"));
		// An OutputStream that fails on every write makes sending the reply fail. The handler
		// reports this too, which brings the Error count to two.
		post(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("the page went away");
			}
		}, "type", "reload-graph", "solution", "Shop");
		assertEquals(2, dialogs("Error"));
	}

	@Test
	public void doNothingSendsTheGraphBack() throws Exception {
		String graphml = loadSample();
		// doNothing must echo the posted graphml unchanged.
		assertEquals(graphml, post("type", "doNothing", "solution", "Shop", "graphml", graphml));
	}

	@Test
	public void filterHidesAndBringsBackLibrariesAndOtherProjects() throws Exception {
		// With both filters off, the library, component test and other-project nodes appear, and
		// Orders has an edge to Common. That reply is posted again with both filters on, and none
		// of the three nodes may remain.
		String shown = post("type", "update-filter", "hideLib", "false", "hideOtherProjs", "false", "graphml", loadSample());
		K graph = read(shown);
		assertTrue(nodes(graph).containsAll(List.of("Shop:Common=library-node-type", "Shop:OrdersTest=comptest-node-type", "Shop:Tools=otherprojects-node-type")));
		assertTrue(targets(graph, node(graph, "Shop:Orders")).contains(node(graph, "Shop:Common")));
		List<String> hidden = nodes(read(post("type", "update-filter", "hideLib", "true", "hideOtherProjs", "true", "graphml", shown)));
		assertFalse(hidden.toString().contains("Shop:Common") || hidden.toString().contains("Shop:Tools") || hidden.toString().contains("Shop:OrdersTest"));
	}

	@Test
	public void layoutBringsAMovedModuleBack() throws Exception {
		K graph = read(loadSample());
		graph.B(node(graph, "Shop:Inventory"), 5000, 5000);
		K laidOut = read(post("type", "layout-graph", "nodeid", "", "graphml", write(graph)));
		assertTrue(laidOut.N(node(laidOut, "Shop:Inventory")) < 1000);
		graph.B(node(graph, "Shop"));
		assertTrue(nodes(read(post("type", "layout-graph", "nodeid", "", "graphml", write(graph)))).contains("Shop:Inventory=module-node-type"));
	}

	@Test
	public void routeEdgesChangesOnlyThePaths() throws Exception {
		K graph = read(loadSample());
		graph.B(node(graph, "Shop:Inventory:export-node-type:StockExport"), 800, 600);
		K routed = read(post("type", "route-edge", "nodeid", "", "graphml", write(graph)));
		assertEquals(600, routed.N(node(routed, "Shop:Inventory:export-node-type:StockExport")), 0);
		H wire = node(routed, "Shop:Orders:StockImport").H().P();
		assertEquals(2, routed.J(wire).B());
		assertEquals(619, routed.J(wire).A(1).D, 0);
	}
}
