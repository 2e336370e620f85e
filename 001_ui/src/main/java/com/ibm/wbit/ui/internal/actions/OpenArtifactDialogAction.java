/*
 * Lets the user pick any file of a project and opens it. init and setProjectScope must be called
 * before run. run walks the project's folder on disk, turns each file into a workspace file
 * handle, shows them in a selection dialog and opens the first chosen one in its default editor.
 */
package com.ibm.wbit.ui.internal.actions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;

import com.ibm.wbit.ui.WBIUIPlugin;
import com.ibm.wbit.wiring.ui.dialogs.SCAObjectSelectionDialog;

/**
 * Opens an artifact of a project: a dialog lists the project's files and the chosen one opens in
 * its editor.
 */
public class OpenArtifactDialogAction {
	private IWorkbenchWindow window;
	private IProject project;

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void setProjectScope(IProject project) {
		this.project = project;
	}

	public void run(IAction action) {
		List<IFile> files = new ArrayList<IFile>();
		// Walks the file system under the project's location rather than the workspace tree, so
		// every file on disk is listed.
		collect(project.getLocation().toFile(), "", files); //$NON-NLS-1$
		SCAObjectSelectionDialog dialog = new SCAObjectSelectionDialog(window.getShell(), 0, files);
		dialog.setTitle(project.getName());
		dialog.setMessage("Select an artifact to open:"); //$NON-NLS-1$
		// Only the first selected result is opened.
		if (dialog.open() == Window.OK && dialog.getResult().length > 0) {
			try {
				IDE.openEditor(window.getActivePage(), (IFile) dialog.getResult()[0]);
			} catch (PartInitException e) {
				WBIUIPlugin.logError(e, e.getMessage());
			}
		}
	}

	private void collect(File folder, String prefix, List<IFile> files) {
		String[] names = folder.list();
		// folder.list() returns null for a folder it cannot read, and the loop then treats that
		// folder as empty.
		for (int i = 0; names != null && i < names.length; i++) {
			if (new File(folder, names[i]).isDirectory()) {
				// The prefix builds the path relative to the project; a file B.java inside src/a
				// is added as src/a/B.java.
				collect(new File(folder, names[i]), prefix + names[i] + "/", files); //$NON-NLS-1$
			} else if (!names[i].startsWith(".")) { //$NON-NLS-1$
				files.add(project.getFile(prefix + names[i]));
			}
		}
	}
}
