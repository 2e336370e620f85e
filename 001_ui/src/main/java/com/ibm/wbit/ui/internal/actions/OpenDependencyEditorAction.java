package com.ibm.wbit.ui.internal.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

import com.ibm.wbit.ui.WBIUIPlugin;
import com.ibm.wbit.ui.logicalview.model.AbstractWBIModule;

/**
 * Opens the dependency editor of the selected module.
 */
public class OpenDependencyEditorAction extends Action {
	private final IWorkbenchPage page;
	private AbstractWBIModule module;

	public OpenDependencyEditorAction(IWorkbenchPage page) {
		this.page = page;
	}

	public void selectionChanged(IStructuredSelection selection) {
		module = (AbstractWBIModule) selection.getFirstElement();
	}

	public void run() {
		try {
			page.openEditor(new FileEditorInput(module.getProject().getFile(".project")), "com.ibm.wbit.project.ui.DependencyEditor"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (PartInitException e) {
			WBIUIPlugin.logError(e, e.getMessage());
		}
	}
}
