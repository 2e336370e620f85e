/* Stand-in for the IDE's SCA model plug-in (see the README): only what the code calls. */
package com.ibm.wbit.sca.model.manager.util.internal;

import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;

public class SCAEditModelUtils {
    /** @return the workspace file of a platform resource URI, or null when it names none */
    public static IFile getIFileForURI(URI uri) throws IOException {
        if (!uri.isPlatformResource() || uri.segmentCount() < 3) {
            return null;
        }
        String path = uri.toPlatformString(true);
        int slash = path.indexOf('/', 1);
        IFile file = ResourcesPlugin.getWorkspace().getRoot().getProject(path.substring(1, slash)).getFile(path.substring(slash + 1));
        return file.exists() ? file : null;
    }
}
