/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.internal.ide;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;

public class IDEWorkbenchPlugin {
    public static IWorkspace getPluginWorkspace() {
        return ResourcesPlugin.getWorkspace();
    }
}
