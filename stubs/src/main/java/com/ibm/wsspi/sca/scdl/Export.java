/* Stand-in for the IDE's SCA model (see the README): read from the module's files, only what the code calls. */
package com.ibm.wsspi.sca.scdl;

public interface Export extends Part {
    String getName();

    String getDisplayName();

    InterfaceSet getInterfaceSet();

    ExportBinding getBinding();
}
