/* Stand-in for the IDE (see the README): the workspace over the folder of the setting workspace.root. */
package org.eclipse.core.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class Project extends Resource implements IProject {
    Project(Workspace workspace, IPath path) {
        super(workspace, path);
    }

    /**
     * Unlike Eclipse, which knows its projects from the workspace's own records, this stub counts
     * any folder of the root that holds a .project file as an existing project.
     */
    public boolean exists() {
        return new File(getLocation().toFile(), ".project").isFile();
    }

    public boolean isAccessible() {
        return exists() && !new File(getLocation().toFile(), ".closed").exists();
    }

    public IProject getProject() {
        return this;
    }

    public IResource findMember(String member) {
        IFile file = getFile(member);
        return file.exists() ? file : null;
    }

    public IFile getFile(String member) {
        return new WorkspaceFile(workspace, path.append(member));
    }

    /** @return the texts of the elements of .project with this tag */
    private List description(String tag) {
        List texts = new ArrayList();
        if (exists()) {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(getLocation().toFile(), ".project"));
                NodeList nodes = doc.getElementsByTagName(tag);
                for (int i = 0; i < nodes.getLength(); i++) {
                    texts.add(nodes.item(i).getTextContent().trim());
                }
            } catch (Exception e) {
                // an unreadable description has no natures and no references
            }
        }
        return texts;
    }

    public IProject[] getReferencedProjects() throws CoreException {
        if (!isAccessible()) {
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", "Project " + getName() + " is not open."));
        }
        List names = description("project");
        IProject[] projects = new IProject[names.size()];
        for (int i = 0; i < projects.length; i++) {
            projects[i] = workspace.root.getProject((String) names.get(i));
        }
        return projects;
    }

    public IProject[] getReferencingProjects() {
        List referencing = new ArrayList();
        IProject[] all = workspace.root.getProjects();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isAccessible() && ((Project) all[i]).description("project").contains(getName())) {
                referencing.add(all[i]);
            }
        }
        return (IProject[]) referencing.toArray(new IProject[referencing.size()]);
    }

    /**
     * Unlike Eclipse, which throws CoreException when the project is missing or closed, this stub
     * reads .project even for a closed project and gives false for a missing one.
     */
    public boolean hasNature(String natureId) {
        return description("nature").contains(natureId);
    }
}
