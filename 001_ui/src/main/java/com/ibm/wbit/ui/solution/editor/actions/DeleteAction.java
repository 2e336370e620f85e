/*
 * Delete action for the solution editor's diagram. run passes straight to the editor's doDelete,
 * so the action keeps no selection of its own.
 */
package com.ibm.wbit.ui.solution.editor.actions;

import org.eclipse.jface.action.Action;

import com.ibm.wbit.ui.solution.editor.SolutionEditor;

/**
 * Deletes the diagram's selection.
 */
public class DeleteAction extends Action {
	private final SolutionEditor editor;

	public DeleteAction(SolutionEditor editor) {
		this.editor = editor;
	}

	public void run() {
		editor.doDelete();
	}
}
