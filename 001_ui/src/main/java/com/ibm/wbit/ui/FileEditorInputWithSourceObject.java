package com.ibm.wbit.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

import com.ibm.wbit.ui.logicalview.model.WiringArtifact;

/**
 * A file editor input that remembers the object it was opened for.
 */
public class FileEditorInputWithSourceObject extends FileEditorInput {
	private final WiringArtifact source;

	public FileEditorInputWithSourceObject(IFile file, WiringArtifact source) {
		super(file);
		this.source = source;
	}

	public WiringArtifact getSourceObject() {
		return source;
	}
}
