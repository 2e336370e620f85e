/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

public interface IWorkspaceRoot extends IResource {
    IProject getProject(String name);

    IProject[] getProjects();
}
