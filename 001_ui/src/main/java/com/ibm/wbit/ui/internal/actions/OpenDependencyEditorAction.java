package com.ibm.wbit.ui.internal.actions;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Opens the dependency editor of the selected module.
 */
public class OpenDependencyEditorAction extends OpenModuleEditorAction {

	public OpenDependencyEditorAction(IWorkbenchPage page) {
		super(page, ".project", "com.ibm.wbit.project.ui.DependencyEditor"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
