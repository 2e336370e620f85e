/* Stand-in for the IDE's component test plug-in (see the README): a tab shows what it was started with. */
package com.ibm.wbit.comptest.ui;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import com.ibm.wsspi.sca.scdl.Part;

/** The test client: each start opens a tab that names the projects and the module or part it tests. */
public class EclipseClientUIStarter {
    private static final EclipseClientUIStarter INSTANCE = new EclipseClientUIStarter();

    public static EclipseClientUIStarter getInstance() {
        return INSTANCE;
    }

    public void startClient(IProject[] projects) {
        open("Test client: " + Arrays.toString(projects));
    }

    public void startClient(IProject[] projects, IProject module) {
        open("Test client: " + Arrays.toString(projects) + " module " + module.getName());
    }

    public void startClient(IProject[] projects, Part part) {
        open("Test client: " + Arrays.toString(projects) + " part " + part);
    }

    /** Opens a tab whose input is named by the text. */
    public static void open(final String text) {
        try {
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new IEditorInput() {
                public String getName() {
                    return text;
                }
            }, "com.ibm.wbit.comptest.ui.client");
        } catch (PartInitException e) {
            throw new IllegalStateException(e);
        }
    }
}
