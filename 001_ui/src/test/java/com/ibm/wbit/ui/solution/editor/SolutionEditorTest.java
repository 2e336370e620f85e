/*
 * Opens the Shop solution diagram of the sample workspace in the solution editor and checks the
 * editor's jobs through the browser page it shows: loading, save, print, sticky notes, refresh
 * after workspace changes, closing when the diagram or the solution goes away, and fitting on
 * resize. js() runs an expression in the page and returns the result as a string. waitFor() spins
 * the event loop until its condition holds, and fails after 30 seconds.
 */
package com.ibm.wbit.ui.solution.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.ibm.wbit.ui.TestWorkspace;
import com.ibm.wbit.ui.Ui;

/**
 * The solution editor's jobs, in the workbench window with its page loaded.
 */
public class SolutionEditorTest {
	@Rule
	public TestWorkspace workspace = new TestWorkspace();

	private IWorkbenchPage page;
	private IFile diagram;
	private SolutionEditor editor;

	@Before
	public void open() throws Exception {
		workspace.sample();
		// Ui keeps static state, so each test starts with no recorded dialogs, with dialogs closed
		// without pressing a button, and with nothing filled in.
		Ui.dialogs.clear();
		Ui.answer = null;
		Ui.fill = null;
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		diagram = ResourcesPlugin.getWorkspace().getRoot().getProject("Shop").getFile("solution.graphml");
		editor = (SolutionEditor) IDE.openEditor(page, diagram);
		// loaded once the filter has brought in the library
		waitFor(() -> "true".equals(js("nodes().some(function (n) { return url(n) === 'Shop:Common'; })")));
	}

	@After
	public void close() {
		// Closes without saving, so a test that left the editor dirty opens no save prompt.
		page.closeEditor(editor, false);
	}

