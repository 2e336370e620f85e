/*
 * Exercises port expansion, module expansion and selectReferencedModules through
 * HandlerTestSupport. bindings extends the sample with imports and exports of many binding kinds,
 * and adds a second solution, Finance, whose module Billing is wired both ways to Inventory by
 * SCA. port posts the matching expand request for a port node found by URL. Each request receives
 * the GraphML that the previous request returned.
 */
package com.ibm.wbit.ui.solution.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import C.C.K;
import C.D.Y;

import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

public class ExpandRequestsTest extends HandlerTestSupport {

	private void bindings() throws Exception {
		workspace.sample();
		// Each row gives a file name and the binding type text. For sap and ftp, the text also
		// closes the single-quoted type attribute and opens a connection attribute. For example,
		// SapImport becomes <binding type='sap'
		// connection='com.ibm.j2ca.sap.SAPManagedConnectionFactory'/>.
		String[][] imports = { { "JmsImport", "jms" }, { "HttpImport", "http" }, { "WsImport", "webservice" }, { "EjbImport", "ejb" },
				{ "MqImport", "mq" }, { "SapImport", "sap' connection='com.ibm.j2ca.sap.SAPManagedConnectionFactory" },
				{ "FtpImport", "ftp' connection='com.ibm.j2ca.ftp.FTPFileManagedConnectionFactory" } };
		for (String[] i : imports) {
			workspace.write("Inventory/" + i[0] + ".import", "<import><binding type='" + i[1] + "'/></import>");
		}
		workspace.project("Finance", "solution", "Billing");
		workspace.project("Billing", "module");
		workspace.write("Billing/sca.module", "<module/>");
		workspace.write("Billing/PayExport.export", "<export><binding type='sca'/></export>");
		// These two calls link Inventory and Billing across solutions. That link is what makes
		// PayImport and StockExport expand into the Finance node.
		workspace.scaImport("Inventory", "PayImport", "Billing", "PayExport");
		workspace.scaImport("Billing", "StockImport", "Inventory", "StockExport");
		workspace.write("Orders/JmsExport.export", "<export><binding type='jms'/></export>");
		// This export names SAPActivationSpec rather than the factory that the import uses, yet it
		// must still expand to the sap system node.
		workspace.write("Orders/SapExport.export", "<export><binding type='sap' connection='com.ibm.j2ca.sap.SAPActivationSpec'/></export>");
	}

	/** Expands or collapses the solution port with the URL; returns the response. */
	private String port(String graphml, String url, String expand) throws Exception {
		K graph = read(graphml);
		// A URL ending in soln_import posts expand-solution-import; any other URL posts
		// expand-solution-export. The node is sent by its node-2-id, not by its URL.
		return post("type", url.endsWith("soln_import") ? "expand-solution-import" : "expand-solution-export",
				"nodeid", id(graph, node(graph, url)), "expand", expand, "graphml", graphml);
	}

	@Test
	public void expandingAPortAddsTheNodeOfItsBindingKind() throws Exception {
		bindings();
		String graphml = post("type", "reload-graph", "solution", "Shop");
		// Each pair is a port URL and the url=type string that expanding it must add. Every port
		// is expanded from the same reload reply, so the checks do not affect one another.
		String[][] expected = { { "Shop:Inventory:HttpImport:soln_import", "http_system=http-system-node-type" },
				{ "Shop:Inventory:WsImport:soln_import", "ws_system=ws-system-node-type" },
				{ "Shop:Inventory:MqImport:soln_import", "mq_system=mq-system-node-type" },
				{ "Shop:Inventory:JmsImport:soln_import", "jms_system=jms-system-node-type" },
				{ "Shop:Inventory:FtpImport:soln_import", "SolutionEditor_ftp_lrg=ftp-system-node-type" },
				{ "Shop:Inventory:SapImport:soln_import", "SolutionEditor_sap_lrg=sap-system-node-type" },
				{ "Shop:Inventory:PayImport:soln_import", "Finance=other-solution-node-type" },
				{ "Shop:Orders:export-node-type:OrderExport:soln_export", "http_system=http-system-node-type" },
				{ "Shop:Orders:export-node-type:JmsExport:soln_export", "jms_system=jms-system-node-type" },
				{ "Shop:Orders:export-node-type:SapExport:soln_export", "SolutionEditor_sap_lrg=sap-system-node-type" },
				{ "Shop:Inventory:export-node-type:StockExport:soln_export", "Finance=other-solution-node-type" } };
		for (String[] e : expected) {
			K graph = read(port(graphml, e[0], "true"));
			assertTrue(e[0], nodes(graph).contains(e[1]));
			assertEquals("true", graph.B("solution-port-node-2-expansion-state").get(node(graph, e[0])));
		}
		K graph = read(port(graphml, "Shop:Orders:export-node-type:SapExport:soln_export", "true"));
		assertEquals(SolutionEditorMessages.SAP, SolutionStyleUtils.getExteriorLabels(graph, node(graph, "SolutionEditor_sap_lrg")));
	}

