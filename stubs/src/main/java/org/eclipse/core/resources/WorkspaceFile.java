/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

class WorkspaceFile extends Resource implements IFile {
    WorkspaceFile(Workspace workspace, IPath path) {
        super(workspace, path);
    }

    public boolean exists() {
        return getLocation().toFile().isFile();
    }

    public InputStream getContents() throws CoreException {
        try {
            return new ByteArrayInputStream(Files.readAllBytes(getLocation().toFile().toPath()));
        } catch (IOException e) {
            throw failure(e);
        }
    }

    public void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException {
        if (!exists()) {
            throw failure(new IOException("Resource " + path + " does not exist."));
        }
        write(source);
    }

    public void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException {
        if (exists()) {
            throw failure(new IOException("Resource " + path + " already exists."));
        }
        // Missing parent folders are made here, unlike Eclipse, where create fails when the parent
        // does not exist.
        getLocation().toFile().getParentFile().mkdirs();
        write(source);
    }

    private void write(InputStream source) throws CoreException {
        try {
            Files.write(getLocation().toFile().toPath(), source.readAllBytes());
        } catch (IOException e) {
            throw failure(e);
        }
        workspace.refresh();
    }

    /**
     * This stub drops the charset, while Eclipse records it for the file.
     */
    public void setCharset(String charset, IProgressMonitor monitor) {
        // files are kept in the encoding they are written in
    }

    private static CoreException failure(IOException e) {
        return new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", e.getMessage(), e));
    }
}
