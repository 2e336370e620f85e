/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

public interface IResourceChangeListener {
    void resourceChanged(IResourceChangeEvent event);
}