	@Test
	public void aSecondExpandAddsNothingAndCollapsingRemovesWhatOnlyThePortUsed() throws Exception {
		bindings();
		String once = port(post("type", "reload-graph", "solution", "Shop"), "Shop:Inventory:JmsImport:soln_import", "true");
		String twice = port(once, "Shop:Inventory:JmsImport:soln_import", "true");
		// Expanding an already expanded port leaves the node list unchanged, so no second
		// jms_system node appears.
		assertEquals(nodes(read(once)), nodes(read(twice)));
		K collapsed = read(port(twice, "Shop:Inventory:JmsImport:soln_import", "false"));
		assertNull(node(collapsed, "jms_system"));
		assertEquals("false", collapsed.B("solution-port-node-2-expansion-state").get(node(collapsed, "Shop:Inventory:JmsImport:soln_import")));
	}

	@Test
	public void aPortOfAnInaccessibleModuleIsNotExpanded() throws Exception {
		bindings();
		String graphml = post("type", "reload-graph", "solution", "Shop");
		// The marker is written after the reload, so the port is still in the posted diagram but
		// its module is closed when the expand runs. The result is no jms node and one expansion
		// error dialog.
		workspace.write("Inventory/.closed", "");
		String out = port(graphml, "Shop:Inventory:JmsImport:soln_import", "true");
		assertFalse(out.contains("jms_system"));
		assertEquals(1, dialogs(SolutionEditorMessages.NODE_EXPANSION_ERROR_TITLE));
	}

	@Test
	public void expandAndCollapseAModule() throws Exception {
		String graphml = loadSample();
		// expansionstate names the current state: collapsed asks for an expand, and expanded asks
		// for a collapse.
		K expanded = read(post("type", "expandCollapseModule", "url", "Shop:Orders", "expansionstate", "collapsed", "graphml", graphml));
		assertTrue(SolutionStyleUtils.getModuleNodeExpansionState(expanded, node(expanded, "Shop:Orders")));
		assertEquals("component-node-type", type(expanded, node(expanded, "Shop:Orders:OrderProcess")));
		assertEquals("interface-node-type", type(expanded, node(expanded, "Shop:Orders:OrderProcess:interface")));
		Y reference = node(expanded, "Shop:Orders:OrderProcess:StockPartner");
		assertEquals("reference-node-type", type(expanded, reference));
		// Once Orders is expanded, the reference StockPartner points to the import's interface
		// node, and the export points to the component's interface.
		assertEquals(List.of(node(expanded, "Shop:Orders:StockImport:interface")), targets(expanded, reference));
		assertEquals(List.of(node(expanded, "Shop:Orders:OrderProcess:interface")), targets(expanded, node(expanded, "Shop:Orders:export-node-type:OrderExport")));
		assertTrue(nodes(expanded).contains("Shop:Inventory:export-node-type:StockExport=export-node-type"));

		K collapsed = read(post("type", "expandCollapseModule", "url", "Shop:Orders", "expansionstate", "expanded", "graphml", write(expanded)));
		assertFalse(SolutionStyleUtils.getModuleNodeExpansionState(collapsed, node(collapsed, "Shop:Orders")));
		assertNull(node(collapsed, "Shop:Orders:OrderProcess"));
		assertEquals(List.of(node(collapsed, "Shop:Inventory:export-node-type:StockExport")), targets(collapsed, node(collapsed, "Shop:Orders:StockImport")));
		assertEquals(200, collapsed.X(node(collapsed, "Shop:Orders")), 0);
		// Collapsing keeps the export and its soln_export port, and the port's single edge goes to
		// the export.
		assertTrue(nodes(collapsed).containsAll(List.of("Shop:Orders:export-node-type:OrderExport=export-node-type",
				"Shop:Orders:export-node-type:OrderExport:soln_export=solution-export-node-type")));
		assertEquals(List.of(node(collapsed, "Shop:Orders:export-node-type:OrderExport")),
				targets(collapsed, node(collapsed, "Shop:Orders:export-node-type:OrderExport:soln_export")));
	}

	@Test
	public void selectReferencedModulesSendsNothing() throws Exception {
		// selectReferencedModules answers with an empty body.
		assertEquals("", post("type", "selectReferencedModules", "url", "Shop:Orders", "graphml", loadSample()));
	}
}
