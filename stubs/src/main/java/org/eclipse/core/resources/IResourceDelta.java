/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

/** A change: the workspace root, its projects below it, their files below them. */
public interface IResourceDelta {
    int ADDED = 1;
    int REMOVED = 2;
    int CHANGED = 4;
    int CONTENT = 0x100;
    int OPEN = 0x4000;
    int DESCRIPTION = 0x80000;

    IResource getResource();

    int getKind();

    int getFlags();

    IResourceDelta[] getAffectedChildren();
}
