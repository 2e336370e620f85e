/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class PartInitException extends CoreException {
    public PartInitException(String message) {
        super(new Status(IStatus.ERROR, "org.eclipse.ui", message));
    }
}
