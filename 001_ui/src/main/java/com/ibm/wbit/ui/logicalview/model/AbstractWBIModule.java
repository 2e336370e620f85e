package com.ibm.wbit.ui.logicalview.model;

import org.eclipse.core.resources.IProject;

/**
 * The logical view's object for a module project.
 */
public class AbstractWBIModule {
	private final IProject project;

	public AbstractWBIModule(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}
}
