/*
 * Creates a solution from two pages. MainPage takes the solution's name and is complete only for a
 * valid, unused project name. The projects page offers existing projects to reference plus an
 * optional new module, mediation module and library. performFinish creates each ticked new project
 * with a single-nature .project and adds it to the references. It then writes the solution's
 * .project referencing every ticked and created project, plus an empty solution.graphml.
 */
package com.ibm.wbit.ui.internal.wizards.solution;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.ibm.wbit.ui.WBIUIPlugin;
import com.ibm.wbit.ui.internal.actions.ModifyModulesAction;

/**
 * The New Solution wizard: the first page names the solution, the second chooses the projects it
 * references and the new module, mediation module and library it creates. Finishing creates them
 * and the solution project with an empty solution.graphml.
 */
public class SolutionProjectWizard extends Wizard {
	private MainPage mainPage;
	private WIDNewSolutionCreationPage2 projectsPage;

	public SolutionProjectWizard() {
		setWindowTitle("New Solution"); //$NON-NLS-1$
	}

	public void addPages() {
		mainPage = new MainPage();
		addPage(mainPage);
		projectsPage = new WIDNewSolutionCreationPage2("solutionProjects", "Choose the projects of the solution."); //$NON-NLS-1$ //$NON-NLS-2$
		projectsPage.setTitle("Solution Projects"); //$NON-NLS-1$
		addPage(projectsPage);
	}

	public MainPage getMainPage() {
		return mainPage;
	}

	public boolean performFinish() {
		List<String> references = new ArrayList<String>();
		// When the projects page has no control, its table does not exist and no existing projects
		// are referenced.
		if (projectsPage.getControl() != null) {
			for (Object name : projectsPage.getLibTable().getCheckedElements()) {
				references.add((String) name);
			}
		}
		try {
			// New projects are created before the solution so their names join its references; for
			// example, ticking existing A and creating module M gives the solution references [A,
			// M].
			create(projectsPage.getNewModuleButton(), projectsPage.getNewModuleName(), "module", references); //$NON-NLS-1$
			create(projectsPage.getNewMediationModuleButton(), projectsPage.getNewMediationModuleName(), "mediationmodule", references); //$NON-NLS-1$
			create(projectsPage.getNewLibraryButton(), projectsPage.getNewLibraryName(), "library", references); //$NON-NLS-1$
			IProject solution = ResourcesPlugin.getWorkspace().getRoot().getProject(mainPage.getProjectName());
			// create throws if the file already exists, which stops the finish.
			solution.getFile(".project").create(ModifyModulesAction.projectDescription(solution.getName(), //$NON-NLS-1$
					new String[] { "solution" }, references.toArray(new String[references.size()])), true, new NullProgressMonitor()); //$NON-NLS-1$
			// The diagram file starts with no content.
			solution.getFile("solution.graphml").create(new ByteArrayInputStream(new byte[0]), true, new NullProgressMonitor()); //$NON-NLS-1$
		} catch (CoreException e) {
			// A failure stops the remaining steps; the message goes to the log and to the first
			// page's error area, and returning false keeps the wizard open.
			WBIUIPlugin.logError(e, e.getMessage());
			mainPage.setErrorMessage(e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Creates the project named when its checkbox is selected, and adds it to the references.
	 */
	private void create(Button button, String name, String nature, List<String> references) throws CoreException {
		// A missing button, an unticked one or an empty name is skipped; a created project's
		// .project names only the given nature and no references.
		if (button != null && button.getSelection() && name.length() > 0) {
			ResourcesPlugin.getWorkspace().getRoot().getProject(name).getFile(".project").create( //$NON-NLS-1$
					ModifyModulesAction.projectDescription(name, new String[] { nature }, new String[0]), true, new NullProgressMonitor());
			references.add(name);
		}
	}

	/**
	 * The page that names the solution.
	 */
	public static class MainPage extends WizardPage {
		private Text fName;

		public MainPage() {
			super("solutionName"); //$NON-NLS-1$
			setTitle("Solution"); //$NON-NLS-1$
			setDescription("Create a solution."); //$NON-NLS-1$
			// Starts incomplete, so Finish stays disabled until a name passes validate.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(2, false));
			new Label(composite, SWT.NONE).setText("Solution name:"); //$NON-NLS-1$
			fName = new Text(composite, SWT.BORDER);
			fName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// The name is re-validated on every edit.
			fName.addModifyListener(e -> setPageComplete(validate()));
			setControl(composite);
		}

		private boolean validate() {
			String name = getProjectName();
			// validateName rejects names the workspace cannot use for a project, such as an empty
			// name or one with a slash; a valid name that belongs to an existing project gets its
			// own message.
			IStatus status = ResourcesPlugin.getWorkspace().validateName(name, IResource.PROJECT);
			setErrorMessage(!status.isOK() ? status.getMessage()
					: ResourcesPlugin.getWorkspace().getRoot().getProject(name).exists() ? "A project with that name already exists." : null); //$NON-NLS-1$
			// The page is complete exactly when no error message was set.
			return getErrorMessage() == null;
		}

		public String getProjectName() {
			// Returns an empty name before createControl, so an early call fails validation
			// instead of throwing.
			return fName == null ? "" : fName.getText(); //$NON-NLS-1$
		}
	}
}
