/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;

public interface IEditorPart {
    int PROP_DIRTY = 0x101;

    void init(IEditorSite site, IEditorInput input) throws PartInitException;

    void createPartControl(Composite parent);

    void setFocus();

    void dispose();

    IEditorInput getEditorInput();

    IEditorSite getEditorSite();

    String getPartName();

    boolean isDirty();

    void doSave(IProgressMonitor monitor);

    void addPropertyListener(IPropertyListener listener);
}
