/*
 * Opens one named file of the selected module in a fixed editor, and subclasses supply only the
 * file name and the editor id. selectionChanged must run before run. A failed editor open is
 * logged, not shown to the user.
 */
package com.ibm.wbit.ui.internal.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

import com.ibm.wbit.ui.WBIUIPlugin;
import com.ibm.wbit.ui.logicalview.model.AbstractWBIModule;

/**
 * Opens a file of the selected module in an editor.
 */
abstract class OpenModuleEditorAction extends Action {
	private final IWorkbenchPage page;
	private final String fileName;
	private final String editorId;
	private AbstractWBIModule module;

	OpenModuleEditorAction(IWorkbenchPage page, String fileName, String editorId) {
		this.page = page;
		this.fileName = fileName;
		this.editorId = editorId;
	}

	public void selectionChanged(IStructuredSelection selection) {
		// The first selected element must be a module object, or the cast fails.
		module = (AbstractWBIModule) selection.getFirstElement();
	}

	public void run() {
		try {
			// The editor id is given explicitly, so the file opens in that editor whatever its
			// default editor is.
			page.openEditor(new FileEditorInput(module.getProject().getFile(fileName)), editorId);
		} catch (PartInitException e) {
			WBIUIPlugin.logError(e, e.getMessage());
		}
	}
}
