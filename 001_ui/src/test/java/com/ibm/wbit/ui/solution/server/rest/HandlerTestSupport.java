package com.ibm.wbit.ui.solution.server.rest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;

import C.C.K;
import C.D.E;
import C.D.Y;

import com.ibm.wbit.ui.TestWorkspace;
import com.ibm.wbit.ui.Ui;

/**
 * Runs requests through SolutionRESTHandler.handle on a request thread, as the server does, while
 * the test thread runs the UI; reads the GraphML that comes back.
 */
public abstract class HandlerTestSupport {
	@Rule
	public TestWorkspace workspace = new TestWorkspace();

	protected final SolutionRESTHandler handler = new SolutionRESTHandler();

	@Before
	public void resetDialogs() {
		Ui.dialogs.clear();
		Ui.answer = null;
		Ui.fill = null;
	}

	protected final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@After
	public void closeEditors() {
		for (IEditorReference r : page.getEditorReferences()) {
			page.closeEditor(r.getEditor(false), false);
		}
	}

	/** @return "editor id input" of each open editor */
	protected List<String> opened() throws Exception {
		Ui.spin(null, 200);
		List<String> list = new ArrayList<String>();
		for (IEditorReference r : page.getEditorReferences()) {
			list.add(r.getId() + " " + (r.getEditorInput() instanceof FileEditorInput ? r.getEditorInput().toString() : r.getEditorInput().getName()));
		}
		return list;
	}

	/** Handles a request given as name, value, name, value...; returns the response. */
	protected String post(String... pairs) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		post(out, pairs);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Handles a request given as name, value, name, value..., writing the response to out. */
	protected void post(final OutputStream out, String... pairs) {
		final Map<String, String[]> parameters = new HashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2) {
			parameters.put(pairs[i], new String[] { pairs[i + 1] });
		}
		Thread request = new Thread() {
			public void run() {
				handler.handle("", parameters, null, out);
			}
		};
		request.start();
		Ui.spin(request, 100);
	}

	/** @return how many dialogs with this title were answered */
	protected static long dialogs(String title) {
		return Ui.dialogs.stream().filter(d -> d.startsWith(title + "|")).count();
	}

	/** Loads the sample solution Shop and returns its GraphML. */
	protected String loadSample() throws Exception {
		workspace.sample();
		return post("type", "reload-graph", "solution", "Shop");
	}

	protected K read(String graphml) throws Exception {
		K graph = handler.getRoundtripSupport().C();
		handler.getRoundtripSupport().A(new ByteArrayInputStream(graphml.getBytes(StandardCharsets.UTF_8)), graph);
		return graph;
	}

	protected String write(K graph) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		handler.getRoundtripSupport().A(graph, out, "UTF-8");
		return out.toString("UTF-8");
	}

	protected static Y node(K graph, String url) {
		for (E i = graph.O(); i.C(); i.B()) {
			if (url.equals(graph.B("node-2-nodeurl").get(i.N()))) {
				return i.N();
			}
		}
		return null;
	}

	protected static String type(K graph, Y node) {
		return (String) graph.B("node-2-nodetype").get(node);
	}

	/** @return "url=type" of every node, in graph order */
	protected static List<String> nodes(K graph) {
		List<String> list = new ArrayList<String>();
		for (E i = graph.O(); i.C(); i.B()) {
			list.add(graph.B("node-2-nodeurl").get(i.N()) + "=" + type(graph, i.N()));
		}
		return list;
	}

	/** @return the targets of the node's out-edges */
	protected static List<Y> targets(K graph, Y node) {
		List<Y> list = new ArrayList<Y>();
		for (C.D.Z i = node.H(); i.C(); i.B()) {
			list.add(i.P().U());
		}
		return list;
	}

	protected static String id(K graph, Y node) {
		return (String) graph.B("node-2-id").get(node);
	}
}
