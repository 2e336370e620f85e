/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;

public interface IActionBars {
    void setGlobalActionHandler(String actionId, IAction handler);

    IAction getGlobalActionHandler(String actionId);
}
