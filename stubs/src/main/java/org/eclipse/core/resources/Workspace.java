/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * The workspace over a folder. It keeps what it last saw of the projects' files; a change made through the
 * API, or a refresh, compares the disk with it and reports the differences to the listeners as a delta
 * tree: the root, the projects (added, removed, or changed with OPEN when .closed came or went and
 * DESCRIPTION when .project changed), and their files.
 */
class Workspace implements IWorkspace {
    final File folder;
    final WorkspaceRoot root;
    private final List listeners = new ArrayList();
    /** project name to (project-relative file path to contents) */
    private Map seen;

    Workspace(File folder) {
        this.folder = folder;
        this.root = new WorkspaceRoot(this);
        this.seen = read();
    }

    public IWorkspaceRoot getRoot() {
        return root;
    }

    public synchronized void addResourceChangeListener(IResourceChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeResourceChangeListener(IResourceChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * This stub rejects * ? " < > | : and trailing dots or spaces on every platform, whereas
     * Eclipse applies the rules of the running platform, so some names Eclipse accepts on Linux
     * fail here.
     */
    public IStatus validateName(String segment, int type) {
        String message = null;
        if (segment.length() == 0) {
            message = "Name must not be empty.";
        } else if (!Path.ROOT.isValidSegment(segment) || segment.matches(".*[*?\"<>|:].*")) {
            message = segment + " is an invalid name on this platform.";
        } else if (segment.endsWith(".") || segment.startsWith(" ") || segment.endsWith(" ")) {
            message = segment + " is an invalid resource name.";
        }
        return message == null ? Status.OK_STATUS : new Status(IStatus.ERROR, "org.eclipse.core.resources", message);
    }

    private Map read() {
        Map projects = new TreeMap();
        IProject[] all = root.getProjects();
        for (int i = 0; i < all.length; i++) {
            Map files = new TreeMap();
            readFolder(all[i].getLocation().toFile(), "", files);
            projects.put(all[i].getName(), files);
        }
        return projects;
    }

    private static void readFolder(File dir, String prefix, Map files) {
        String[] names = dir.list();
        for (int i = 0; names != null && i < names.length; i++) {
            File f = new File(dir, names[i]);
            if (f.isDirectory()) {
                readFolder(f, prefix + names[i] + "/", files);
            } else {
                try {
                    files.put(prefix + names[i], contentKey(Files.readAllBytes(f.toPath())));
                } catch (IOException e) {
                    // a file that cannot be read is left out
                }
            }
        }
    }

    /**
     * In this stub a file counts as changed only when its length or Arrays.hashCode differs, so an
     * edit that keeps both goes unreported, whereas an Eclipse refresh compares modification
     * stamps.
     */
    private static String contentKey(byte[] bytes) {
        return bytes.length + ":" + Arrays.hashCode(bytes);
    }

    /** Compares the disk with what was seen and reports the differences. */
    void refresh() {
        Delta rootDelta;
        IResourceChangeListener[] current;
        synchronized (this) {
            Map now = read();
            rootDelta = new Delta(root, IResourceDelta.CHANGED, 0);
            TreeSet names = new TreeSet(seen.keySet());
            names.addAll(now.keySet());
            for (java.util.Iterator it = names.iterator(); it.hasNext();) {
                String name = (String) it.next();
                Map before = (Map) seen.get(name), after = (Map) now.get(name);
                int kind = before == null ? IResourceDelta.ADDED : after == null ? IResourceDelta.REMOVED : IResourceDelta.CHANGED;
                before = before == null ? new TreeMap() : before;
                after = after == null ? new TreeMap() : after;
                int flags = 0;
                if (kind == IResourceDelta.CHANGED && before.containsKey(".closed") != after.containsKey(".closed")) {
                    flags |= IResourceDelta.OPEN;
                }
                if (kind == IResourceDelta.CHANGED && !String.valueOf(before.get(".project")).equals(String.valueOf(after.get(".project")))) {
                    flags |= IResourceDelta.DESCRIPTION;
                }
                Delta project = new Delta(root.getProject(name), kind, flags);
                TreeSet files = new TreeSet(before.keySet());
                files.addAll(after.keySet());
                for (java.util.Iterator f = files.iterator(); f.hasNext();) {
                    String file = (String) f.next();
                    Object b = before.get(file), a = after.get(file);
                    if (!file.equals(".project") && !file.equals(".closed") && !String.valueOf(b).equals(String.valueOf(a))) {
                        // Each file, however deep, becomes a direct child of its project's delta
                        // under its full relative path, unlike Eclipse, whose deltas hold a folder
                        // delta for each folder on the way down.
                        project.children.add(new Delta(((IProject) project.getResource()).getFile(file),
                                b == null ? IResourceDelta.ADDED : a == null ? IResourceDelta.REMOVED : IResourceDelta.CHANGED,
                                b != null && a != null ? IResourceDelta.CONTENT : 0));
                    }
                }
                if (kind != IResourceDelta.CHANGED || flags != 0 || !project.children.isEmpty()) {
                    rootDelta.children.add(project);
                }
            }
            seen = now;
            current = (IResourceChangeListener[]) listeners.toArray(new IResourceChangeListener[listeners.size()]);
        }
        if (!rootDelta.children.isEmpty()) {
            final IResourceDelta delta = rootDelta;
            IResourceChangeEvent event = new IResourceChangeEvent() {
                public IResourceDelta getDelta() {
                    return delta;
                }
            };
            for (int i = 0; i < current.length; i++) {
                current[i].resourceChanged(event);
            }
        }
    }

    private static class Delta implements IResourceDelta {
        private final IResource resource;
        private final int kind;
        private final int flags;
        final List children = new ArrayList();

        Delta(IResource resource, int kind, int flags) {
            this.resource = resource;
            this.kind = kind;
            this.flags = flags;
        }

        public IResource getResource() {
            return resource;
        }

        public int getKind() {
            return kind;
        }

        public int getFlags() {
            return flags;
        }

        public IResourceDelta[] getAffectedChildren() {
            return (IResourceDelta[]) children.toArray(new IResourceDelta[children.size()]);
        }
    }
}