	private String js(String expression) {
		try {
			// Wrapping the expression in String() makes every result a string, so the tests
			// compare strings whatever JavaScript type the page returns.
			return String.valueOf(editor.fBrowser.evaluate("return String(" + expression + ");"));
		} catch (SWTException e) {
			// Returning the error text instead of throwing lets waitFor keep polling until the
			// page has loaded.
			return e.getMessage(); // the page is not loaded yet
		}
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Ui.spin(null, 50);
		}
	}

	@Test
	public void opensWithThePartNameAndTheDiagram() {
		assertEquals("Solution Diagram: Shop", editor.getPartName());
		assertEquals("true", js("nodes().some(function (n) { return url(n) === 'Shop:Inventory'; })"));
		assertEquals(1, page.getEditorReferences().length);
	}

	@Test
	public void fileSaveWritesTheDiagramAndCleansTheEditor() throws Exception {
		editor.dirtyEditor();
		// The global save handler is the editor's save action; it must write the file and clear
		// the dirty flag.
		editor.getEditorSite().getActionBars().getGlobalActionHandler("save").run();
		assertFalse(editor.isDirty());
		String saved = new String(Files.readAllBytes(diagram.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains(">Shop:Orders:StockImport<"));
	}

	@Test
	public void aSaveThePagePostsItselfIsWrittenUnlessTheGraphIsInvalid() throws Exception {
		editor.dirtyEditor();
		// The page posts the save itself, which finishes later, so the test waits for the editor
		// to become clean.
		js("saveGraphToFile()");
		waitFor(() -> !editor.isDirty());
		assertTrue(read(diagram).contains(">Shop:Orders:StockImport<"));

		// The file is emptied first, so if it is still empty afterwards, the invalid graph was not
		// written.
		Files.write(diagram.getLocation().toFile().toPath(), new byte[0]);
		// Posts the current graph with every module node type removed, which the editor must
		// reject with one dialog.
		js("post('save-graph', {projname: appName, graphml: currentGraphML().replace(/<data key=\"node-2-nodetype\">module-node-type<\\/data>/g, '')})");
		waitFor(() -> Ui.dialogs.size() == 1);
		assertEquals("", read(diagram));
	}

	@Test
	public void stickyNotesAddedOrDeletedOnThePageDirtyTheEditor() {
		js("addStickyNote()");
		waitFor(() -> editor.isDirty());
		editor.cleanEditor();
		// The global delete handler removes the note just added: the editor becomes dirty again,
		// and no sticky-note node remains.
		editor.getEditorSite().getActionBars().getGlobalActionHandler("delete").run();
		waitFor(() -> editor.isDirty());
		assertEquals("0", js("nodes().filter(function (n) { return type(n) === 'sticky-note-node-type'; }).length"));
	}

	@Test
	public void editStickyNoteChangesTheNoteOnOkOnly() {
		js("addStickyNote()");
		waitFor(() -> editor.isDirty());
		editor.cleanEditor();
		// With Cancel, the label must stay "Note" and the editor must stay clean. The 300 ms spin
		// gives a wrongly applied change time to show.
		Ui.answer = "Cancel";
		js("editStickyNote(selected)");
		waitFor(() -> Ui.dialogs.size() == 1);
		Ui.spin(null, 300);
		assertEquals("Note", js("label(selected)"));
		assertFalse(editor.isDirty());

		// Quotes, a newline, a closing script tag and a backslash check that the text reaches the
		// page unchanged.
		final String text = "it's \"done\"\n</script>\\";
		Ui.answer = "OK";
		// Fills the dialog's first text field and first combo before OK is pressed.
		Ui.fill = shell -> {
			((Text) find(shell, Text.class)).setText(text);
			((Combo) find(shell, Combo.class)).setText("14");
		};
		js("editStickyNote(selected)");
		waitFor(() -> editor.isDirty());
		waitFor(() -> text.equals(js("label(selected)")));
		assertEquals("14", js("style(selected).fontsize"));
	}

	private static Control find(Composite composite, Class<?> type) {
		for (Control c : composite.getChildren()) {
			Control found = type.isInstance(c) ? c : c instanceof Composite ? find((Composite) c, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void filePrintPrintsThePage() {
		// Replaces printGraph with a function that only sets a flag, so the print action can be
		// observed without printing.
		js("(printGraph = function () { printed = true; return true; })");
		editor.getEditorSite().getActionBars().getGlobalActionHandler("print").run();
		waitFor(() -> "true".equals(js("typeof printed !== 'undefined' && printed")));
	}

	@Test
	public void changesThatConcernTheSolutionRefreshItOnFocus() throws Exception {
		// A file that the diagram does not show must not mark the editor for refresh.
		workspace.write("Orders/notes.txt", "nothing the diagram shows");
		refresh();
		assertFalse(editor.fNeedRefresh);

		// A new component file in Orders queues only Orders and does not call for a full refresh.
		workspace.write("Orders/OrderProcess.component", "<component/>");
		refresh();
		assertTrue(editor.fNeedRefresh && !editor.fRefreshAll);
		assertEquals("[/Orders]", editor.fProjectsToUpdate.toString());

		workspace.scaImport("Orders", "StockImport", "Tools", "ToolExport");
		refresh();
		// Rewriting Orders' SCA import must also queue Inventory. The message prints the queued
		// projects if it is missing.
		assertTrue(editor.fProjectsToUpdate.toString(), editor.fProjectsToUpdate.contains(project("Inventory")));

		workspace.project("Billing", "module");
		workspace.write("Billing/sca.module", "<module/>");
		// Adding Billing to Shop's project references changes the solution itself, which calls for
		// a full refresh. Focusing the editor runs the refresh, and Billing's node appears.
		workspace.project("Shop", "solution", "Orders", "Inventory", "Billing");
		refresh();
		assertTrue(editor.fRefreshAll);
		editor.setFocus();
		waitFor(() -> !editor.fNeedRefresh);
		waitFor(() -> "true".equals(js("nodes().some(function (n) { return url(n) === 'Shop:Billing'; })")));
	}

	@Test
	public void removingTheDiagramOrTheSolutionClosesTheEditor() throws Exception {
		// Deleting the diagram file closes the editor, and later changes no longer mark it for
		// refresh.
		Files.delete(diagram.getLocation().toFile().toPath());
		refresh();
		waitFor(() -> page.getEditorReferences().length == 0);
		workspace.write("Orders/OrderProcess.component", "<component/>");
		refresh();
		assertFalse(editor.fNeedRefresh);

		workspace.write("Shop/solution.graphml", "");
		editor = (SolutionEditor) IDE.openEditor(page, diagram);
		// Deleting Shop's .project removes the solution project, which must close the reopened
		// editor.
		Files.delete(diagram.getProject().getFile(".project").getLocation().toFile().toPath());
		refresh();
		waitFor(() -> page.getEditorReferences().length == 0);
	}

	@Test
	public void resizingFitsTheContentOnce() {
		// Counts the calls to fitContent. Five quick resizes followed by an 800 ms spin must lead
		// to exactly one fit.
		js("(fitted = 0, fitContent = function () { fitted++; return true; })");
		for (int i = 0; i < 5; i++) {
			editor.fRootComposite.setSize(600 + i * 10, 400);
		}
		Ui.spin(null, 800);
		assertEquals("1", js("fitted"));
	}

	private static org.eclipse.core.resources.IProject project(String name) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(name);
	}

	private static void refresh() throws Exception {
		// Depth 2 picks up the files written straight to disk. The 100 ms spin lets the editor's
		// reaction to the change run before the assertions.
		ResourcesPlugin.getWorkspace().getRoot().refreshLocal(2, null);
		Ui.spin(null, 100);
	}

	private static String read(IFile file) throws Exception {
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
	}
}
