/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.part;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IFileEditorInput;

public class FileEditorInput implements IFileEditorInput {
    private final IFile file;

    public FileEditorInput(IFile file) {
        this.file = file;
    }

    public IFile getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public boolean equals(Object o) {
        return o instanceof FileEditorInput && ((FileEditorInput) o).file.equals(file);
    }

    public int hashCode() {
        return file.hashCode();
    }

    public String toString() {
        return file.getFullPath().toString();
    }
}
