/* Stand-in for the IDE's wiring plug-in (see the README): only what the code calls. */
package com.ibm.wbit.wiring.ui.editor;

import org.eclipse.emf.ecore.EObject;

/** An editor that can select a model object and show its properties. */
public interface IPropertiesPageContributedEditor {
    void select(EObject object);

    void showProperties();
}
