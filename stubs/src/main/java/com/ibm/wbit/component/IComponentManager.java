/* Stand-in for the IDE's component plug-in (see the README): answers from the module's SCA files. */
package com.ibm.wbit.component;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;

import com.ibm.wbit.component.exception.ComponentFrameworkException;
import com.ibm.wbit.wiring.ui.SCDLObjects;
import com.ibm.wsspi.sca.scdl.Component;

public interface IComponentManager {
    IComponentManager INSTANCE = new IComponentManager() {
        public IFile[] getImplementationFor(Component component) throws ComponentFrameworkException {
            String implementation = (String) SCDLObjects.value(component, "implementation");
            if (implementation == null || implementation.length() == 0) {
                return new IFile[0];
            }
            return new IFile[] { ((IProject) SCDLObjects.value(component, "project")).getFile(implementation) };
        }
    };

    /** @return the files of the component's implementation (the implementation attribute), none when it has none */
    IFile[] getImplementationFor(Component component) throws ComponentFrameworkException;
}
