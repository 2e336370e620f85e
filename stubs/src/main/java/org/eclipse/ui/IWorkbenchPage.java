/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

public interface IWorkbenchPage {
    IEditorReference[] getEditorReferences();

    IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException;

    boolean closeEditor(IEditorPart editor, boolean save);
}
