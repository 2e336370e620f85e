package com.ibm.wbit.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.part.FileEditorInput;

import com.ibm.wbit.ui.logicalview.model.WiringArtifact;

/**
 * A file editor input for a file opened for one of its objects.
 */
public class FileEditorInputWithSourceObject extends FileEditorInput {

	/**
	 * @param source the object the file is opened for; the editor finds what to show from the file
	 */
	public FileEditorInputWithSourceObject(IFile file, WiringArtifact source) {
		super(file);
	}
}
