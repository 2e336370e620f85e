/* Stand-in for the IDE's SCA model (see the README): read from the module's files, only what the code calls. */
package com.ibm.wsspi.sca.scdl;

import org.eclipse.emf.ecore.EObject;

public interface Interface extends EObject {
}
