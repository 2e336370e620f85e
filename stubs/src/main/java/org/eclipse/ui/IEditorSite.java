/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

public interface IEditorSite extends IWorkbenchPartSite {
    IActionBars getActionBars();
}
