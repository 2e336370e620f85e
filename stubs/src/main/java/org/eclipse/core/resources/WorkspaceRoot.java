/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Path;

class WorkspaceRoot extends Resource implements IWorkspaceRoot {
    WorkspaceRoot(Workspace workspace) {
        super(workspace, Path.ROOT);
    }

    public IProject getProject(String name) {
        return new Project(workspace, Path.ROOT.append(name));
    }

    /** @return the sub-folders holding a .project, sorted by name */
    public IProject[] getProjects() {
        String[] names = workspace.folder.list();
        List projects = new ArrayList();
        if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                if (new File(new File(workspace.folder, names[i]), ".project").isFile()) {
                    projects.add(getProject(names[i]));
                }
            }
        }
        return (IProject[]) projects.toArray(new IProject[projects.size()]);
    }
}
