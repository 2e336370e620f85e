/* Stand-in for the IDE (see the README): its main, the example that starts the plug-in as the IDE would. */
package org.eclipse.ui.internal.ide;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchWindow;
import org.eclipse.ui.ide.IDE;
import org.w3c.dom.Element;

/**
 * Opens the workbench window on a workspace folder and opens a solution's diagram in its editor, as a
 * double-click on <solution>/solution.graphml would, or opens the new-project wizard that plugin.xml
 * declares.
 * Usage: IDEApplication <workspace folder> (<solution> | --new-solution)
 */
public class IDEApplication {
    public static void main(String[] args) throws Exception {
        System.setProperty("workspace.root", new File(args[0]).getAbsolutePath());
        Display display = new Display();
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if ("--new-solution".equals(args[1])) {
            for (Iterator it = WorkbenchWindow.declared.values().iterator(); it.hasNext();) {
                Element e = (Element) it.next();
                if ("wizard".equals(e.getTagName()) && "true".equals(e.getAttribute("project"))) {
                    new WizardDialog(window.getShell(), (IWizard) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance()).open();
                }
            }
        } else {
            IDE.openEditor(window.getActivePage(), ResourcesPlugin.getWorkspace().getRoot().getProject(args[1]).getFile("solution.graphml"));
        }
        while (!window.getShell().isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }
}
