/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

public class PlatformUI {
    private static Workbench workbench;

    /** @return the workbench, whose window is made on the calling (display) thread when first asked for */
    public static synchronized IWorkbench getWorkbench() {
        if (workbench == null || workbench.window.getShell().isDisposed()) {
            workbench = new Workbench();
        }
        return workbench;
    }
}
