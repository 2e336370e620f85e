package com.ibm.wbit.ui.internal.actions;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Opens the assembly diagram of the selected module.
 */
public class OpenSCDLGraphicalEditorAction extends OpenModuleEditorAction {

	public OpenSCDLGraphicalEditorAction(IWorkbenchPage page) {
		super(page, "sca.module", "com.ibm.wbit.wiring.ui.editor.SCDLGraphicalEditor"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
