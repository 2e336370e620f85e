/*
 * Action that makes the solution editor it was built with print its diagram.
 */
package com.ibm.wbit.ui.solution.editor.actions;

import org.eclipse.jface.action.Action;

import com.ibm.wbit.ui.solution.editor.SolutionEditor;

/**
 * Prints the diagram.
 */
public class PrintAction extends Action {
	private final SolutionEditor editor;

	public PrintAction(SolutionEditor editor) {
		this.editor = editor;
	}

	public void run() {
		editor.doPrint();
	}
}
