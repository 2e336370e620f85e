/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/** A job whose work runs on the display thread. */
public abstract class UIJob extends Job {
    private final Display display;

    public UIJob(String name) {
        super(name);
        display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
    }

    public abstract IStatus runInUIThread(IProgressMonitor monitor);

    protected IStatus run(final IProgressMonitor monitor) {
        if (!display.isDisposed()) {
            display.asyncExec(new Runnable() {
                public void run() {
                    runInUIThread(monitor);
                }
            });
        }
        return Status.OK_STATUS;
    }
}
