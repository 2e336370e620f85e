/*
 * Carries one source file's gained and lost references from the notifier to its listeners. The
 * fields are public and set by the constructor, and the notifier only builds a delta when at least
 * one array is non-empty.
 */
package com.ibm.wbit.ui;

import org.eclipse.core.resources.IFile;

import com.ibm.wbit.ui.IElementReferencesListener.ElementReference;

/**
 * The references one source file gained and lost in one change.
 */
public class ElementReferenceDelta {
	public IFile sourceFile;
	public ElementReference[] newElementReferences;
	public ElementReference[] removedElementReferences;

	public ElementReferenceDelta(IFile sourceFile, ElementReference[] newElementReferences, ElementReference[] removedElementReferences) {
		this.sourceFile = sourceFile;
		this.newElementReferences = newElementReferences;
		this.removedElementReferences = removedElementReferences;
	}
}
