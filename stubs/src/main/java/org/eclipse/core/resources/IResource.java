/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IResource {
    int PROJECT = 4;
    int DEPTH_ZERO = 0;

    String getName();

    boolean exists();

    /** @return whether it exists and its project is open */
    boolean isAccessible();

    IProject getProject();

    IPath getFullPath();

    IPath getProjectRelativePath();

    IPath getLocation();

    String getFileExtension();

    /** Compares the workspace with the disk and reports what changed to the listeners. */
    void refreshLocal(int depth, IProgressMonitor monitor) throws CoreException;
}
