/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

/**
 * A folder of the workspace holding a .project file with its natures and referenced projects. A project
 * is closed while its folder holds a file named .closed.
 */
public interface IProject extends IResource {
    IResource findMember(String path);

    IFile getFile(String path);

    /** @return the projects named in .project, existing or not */
    IProject[] getReferencedProjects() throws CoreException;

    /** @return the accessible projects whose .project names this one */
    IProject[] getReferencingProjects();

    /** @return whether .project names the nature; answered for closed projects too */
    boolean hasNature(String natureId);
}
