package com.ibm.wbit.ui;

import com.ibm.wbit.index.search.ElementInfo;

/**
 * Told when the element references that the index records change.
 */
public interface IElementReferencesListener {

	/**
	 * @param allDeltas a delta for each source file whose references changed
	 */
	public void elementReferencesChanged(ElementReferenceDelta[] allDeltas);

	/**
	 * One reference from a source element to a target element. For a wiring artifact the target's
	 * local name is the referenced project's name.
	 */
	public static class ElementReference {
		public ElementInfo.Element sourceElement;
		public ElementInfo.Element targetElement;

		public ElementReference(ElementInfo.Element sourceElement, ElementInfo.Element targetElement) {
			this.sourceElement = sourceElement;
			this.targetElement = targetElement;
		}
	}
}
