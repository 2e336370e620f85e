/* Stand-in for the IDE's wiring plug-in (see the README): only what the code calls. */
package com.ibm.wbit.wiring.ui.properties.framework.commands;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.ui.part.FileEditorInput;

import com.ibm.wbit.wiring.ui.SCDLObjects;
import com.ibm.wsspi.sca.scdl.Interface;

public class CommandUtils {
    /** @return the platform URI of the interface's file */
    public static URI getLocationURI(Interface anInterface) {
        return URI.createPlatformResourceURI(((IFile) SCDLObjects.value(anInterface, "file")).getFullPath().toString(), true);
    }

    /** @return an editor input for the file that defines the port type, or null when there is no file */
    public static Object getFileEditorInputForPortType(EObject portType, IFile file) {
        return file == null ? null : new FileEditorInput(file);
    }
}
