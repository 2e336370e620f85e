/* Stand-in for the IDE's SCA model (see the README): read from the module's files, only what the code calls. */
package com.ibm.wbit.scdl.ext;

import com.ibm.wsspi.sca.scdl.Wire;

/** A wire from an export to the part it targets. */
public interface ExWire extends Wire {
    /** @return the export's name */
    String getSource();

    /** @return the target part's name */
    String getTargetName();
}
