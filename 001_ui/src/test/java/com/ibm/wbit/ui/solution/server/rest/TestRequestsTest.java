/*
 * Checks the requests that start testing from the diagram. A successful request leaves exactly one
 * test client editor open, and its description string is compared through opened(). CLIENT
 * describes Shop's projects Orders, Inventory and Common; module and component tests add what they
 * narrow the test to.
 */
package com.ibm.wbit.ui.solution.server.rest;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import C.C.K;

import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

/**
 * Testing from the diagram: testSolution, testModule, testComponent, runTest.
 */
public class TestRequestsTest extends HandlerTestSupport {
	private static final String CLIENT = "com.ibm.wbit.comptest.ui.client Test client: [/Orders, /Inventory, /Common]";

	@Test
	public void testSolutionStartsTheClientForItsProjects() throws Exception {
		workspace.sample();
		post("type", "testSolution", "projname", "Shop");
		assertEquals(List.of(CLIENT), opened());
	}

	@Test
	public void testModuleStartsTheClientForTheModule() throws Exception {
		workspace.sample();
		post("type", "testModule", "solname", "Shop", "projname", "Orders");
		assertEquals(List.of(CLIENT + " module Orders"), opened());
	}

	@Test
	public void testComponentStartsTheClientForThePartOfTheNode() throws Exception {
		String graphml = post("type", "expandCollapseModule", "url", "Shop:Orders", "expansionstate", "collapsed", "graphml", loadSample());
		K graph = read(graphml);
		// The component is sent by its node-2-id, taken from the expanded reply.
		post("type", "testComponent", "solname", "Shop", "nodeid", id(graph, node(graph, "Shop:Orders:OrderProcess")), "graphml", graphml);
		assertEquals(List.of(CLIENT + " part Component OrderProcess"), opened());
		closeEditors();
		// A reference node and an empty nodeid both leave no editor open.
		post("type", "testComponent", "solname", "Shop", "nodeid", id(graph, node(graph, "Shop:Orders:OrderProcess:StockPartner")), "graphml", graphml);
		post("type", "testComponent", "solname", "Shop", "nodeid", "", "graphml", graphml);
		assertEquals(List.of(), opened());
	}

	@Test
	public void runTestRunsTheTestBucketOfTheProject() throws Exception {
		workspace.sample();
		post("type", "runTest", "projname", "OrdersTest");
		assertEquals(List.of("com.ibm.wbit.comptest.ui.client Run test bucket: [/OrdersTest]"), opened());
	}

	@Test
	public void anInaccessibleProjectIsNotTested() throws Exception {
		workspace.sample();
		workspace.write("Orders/.closed", "");
		workspace.write("OrdersTest/.closed", "");
		post("type", "testModule", "solname", "Shop", "projname", "Orders");
		post("type", "runTest", "projname", "OrdersTest");
		// Missing names no project at all. Two closed projects and one missing project give three
		// cannot-test dialogs.
		post("type", "testSolution", "projname", "Missing");
		assertEquals(List.of(), opened());
		assertEquals(3, dialogs(SolutionEditorMessages.CANNOT_TEST_PROJECT_TITLE));
	}
}
