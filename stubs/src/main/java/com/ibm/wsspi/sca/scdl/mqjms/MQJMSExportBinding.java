/* Stand-in for the IDE's SCA model (see the README): read from the module's files, only what the code calls. */
package com.ibm.wsspi.sca.scdl.mqjms;

import com.ibm.wsspi.sca.scdl.ExportBinding;

public interface MQJMSExportBinding extends ExportBinding {
}
