/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IStatus;

public interface IWorkspace {
    IWorkspaceRoot getRoot();

    void addResourceChangeListener(IResourceChangeListener listener);

    void removeResourceChangeListener(IResourceChangeListener listener);

    IStatus validateName(String segment, int type);
}
