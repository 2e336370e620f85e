/*
 * Checks two things: that the element definitions notifier reports SCA wiring references as they
 * appear and go away, and that the module-and-solution search filter limits an index search to a
 * module or to the projects of a solution. Each test writes projects and import files into a
 * temporary workspace, then refreshes the workspace so that it picks them up.
 */
package com.ibm.wbit.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Rule;
import org.junit.Test;

import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementDefSearcher;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.ui.IElementReferencesListener.ElementReference;

public class ElementDefinitionsNotifierTest {
	@Rule
	public TestWorkspace workspace = new TestWorkspace();

	@Test
	public void wiringReferencesThatAppearAndGoAwayAreReported() throws Exception {
		IProject orders = workspace.project("Orders", "module");
		workspace.project("Stock", "module");
		workspace.project("Billing", "module");
		// Orders starts out wired to Stock, so Stock is the reference that the change below must
		// report as removed.
		workspace.scaImport("Orders", "StockImport", "Stock", "StockExport");
		final List<String> told = new ArrayList<String>();
		IElementReferencesListener listener = new IElementReferencesListener() {
			public void elementReferencesChanged(ElementReferenceDelta[] allDeltas) {
				for (ElementReferenceDelta delta : allDeltas) {
					for (ElementReference r : delta.newElementReferences) {
						told.add(delta.sourceFile.getFullPath() + " +" + r.sourceElement.name.getLocalName() + ">" + r.targetElement.name.getLocalName());
					}
					for (ElementReference r : delta.removedElementReferences) {
						told.add(delta.sourceFile.getFullPath() + " -" + r.sourceElement.name.getLocalName() + ">" + r.targetElement.name.getLocalName());
					}
				}
			}
		};
		ElementDefinitionsNotifier.getInstance().addElementReferencesListener(listener);
		try {
			// Retargeting the same import from Stock to Billing should be reported against
			// /Orders/sca.module as one added reference (Orders>Billing) and one removed reference
			// (Orders>Stock).
			workspace.scaImport("Orders", "StockImport", "Billing", "Invoices");
			// Depth 2 refreshes the whole tree, so files written straight to disk become workspace
			// changes and the notifier runs.
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(2, null);
			assertEquals(Arrays.asList("/Orders/sca.module +Orders>Billing", "/Orders/sca.module -Orders>Stock"), told);

			told.clear();
			// A file that holds no SCA content must produce no delta at all.
			workspace.write("Orders/notes.txt", "no SCA change");
			ResourcesPlugin.getWorkspace().getRoot().refreshLocal(2, null);
			assertEquals(0, told.size());
		} finally {
			// The notifier is a shared singleton, so the listener is removed even when an
			// assertion fails; otherwise it would record changes made by later tests.
			ElementDefinitionsNotifier.getInstance().removeElementReferencesListener(listener);
		}
		// After the change, the index resolves Orders' SCA references to Billing alone.
		assertEquals("[/Billing]", IndexSystemUtils.getSCAReferencedProjects(orders).toString());
	}

	@Test
	public void searchFilterKeepsToTheModuleOrTheSolutionsProjects() throws Exception {
		IProject solution = workspace.project("Shop", "solution", "Orders");
		IProject orders = workspace.project("Orders", "module");
		workspace.project("Other", "module");
		workspace.scaImport("Orders", "StockImport", "Stock", "StockExport");
		// Other also imports StockExport, but it is neither the module nor a project of Shop. Its
		// import must therefore be missing from both results.
		workspace.scaImport("Other", "PayImport", "Stock", "StockExport");
		assertEquals("[/Orders/StockImport.import]", files(orders));
		assertEquals("[/Orders/StockImport.import]", files(solution));
	}

	private static String files(IProject scope) throws InterruptedException {
		List<String> files = new ArrayList<String>();
		for (ElementDefInfo info : new ElementDefSearcher().findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SCA,
				new ModuleAndSolutionSearchFilter(scope, false), new NullProgressMonitor())) {
			files.add(info.getFile().getFullPath().toString());
		}
		return files.toString();
	}
}
