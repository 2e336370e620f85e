/* Stand-in for the IDE's wiring plug-in (see the README): only what the code calls. */
package com.ibm.wbit.wiring.ui.dialogs.misc;

public interface ISelectionDialog {
    void setTitle(String title);

    void setMessage(String message);

    int open();

    Object[] getResult();
}
