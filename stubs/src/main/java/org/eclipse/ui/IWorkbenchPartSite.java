/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchPartSite {
    Shell getShell();

    IWorkbenchPage getPage();
}
