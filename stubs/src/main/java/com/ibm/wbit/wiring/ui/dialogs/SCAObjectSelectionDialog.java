/* Stand-in for the IDE's wiring plug-in (see the README): only what the code calls. */
package com.ibm.wbit.wiring.ui.dialogs;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.ibm.wbit.wiring.ui.SCDLObjects;
import com.ibm.wbit.wiring.ui.dialogs.misc.ISelectionDialog;

/** Lists the SCA objects it is given (interfaces by their file) and returns the one chosen. */
public class SCAObjectSelectionDialog extends Dialog implements ISelectionDialog {
    private final List objects;
    private String title = "";
    private String message = "";
    private org.eclipse.swt.widgets.List list;
    private Object[] result;

    public SCAObjectSelectionDialog(Shell shell, int kind, List objects) {
        super(shell);
        this.objects = objects;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText(message);
        list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE);
        list.setLayoutData(new GridData(GridData.FILL_BOTH));
        for (int i = 0; i < objects.size(); i++) {
            Object file = SCDLObjects.value(objects.get(i), "file");
            list.add(String.valueOf(file != null ? file : objects.get(i)));
        }
        list.select(0);
        return area;
    }

    protected void okPressed() {
        result = list.getSelectionIndex() < 0 ? new Object[0] : new Object[] { objects.get(list.getSelectionIndex()) };
        super.okPressed();
    }

    public Object[] getResult() {
        return result;
    }
}
