/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFile extends IResource {
    InputStream getContents() throws CoreException;

    void setContents(InputStream source, boolean force, boolean keepHistory, IProgressMonitor monitor) throws CoreException;

    void create(InputStream source, boolean force, IProgressMonitor monitor) throws CoreException;

    void setCharset(String charset, IProgressMonitor monitor) throws CoreException;
}
