/* Stand-in for the IDE's index plug-in (see the README): answers computed from the workspace files. */
package com.ibm.wbit.index.search;

import java.util.Map;

import org.eclipse.core.resources.IFile;

/** A referenced file, with the properties of the reference. */
public class FileInfo {
    private final IFile file;
    private final Map properties;

    FileInfo(IFile file, Map properties) {
        this.file = file;
        this.properties = properties;
    }

    public IFile getFile() {
        return file;
    }

    public Properties getProperties() {
        return new Properties();
    }

    public class Properties {
        public String getValue(String key) {
            return (String) properties.get(key);
        }
    }
}
