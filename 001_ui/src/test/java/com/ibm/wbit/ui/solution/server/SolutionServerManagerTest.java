/*
 * Loads the sample workspace and talks to the running solution server over HTTP. A GET of the HTML
 * page URL must return page script that contains saveGraphToFile. A POST to the servlet URL, with
 * type=reload-graph in the query and solution=Shop in the body, must answer with UTF-8 XML that
 * names the solution, both modules, the import and the export.
 */
package com.ibm.wbit.ui.solution.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.wbit.ui.TestWorkspace;

public class SolutionServerManagerTest {
	@Rule
	public TestWorkspace workspace = new TestWorkspace();

	@Test
	public void servesThePageAndTheDiagramOfASolution() throws Exception {
		workspace.sample();
		assertTrue(read(new URL(SolutionServerManager.getHTMLURL()).openConnection()).contains("function saveGraphToFile()"));

		HttpURLConnection connection = (HttpURLConnection) new URL(SolutionServerManager.getServletURL() + "?type=reload-graph").openConnection();
		// setDoOutput(true) must come before getOutputStream. The body is written and closed
		// before getContentType, which is the call that sends the request and reads the reply.
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write("solution=Shop".getBytes(StandardCharsets.UTF_8));
		}
		assertEquals("text/xml;charset=UTF-8", connection.getContentType());
		String graphml = read(connection);
		// Each URL is wrapped in > and < so it must be a whole element text; ">Shop<" cannot be
		// matched by the text Shop:Orders.
		for (String url : new String[] { ">Shop<", ">Shop:Orders<", ">Shop:Inventory<", ">Shop:Orders:StockImport<", ">Shop:Inventory:export-node-type:StockExport<" }) {
			assertTrue(url, graphml.contains(url));
		}
	}

	private static String read(java.net.URLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
