/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

class Workbench implements IWorkbench, IWorkbenchHelpSystem {
    final WorkbenchWindow window = new WorkbenchWindow();

    public IWorkbenchWindow getActiveWorkbenchWindow() {
        return window;
    }

    public IWorkbenchHelpSystem getHelpSystem() {
        return this;
    }

    public void setHelp(Control control, String contextId) {
        control.setData("help", contextId);
    }
}
