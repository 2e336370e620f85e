/*
 * Action that saves the solution editor it was built with, using a progress monitor that reports
 * nothing.
 */
package com.ibm.wbit.ui.solution.editor.actions;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;

import com.ibm.wbit.ui.solution.editor.SolutionEditor;

/**
 * Saves the diagram.
 */
public class SaveAction extends Action {
	private final SolutionEditor editor;

	public SaveAction(SolutionEditor editor) {
		this.editor = editor;
	}

	public void run() {
		editor.doSave(new NullProgressMonitor());
	}
}
