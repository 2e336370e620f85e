/* Stand-in for the IDE's wiring plug-in (see the README): only what the code calls. */
package com.ibm.wbit.wiring.ui;

public class Messages {
    public static String OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_TITLE = "Select Interface";
    public static String OpenInterfacesCommand_DIALOG_SELECT_INTERFACE_MESSAGE = "Select the interface to open:";
}
