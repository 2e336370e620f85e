/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/** A file, project or the root, by its path in the workspace. */
abstract class Resource implements IResource {
    final Workspace workspace;
    final IPath path;

    Resource(Workspace workspace, IPath path) {
        this.workspace = workspace;
        this.path = path.makeAbsolute();
    }

    public String getName() {
        return path.segmentCount() == 0 ? "" : path.lastSegment();
    }

    public boolean exists() {
        return getLocation().toFile().exists();
    }

    public boolean isAccessible() {
        return exists() && (getProject() == null || getProject().isAccessible());
    }

    public IProject getProject() {
        return path.segmentCount() == 0 ? null : new Project(workspace, path.uptoSegment(1));
    }

    public IPath getFullPath() {
        return path;
    }

    public IPath getProjectRelativePath() {
        return path.removeFirstSegments(1);
    }

    public IPath getLocation() {
        return new Path(workspace.folder.getPath()).append(path);
    }

    public String getFileExtension() {
        return path.getFileExtension();
    }

    /**
     * The depth and monitor are ignored here, unlike Eclipse, which refreshes only this resource
     * down to the given depth.
     */
    public void refreshLocal(int depth, IProgressMonitor monitor) {
        workspace.refresh();
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Resource) o).path.equals(path) && ((Resource) o).workspace == workspace;
    }

    public int hashCode() {
        return path.hashCode();
    }

    public String toString() {
        return path.toString();
    }
}
