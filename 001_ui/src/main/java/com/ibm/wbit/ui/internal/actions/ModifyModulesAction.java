/*
 * Edits the project references of a solution. selectionChanged records the selected project. run
 * shows a checklist of every project that may join a solution, ticks the ones already referenced,
 * and on OK rewrites the solution's .project with the ticked names as its references and solution
 * as its only nature. projectDescription builds that .project XML and is also used by the New
 * Solution wizard.
 */
package com.ibm.wbit.ui.internal.actions;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.ibm.wbit.project.nature.WBINatureUtils;

/**
 * Changes which projects the selected solution references: a dialog lists the projects that may
 * join a solution, checked when the solution references them; OK writes the solution's .project.
 */
public class ModifyModulesAction extends Action {
	private final Shell shell;
	/**
	 * Set by selectionChanged; run needs it set first.
	 */
	private IProject solution;

	public ModifyModulesAction(Shell shell) {
		this.shell = shell;
	}

	public void selectionChanged(IStructuredSelection selection) {
		// The first selected element must be a project, or the cast fails.
		solution = (IProject) selection.getFirstElement();
	}

	public void run() {
		final IProject[] candidates = WBINatureUtils.getAllValidSolutionContainingProjects();
		// A list, so contains can decide which rows start ticked.
		final List<IProject> referenced = Arrays.asList(WBINatureUtils.getReferencedProjects(solution));
		// A one-slot holder lets the anonymous dialog hand the checked names out after it closes,
		// since it cannot assign a captured local.
		final Object[][] checked = new Object[1][];
		Dialog dialog = new Dialog(shell) {
			private CheckboxTableViewer table;

			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(solution.getName());
			}

			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				table = CheckboxTableViewer.newCheckList(area, SWT.BORDER);
				table.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
				for (IProject project : candidates) {
					// Rows are project names, so getCheckedElements yields Strings.
					table.add(project.getName());
					table.setChecked(project.getName(), referenced.contains(project));
				}
				return area;
			}

			protected void okPressed() {
				// Read here because the table is disposed once the dialog closes.
				checked[0] = table.getCheckedElements();
				super.okPressed();
			}
		};
		if (dialog.open() == Dialog.OK) {
			String[] names = new String[checked[0].length];
			for (int i = 0; i < names.length; i++) {
				names[i] = (String) checked[0][i];
			}
			try {
				IFile description = solution.getFile(".project"); //$NON-NLS-1$
				// setContents with force true and keepHistory false replaces the whole file, so
				// the description is rebuilt with only the solution nature and the ticked
				// references.
				description.setContents(projectDescription(solution.getName(), new String[] { "solution" }, names), true, false, new NullProgressMonitor()); //$NON-NLS-1$
			} catch (CoreException e) {
				// A write failure is shown to the user in a dialog titled with the solution name.
				MessageDialog.openError(shell, solution.getName(), e.getMessage());
			}
		}
	}

	/**
	 * @return the contents of a project's .project file with its natures and referenced projects
	 */
	public static ByteArrayInputStream projectDescription(String name, String[] natures, String[] references) {
		// Example: name S, natures [solution] and references [A] give a description with name S,
		// one project element A and one nature element solution; empty arrays leave the projects
		// or natures element empty.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n\t<name>"); //$NON-NLS-1$
		xml.append(name).append("</name>\n\t<projects>\n"); //$NON-NLS-1$
		for (String reference : references) {
			xml.append("\t\t<project>").append(reference).append("</project>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		xml.append("\t</projects>\n\t<natures>\n"); //$NON-NLS-1$
		for (String nature : natures) {
			xml.append("\t\t<nature>").append(nature).append("</nature>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		xml.append("\t</natures>\n</projectDescription>\n"); //$NON-NLS-1$
		// Encoded as UTF-8 to match the encoding declared in the header.
		return new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8));
	}
}
