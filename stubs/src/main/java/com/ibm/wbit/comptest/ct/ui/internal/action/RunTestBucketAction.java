/* Stand-in for the IDE's component test plug-in (see the README): a tab shows what it was started with. */
package com.ibm.wbit.comptest.ct.ui.internal.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

import com.ibm.wbit.comptest.ui.EclipseClientUIStarter;

/** Runs the test buckets of the selected component test project: a tab names what it runs. */
public class RunTestBucketAction {
    private ISelection selection;

    public void selectionChanged(IAction action, ISelection selection) {
        this.selection = selection;
    }

    public void run(IAction action) {
        EclipseClientUIStarter.open("Run test bucket: " + ((IStructuredSelection) selection).toList());
    }
}
