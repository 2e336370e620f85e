/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import org.eclipse.core.resources.IFile;

public interface IFileEditorInput extends IEditorInput {
    IFile getFile();
}
