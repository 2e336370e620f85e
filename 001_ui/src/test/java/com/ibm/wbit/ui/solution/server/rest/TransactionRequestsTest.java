/*
 * Checks the transaction requests, which record a tx_state on each node's style element and mark
 * edges as highlighted. tx reads that attribute from the first child of the first child of a
 * node's NodeStyle fragment. highlighted checks a node's first out-edge. sample rewrites
 * Inventory's export and adds a component after the GraphML is produced, so the handler sees those
 * changes only when later requests read the workspace.
 */
package com.ibm.wbit.ui.solution.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

import C.C.K;
import C.D.Y;

import com.ibm.wbit.ui.Ui;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

public class TransactionRequestsTest extends HandlerTestSupport {

	private static String tx(K graph, String url) {
		Y node = node(graph, url);
		return ((Element) ((DocumentFragment) graph.B("NodeStyle").get(node)).getFirstChild().getFirstChild()).getAttribute("tx_state");
	}

	private static boolean highlighted(K graph, String source) {
		return SolutionStyleUtils.isEdgeStyleTxHighlighted(null, graph, node(graph, source).H().P());
	}

	/** the sample, with the export of Inventory outside transactions and a component that sometimes joins one */
	private String sample() throws Exception {
		String graphml = loadSample();
		workspace.write("Inventory/StockExport.export", "<export target='StockService' transaction='never'><interface file='Stock.wsdl'/><binding type='sca'/></export>");
		workspace.write("Inventory/Audit.component", "<component transaction='sometimes'/>");
		return graphml;
	}

	@Test
	public void showTransactionFollowsTheWiresThatJoinIt() throws Exception {
		String expanded = post("type", "expandCollapseModule", "url", "Shop:Orders", "expansionstate", "collapsed", "graphml", sample());
		K graph = read(expanded);
		// Starting at OrderProcess, the request marks the component, its reference and the import
		// at the end of the reference as in_tx, and highlights the reference's wire.
		graph = read(post("type", "show-transaction", "nodeid", id(graph, node(graph, "Shop:Orders:OrderProcess")), "graphml", expanded));
		assertEquals("in_tx", tx(graph, "Shop:Orders:OrderProcess"));
		assertEquals("in_tx", tx(graph, "Shop:Orders:OrderProcess:StockPartner"));
		assertTrue(highlighted(graph, "Shop:Orders:OrderProcess:StockPartner"));
		assertEquals("in_tx", tx(graph, "Shop:Orders:StockImport"));

		// With the import file deleted, the same request on the same GraphML must still mark the
		// reference in_tx.
		new File(workspace.getRoot(), "Orders/StockImport.import").delete();
		graph = read(post("type", "show-transaction", "nodeid", id(graph, node(graph, "Shop:Orders:OrderProcess")), "graphml", expanded));
		assertEquals("in_tx", tx(graph, "Shop:Orders:OrderProcess:StockPartner"));
	}

	@Test
	public void showTransactionInModuleExpandsItAndKeepsToIt() throws Exception {
		K graph = read(sample());
		// The request expands Orders by itself. Inventory stays collapsed, and its export, set to
		// never, reads no_tx.
		graph = read(post("type", "show-transaction-in-module", "nodeid", id(graph, node(graph, "Shop:Orders")), "graphml", write(graph)));
		assertTrue(SolutionStyleUtils.getModuleNodeExpansionState(graph, node(graph, "Shop:Orders")));
		assertEquals("in_tx", tx(graph, "Shop:Orders:OrderProcess"));
		assertEquals("in_tx", tx(graph, "Shop:Orders:StockImport"));
		assertEquals("no_tx", tx(graph, "Shop:Inventory:export-node-type:StockExport"));
		assertFalse(SolutionStyleUtils.getModuleNodeExpansionState(graph, node(graph, "Shop:Inventory")));
	}

	@Test
	public void showTransactionInSolutionAsksToExpandAndTheTargetDecidesAnImportsEdge() throws Exception {
		String graphml = sample();
		// Answering No leaves the modules collapsed, and the import reads no_tx. Answering Yes
		// expands them, so Inventory's StockService and Audit components also get states.
		Ui.answer = "No";
		K graph = read(post("type", "show-transaction-in-solution", "graphml", graphml));
		assertEquals(1, dialogs(SolutionEditorMessages.SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION_TITLE));
		assertFalse(SolutionStyleUtils.getModuleNodeExpansionState(graph, node(graph, "Shop:Orders")));
		assertEquals("no_tx", tx(graph, "Shop:Orders:StockImport"));

		Ui.answer = "Yes";
		graph = read(post("type", "show-transaction-in-solution", "graphml", graphml));
		assertEquals("in_tx", tx(graph, "Shop:Inventory:StockService"));
		assertEquals("maybe_tx", tx(graph, "Shop:Inventory:Audit"));
		assertEquals("in_tx", tx(graph, "Shop:Orders:StockImport"));
		// The edge from the import to the export's interface stays plain while the export says
		// never, and becomes highlighted once it says always.
		assertFalse(SolutionStyleUtils.isEdgeStyleTxHighlighted(null, graph, edge(graph, "Shop:Orders:StockImport", "Shop:Inventory:export-node-type:StockExport:interface")));

		workspace.write("Inventory/StockExport.export", "<export target='StockService' transaction='always'><interface file='Stock.wsdl'/><binding type='sca'/></export>");
		graph = read(post("type", "show-transaction-in-solution", "graphml", graphml));
		assertTrue(SolutionStyleUtils.isEdgeStyleTxHighlighted(null, graph, edge(graph, "Shop:Orders:StockImport", "Shop:Inventory:export-node-type:StockExport:interface")));

		// hideAllTransaction must set every component node back to no_tx and clear every edge
		// highlight. The loop gets each URL back by cutting the url=type string at '='.
		graph = read(post("type", "hideAllTransaction", "graphml", write(graph)));
		for (String n : nodes(graph)) {
			assertFalse(n, n.contains("component") && !"no_tx".equals(tx(graph, n.substring(0, n.indexOf('=')))));
		}
		for (C.D.Z i = graph.E(); i.C(); i.B()) {
			assertFalse(SolutionStyleUtils.isEdgeStyleTxHighlighted(null, graph, i.P()));
		}
	}

	/**
	 * Returns the first out-edge of source that ends at target, or null if there is none.
	 */
	private static C.D.H edge(K graph, String source, String target) {
		for (C.D.Z i = node(graph, source).H(); i.C(); i.B()) {
			if (i.P().U() == node(graph, target)) {
				return i.P();
			}
		}
		return null;
	}
}
