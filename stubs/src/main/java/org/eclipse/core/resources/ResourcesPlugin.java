/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

public class ResourcesPlugin {
    private static Workspace workspace;

    public static synchronized IWorkspace getWorkspace() {
        java.io.File root = new java.io.File(System.getProperty("workspace.root", "workspace")).getAbsoluteFile();
        if (workspace == null || !workspace.folder.equals(root)) {
            workspace = new Workspace(root);
        }
        return workspace;
    }
}
