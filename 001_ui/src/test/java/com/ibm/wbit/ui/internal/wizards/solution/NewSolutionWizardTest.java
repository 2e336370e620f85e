/*
 * Drives the New Solution wizard through its dialog as a user would and checks the second page:
 * the list of module and library projects, the select-all, deselect-all and select-referenced
 * buttons, the validation of new project names, and what Finish creates. Each test first writes
 * projects into a temporary workspace. open() then types the solution name and presses Next. The
 * helpers set texts or press buttons and then spin the event loop, so the page's listeners have
 * run before the assertions read its state.
 */
package com.ibm.wbit.ui.internal.wizards.solution;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.internal.utils.Messages;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import com.ibm.wbit.ui.TestWorkspace;
import com.ibm.wbit.ui.Ui;
import com.ibm.wbit.ui.WBIUIMessages;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

/**
 * The New Solution wizard, in a dialog over the workbench window.
 */
public class NewSolutionWizardTest {
	@Rule
	public TestWorkspace workspace = new TestWorkspace();

	private WizardDialog dialog;
	private WIDNewSolutionCreationPage2 page;

	/** Opens the wizard, names the solution and goes to the second page. */
	private void open(String solutionName) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		dialog = new WizardDialog(shell, new SolutionProjectWizard());
		// Without this, open() would block until the dialog closed, and the test could never drive
		// it.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// The first text field found on the first page receives the solution name.
		type(find(dialog.getShell(), Text.class), solutionName);
		press(Ui.button(dialog.getShell(), "Next >"));
		page = (WIDNewSolutionCreationPage2) dialog.getCurrentPage();
	}

	@After
	public void close() {
		// The shell is null once the dialog has closed, for example after Finish, so only a dialog
		// that is still open gets closed here.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
	}

	private static <T> T find(org.eclipse.swt.widgets.Composite composite, Class<T> type) {
		for (org.eclipse.swt.widgets.Control c : composite.getChildren()) {
			// Searches depth first in child order and returns the first widget of the type,
			// descending into composites; returns null when there is none.
			Object found = type.isInstance(c) ? c : c instanceof org.eclipse.swt.widgets.Composite ? find((org.eclipse.swt.widgets.Composite) c, type) : null;
			if (found != null) {
				return type.cast(found);
			}
		}
		return null;
	}

	private static void type(Text text, String value) {
		text.setText(value);
		// Spinning with no thread and zero time dispatches only the events already queued, which
		// is enough for modify listeners and validation to run.
		Ui.spin(null, 0);
	}

	private static void press(Button button) {
		// A bare Selection event does not change a check box's state, so the state is toggled
		// first, the way a click would.
		if ((button.getStyle() & SWT.CHECK) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
		Ui.spin(null, 0);
	}

	private String[] checked() {
		return Arrays.stream(page.getLibTable().getCheckedElements()).toArray(String[]::new);
	}

	@Test
	public void listsTheProjectsByNameAndSelectsAllOrNone() throws Exception {
		workspace.project("beta", "module");
		workspace.project("Alpha", "library");
		// Only modules and libraries are listed, so the solution Shop is left out and the count is
		// 2, in name order.
		workspace.project("Shop", "solution");
		open("NewSolution");
		assertEquals(2, page.getLibTable().getTable().getItemCount());
		assertEquals("Alpha", page.getLibTable().getElementAt(0));
		assertEquals("beta", page.getLibTable().getElementAt(1));
		// Ui.button compares button texts with the mnemonic '&' removed, so the expected label has
		// it removed too.
		press(Ui.button(dialog.getShell(), WBIUIMessages.WIZARD_EXPORT_FIRSTPAGE_BUTTON_SELECTALL.replace("&", "")));
		assertArrayEquals(new String[] { "Alpha", "beta" }, checked());
		press(Ui.button(dialog.getShell(), WBIUIMessages.WIZARD_EXPORT_FIRSTPAGE_BUTTON_DESELECTALL.replace("&", "")));
		assertArrayEquals(new String[0], checked());
	}

	@Test
	public void withoutProjectsTheTableIsHidden() throws Exception {
		workspace.project("Shop", "solution");
		open("NewSolution");
		assertFalse(page.getLibTable().getTable().getVisible());
		assertFalse(Ui.button(dialog.getShell(), WBIUIMessages.WIZARD_EXPORT_FIRSTPAGE_BUTTON_SELECTALL).getVisible());
	}

	@Test
	public void selectReferencedChecksWhatTheCheckedProjectsReachAlongAChainAndACycle() throws Exception {
		// A references B through its project description, B reaches C through an SCA import, and C
		// references A, closing a cycle. D is unrelated. Checking A must therefore check exactly
		// A, B and C, and the cycle must not stop the walk.
		workspace.project("A", "module", "B");
		workspace.project("B", "module");
		workspace.scaImport("B", "CImport", "C", "CExport");
		workspace.project("C", "module", "A");
		workspace.project("D", "module");
		open("NewSolution");
		page.getLibTable().setChecked("A", true);
		press(Ui.button(dialog.getShell(), WBIUIMessages.NEW_WBISOLUTION_SELECT_REFERENCED_BUTTON_LABEL));
		assertArrayEquals(new String[] { "A", "B", "C" }, checked());
	}

	@Test
	public void finishCreatesTheSolutionWithWhatWasChosen() throws Exception {
		workspace.project("Orders", "module");
		// A Java project is not offered. The solution must reference the checked Orders, then the
		// new module Billing, then the new library Shared, in that order.
		workspace.project("Tools", "java");
		open("Sales");
		page.getLibTable().setChecked("Orders", true);
		press(page.getNewModuleButton());
		type(page.fNewModuleName, "Billing");
		press(page.getNewLibraryButton());
		type(page.fNewLibName, "Shared");
		press(Ui.button(dialog.getShell(), "Finish"));
		IProject sales = ResourcesPlugin.getWorkspace().getRoot().getProject("Sales");
		assertEquals("[/Orders, /Billing, /Shared]", Arrays.toString(sales.getReferencedProjects()));
		assertTrue(sales.hasNature("solution") && sales.getFile("solution.graphml").exists());
		assertTrue(sales.getReferencedProjects()[1].hasNature("module") && sales.getReferencedProjects()[2].hasNature("library"));
		// A null shell shows that Finish closed the dialog.
		assertNull(dialog.getShell());
	}

	@Test
	public void newProjectNamesAreValidated() throws Exception {
		workspace.project("Orders", "module");
		workspace.write("data/readme.txt", "a folder that is no project");
		// Alias is a symbolic link to the data folder, which is not a project. The expected error
		// names the link target's canonical path.
		Files.createSymbolicLink(workspace.getRoot().toPath().resolve("Alias"), workspace.getRoot().toPath().resolve("data"));
		open("Sales");
		press(page.getNewModuleButton());
		String[][] cases = { { "", IDEWorkbenchMessages.WizardNewProjectCreationPage_projectNameEmpty },
				{ "Sales", SolutionEditorMessages.MODULE_AND_LIBRARY_NAMES_CANNOT_BE_SAME },
				{ "a*b", "a*b is an invalid name on this platform." },
				{ "Orders", IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage },
				{ "1abc", WBIUIMessages.WIZARD_NEW_ERROR_MESSAGE_INVALID_NAME },
				{ "Alias", NLS.bind(Messages.resources_existsDifferentCase, workspace.getRoot().toPath().resolve("data").toFile().getCanonicalPath()) } };
		// Each name must give its own error and keep the page incomplete. The name is the
		// assertion message, so a failure shows which case failed.
		for (String[] c : cases) {
			type(page.fNewModuleName, c[0]);
			assertEquals(c[0], c[1], page.getErrorMessage());
			assertFalse(page.isPageComplete());
		}
		type(page.fNewModuleName, "Billing");
		press(page.getNewLibraryButton());
		// A new library named like the new module gives the same error as a name that clashes with
		// the solution's name.
		type(page.fNewLibName, "Billing");
		assertEquals(SolutionEditorMessages.MODULE_AND_LIBRARY_NAMES_CANNOT_BE_SAME, page.getErrorMessage());
		type(page.fNewLibName, "Shared");
		assertNull(page.getErrorMessage());
		assertTrue(page.isPageComplete());
	}
}
