/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.help;

import org.eclipse.swt.widgets.Control;

public interface IWorkbenchHelpSystem {
    /** Ties a help context to the control; the stand-in has no help to show. */
    void setHelp(Control control, String contextId);
}
