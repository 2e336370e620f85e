package com.ibm.wbit.ui.logicalview.model;

import org.eclipse.core.resources.IFile;

/**
 * A module's assembly diagram, shown in the logical view.
 */
public class WiringArtifact {
	private final IFile sourceFile;

	public WiringArtifact(IFile sourceFile) {
		this.sourceFile = sourceFile;
	}

	public IFile getSourceFile() {
		return sourceFile;
	}
}
