/*
 * Checks the requests that open editors and dialogs from the diagram. Each test is judged by the
 * editors left open, which opened() lists as id plus input, and by dialog counts from
 * dialogs(title). expandedOrders adds an Audit component with two interface files, only one of
 * which exists, then expands Orders so its components and interfaces have nodes. The open requests
 * find their target through the url parameter.
 */
package com.ibm.wbit.ui.solution.server.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.wbit.ui.Ui;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.wiring.ui.Messages;

public class OpenRequestsTest extends HandlerTestSupport {
	private String expandedOrders() throws Exception {
		workspace.sample();
		// Audit's component file names two interfaces and nothing else, so open-editor has no
		// implementation to open and open-interface has two files to choose from.
		workspace.write("Orders/Audit.component", "<component><interface file='Audit.wsdl'/><interface file='Log.wsdl'/></component>");
		workspace.write("Orders/Audit.wsdl", "<definitions/>");
		return post("type", "expandCollapseModule", "url", "Shop:Orders", "expansionstate", "collapsed", "graphml", post("type", "reload-graph", "solution", "Shop"));
	}

	@Test
	public void openEditorOpensTheImplementationOfAComponent() throws Exception {
		String graphml = expandedOrders();
		post("type", "open-editor", "url", "Shop:Orders:OrderProcess", "graphml", graphml);
		assertEquals(List.of("org.eclipse.ui.DefaultTextEditor /Orders/OrderProcess.bpel"), opened());
		// Editors are closed by hand between the two requests so that opened() shows only what the
		// second request opened.
		closeEditors();
		post("type", "open-editor", "url", "Shop:Orders:Audit", "graphml", graphml);
		assertEquals(List.of(), opened());
		assertEquals(1, dialogs(SolutionEditorMessages.CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE));
	}

	@Test
	public void openInterfaceOpensTheFileOfTheInterfaceOrReference() throws Exception {
		String graphml = expandedOrders();
		post("type", "open-interface", "url", "Shop:Orders:OrderProcess:interface", "graphml", graphml);
		post("type", "open-interface", "url", "Shop:Orders:OrderProcess:StockPartner", "graphml", graphml);
		// Ui.answer is set only before the Audit request, the one that raises the select-interface
		// dialog. The other two requests open their single file directly.
		Ui.answer = "OK";
		post("type", "open-interface", "url", "Shop:Orders:Audit:interface", "graphml", graphml);
		assertEquals(List.of("org.eclipse.ui.DefaultTextEditor /Orders/OrderService.wsdl", "org.eclipse.ui.DefaultTextEditor /Orders/Stock.wsdl",
				"org.eclipse.ui.DefaultTextEditor /Orders/Audit.wsdl"), opened());
		assertEquals(1, dialogs(Messages.OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_TITLE));
	}

	@Test
	public void openImportExportSelectsItInTheAssemblyDiagram() throws Exception {
		post("type", "open-import-export", "url", "Shop:Orders:StockImport", "graphml", expandedOrders());
		assertEquals(List.of("com.ibm.wbit.wiring.ui.editor.SCDLGraphicalEditor /Orders/sca.module"), opened());
		// The label text is gathered from the whole workbench shell, with line breaks shown as |,
		// and must end with the selected import and the properties note.
		assertTrue(labels(page.getEditorReferences()[0]).endsWith("selected: Import StockImport|properties shown"));
	}

	@Test
	public void openTheAssemblyDiagramAndTheDependencyEditorOfAnAccessibleModule() throws Exception {
		workspace.sample();
		post("type", "openAssemblyDiagram", "projname", "Orders");
		post("type", "openDependencyEditor", "projname", "Orders");
		assertEquals(List.of("com.ibm.wbit.wiring.ui.editor.SCDLGraphicalEditor /Orders/sca.module", "com.ibm.wbit.project.ui.DependencyEditor /Orders/.project"), opened());
		// After Inventory is closed, both requests for it must fail: the editor count stays at
		// two, and each failure adds one dialog with its own title.
		workspace.write("Inventory/.closed", "");
		post("type", "openAssemblyDiagram", "projname", "Inventory");
		post("type", "openDependencyEditor", "projname", "Inventory");
		assertEquals(2, opened().size());
		assertEquals(1, dialogs(SolutionEditorMessages.CANNOT_OPEN_ASSEMBLY_DIAGRAM_TITLE));
		assertEquals(1, dialogs(SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_TITLE));
	}

	@Test
	public void openArtifactDialogOpensTheChosenFileOfTheProject() throws Exception {
		workspace.sample();
		Ui.answer = "OK";
		post("type", "openArtifactDialog", "projname", "Inventory");
		assertEquals(List.of("org.eclipse.ui.DefaultTextEditor /Inventory/Stock.wsdl"), opened());
		// The artifact dialog is counted by its title, which here is the project name Inventory.
		assertEquals(1, dialogs("Inventory"));
	}

	@Test
	public void openApplicationDiagramOpensAnotherSolutionWithADiagram() throws Exception {
		workspace.sample();
		workspace.project("Finance", "solution", "Orders");
		// Finance has no solution.graphml yet, so no editor opens. An empty file is then enough
		// for the solution editor to open.
		post("type", "openApplicationDiagram", "projname", "Finance");
		assertEquals(List.of(), opened());
		workspace.write("Finance/solution.graphml", "");
		post("type", "openApplicationDiagram", "projname", "Finance");
		assertEquals(List.of("com.ibm.wbit.ui.solutioneditor /Finance/solution.graphml"), opened());
		Ui.spin(null, 3000); // the page loads before the workspace goes
	}

	@Test
	public void modifyProjectReferencesChangesTheSolutionsReferences() throws Exception {
		workspace.sample();
		Ui.answer = "OK";
		// The fill step checks every table row except Tools, so Shop's references end up as the
		// four other projects.
		Ui.fill = shell -> {
			for (TableItem item : table(shell).getItems()) {
				item.setChecked(!item.getText().equals("Tools"));
			}
		};
		post("type", "modifyProjectReferences", "projname", "Shop");
		Ui.spin(null, 200);
		assertEquals("[/Common, /Inventory, /Orders, /OrdersTest]", Arrays.toString(ResourcesPlugin.getWorkspace().getRoot().getProject("Shop").getReferencedProjects()));
	}

	private static Table table(Composite composite) {
		for (Control c : composite.getChildren()) {
			// This is a depth-first search. A Table child is returned at once, a Composite child
			// is searched in turn, and null means no table was found anywhere below.
			Table found = c instanceof Table ? (Table) c : c instanceof Composite ? table((Composite) c) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String labels(IEditorReference reference) {
		// Collects the text of every Label under the workbench window's shell, not just under one
		// editor.
		return labels(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	}

	private static String labels(Composite c) {
		StringBuilder b = new StringBuilder();
		for (Control x : c.getChildren()) {
			if (x instanceof Label) {
				// Newlines become | so the collected text stays on one line for the endsWith
				// check.
				b.append(((Label) x).getText().replace('\n', '|'));
			} else if (x instanceof Composite) {
				b.append(labels((Composite) x));
			}
		}
		return b.toString();
	}
}
