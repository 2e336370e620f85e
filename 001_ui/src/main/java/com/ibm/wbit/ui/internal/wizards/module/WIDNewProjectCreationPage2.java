/*
 * Base for wizard pages that let the user tick existing projects. A subclass calls
 * createLibrarySelectionGroup while building its control; the method lays out a caption and a
 * checkbox table, has the subclass fill the table, ticks the preselected projects and attaches
 * help. The table's elements are project names, and getLibTable lets the wizard read the ticked
 * names.
 */
package com.ibm.wbit.ui.internal.wizards.module;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A new-project wizard page with a table of existing projects to check; the preselected projects
 * start checked. Subclasses fill the table and validate the page.
 */
public abstract class WIDNewProjectCreationPage2 extends WizardPage {
	protected Label fLabel;
	/**
	 * May be null, in which case nothing starts ticked.
	 */
	protected List<IProject> fPreSelectedProjects;
	/**
	 * Null until createLibrarySelectionGroup runs.
	 */
	private CheckboxTableViewer fLibTable;

	public WIDNewProjectCreationPage2(String pageName, String pageDescription, List<IProject> preSelectedProjects) {
		super(pageName);
		setDescription(pageDescription);
		fPreSelectedProjects = preSelectedProjects;
	}

	/**
	 * Creates the table's caption (fLabel) and the table of project names.
	 */
	protected void createLibrarySelectionGroup(Composite parent, int horizontalSpan, boolean border) {
		Composite group = new Composite(parent, border ? SWT.BORDER : SWT.NONE);
		group.setLayout(new GridLayout());
		// horizontalSpan lets the group cover several columns of the parent's grid.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = horizontalSpan;
		group.setLayoutData(data);
		fLabel = new Label(group, SWT.NONE);
		fLabel.setText(getDependentProjectTableTitle());
		fLibTable = CheckboxTableViewer.newCheckList(group, SWT.BORDER);
		GridData tableData = new GridData(GridData.FILL_BOTH);
		// A height hint of 150 pixels keeps the table from growing to fit every project.
		tableData.heightHint = 150;
		fLibTable.getTable().setLayoutData(tableData);
		// The table must be filled before the ticks below; setChecked on a name that is not in the
		// table has no effect.
		populateLibraryList(fLibTable);
		if (fPreSelectedProjects != null) {
			for (IProject project : fPreSelectedProjects) {
				// Ticks by project name, matching the String elements the table holds.
				fLibTable.setChecked(project.getName(), true);
			}
		}
		setHelpForProjectSection(group);
	}

	/**
	 * @return the table of project names
	 */
	public CheckboxTableViewer getLibTable() {
		return fLibTable;
	}

	/**
	 * Should add project names as elements, since preselection and the wizard read the ticked
	 * elements as names.
	 */
	protected abstract void populateLibraryList(CheckboxTableViewer table);

	protected abstract String getDependentProjectTableTitle();

	protected abstract boolean validatePage();

	protected abstract boolean validateProjectName(String projectName);

	public abstract IProject getProjectHandle(String projectName);

	protected abstract void setHelpForProjectSection(Composite parent);
}
