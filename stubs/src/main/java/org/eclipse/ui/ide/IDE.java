/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchWindow;
import org.eclipse.ui.part.FileEditorInput;

public class IDE {
    public static IEditorPart openEditor(IWorkbenchPage page, IFile file) throws PartInitException {
        return openEditor(page, file, getEditorDescriptor(file).getId());
    }

    public static IEditorPart openEditor(IWorkbenchPage page, IFile file, String editorId) throws PartInitException {
        if (!file.exists()) {
            throw new PartInitException("The file " + file.getFullPath() + " does not exist.");
        }
        return page.openEditor(new FileEditorInput(file), editorId);
    }

    /**
     * This stub ignores activate: the editor is always selected and focused, whereas Eclipse
     * leaves it inactive when activate is false.
     */
    public static IEditorPart openEditor(IWorkbenchPage page, IEditorInput input, String editorId, boolean activate) throws PartInitException {
        return page.openEditor(input, editorId);
    }

    public static IEditorDescriptor getEditorDescriptor(final IFile file) {
        return new IEditorDescriptor() {
            public String getId() {
                return WorkbenchWindow.editorFor(file);
            }
        };
    }
}
