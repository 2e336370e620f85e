/* Stand-in for the IDE's project plug-in (see the README): project kinds from the natures in .project. */
package com.ibm.wbit.project.nature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

import com.ibm.wbit.wiring.ui.SCDLModelManager;
import com.ibm.wsspi.sca.scdl.Import;
import com.ibm.wsspi.sca.scdl.SCAImportBinding;

/**
 * A project's kind is its nature in .project: solution, module, mediationmodule (a module too), library,
 * componenttest, java, j2ee or staging; a project has one of the first five at most. A solution's projects
 * are those its .project references.
 */
public class WBINatureUtils {
    public static boolean isWBISolutionProject(IProject project) {
        return project.hasNature("solution");
    }

    public static boolean isGeneralModuleProject(IProject project) {
        return project.hasNature("module") || project.hasNature("mediationmodule");
    }

    public static boolean isSharedArtifactModuleProject(IProject project) {
        return project.hasNature("library");
    }

    public static boolean isWBIComponentTestProject(IProject project) {
        return project.hasNature("componenttest");
    }

    public static boolean isStagingProject(IProject project) {
        return project.hasNature("staging");
    }

    public static boolean isJavaProject(IProject project) {
        return project.hasNature("java");
    }

    public static boolean isJ2EEProject(IProject project) {
        return project.hasNature("j2ee");
    }

    /** @return the projects that .project references, none when it cannot be read or the project is closed */
    public static IProject[] getReferencedProjects(IProject project) {
        try {
            return project.getReferencedProjects();
        } catch (Exception e) {
            return new IProject[0];
        }
    }

    public static boolean isProjectReferencedBySolution(IProject project, IProject solution) {
        return Arrays.asList(getReferencedProjects(solution)).contains(project);
    }

    /** @return the projects that project references whose kind is one of the natures */
    private static IProject[] referenced(IProject project, String[] natures, boolean others) {
        List list = new ArrayList();
        IProject[] all = getReferencedProjects(project);
        for (int i = 0; i < all.length; i++) {
            boolean kind = false;
            for (int j = 0; j < natures.length; j++) {
                kind |= all[i].hasNature(natures[j]);
            }
            if (kind != others) {
                list.add(all[i]);
            }
        }
        return (IProject[]) list.toArray(new IProject[list.size()]);
    }

    private static final String[] MODULES = { "module", "mediationmodule" };
    private static final String[] GENERAL = { "module", "mediationmodule", "library" };
    private static final String[] WBI = { "module", "mediationmodule", "library", "componenttest" };

    public static IProject[] getAllWBIProjectsFor(IProject solution) {
        return referenced(solution, GENERAL, false);
    }

    public static IProject[] getAllWBIModuleProjectsFor(IProject solution) {
        return referenced(solution, MODULES, false);
    }

    public static IProject[] getAllWBIGeneralProjectsFor(IProject solution) {
        return referenced(solution, GENERAL, false);
    }

    public static IProject[] getAllWBISharedProjectsFor(IProject project) {
        return referenced(project, new String[] { "library" }, false);
    }

    public static IProject[] getAllWBIComponentTestProjectsFor(IProject solution) {
        return referenced(solution, new String[] { "componenttest" }, false);
    }

    public static IProject[] getAllOtherProjectsForSolution(IProject solution) {
        return referenced(solution, WBI, true);
    }

    public static IProject[] getAllJ2EEProjectsFor(IProject module) {
        return referenced(module, new String[] { "j2ee", "staging" }, false);
    }

    public static IProject[] getDependentJavaProjects(IProject module) {
        return referenced(module, new String[] { "java" }, false);
    }

    public static IProject[] getSolutionsReferencingModule(IProject module) {
        List list = new ArrayList();
        IProject[] all = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (int i = 0; i < all.length; i++) {
            if (isWBISolutionProject(all[i]) && isProjectReferencedBySolution(module, all[i])) {
                list.add(all[i]);
            }
        }
        return (IProject[]) list.toArray(new IProject[list.size()]);
    }

    /** @return the accessible projects that are neither solutions nor staging projects */
    public static IProject[] getAllValidSolutionContainingProjects() {
        List list = new ArrayList();
        IProject[] all = ResourcesPlugin.getWorkspace().getRoot().getProjects();
        for (int i = 0; i < all.length; i++) {
            if (all[i].isAccessible() && !isWBISolutionProject(all[i]) && !isStagingProject(all[i])) {
                list.add(all[i]);
            }
        }
        return (IProject[]) list.toArray(new IProject[list.size()]);
    }

    /** @return every project reached from project through .project references and the modules its SCA imports name */
    public static Set<IProject> getDeepReferences(IProject project, boolean projectReferences, boolean scaReferences, boolean includeSelf) {
        Set<IProject> found = new LinkedHashSet<IProject>();
        List todo = new ArrayList();
        todo.add(project);
        while (!todo.isEmpty()) {
            IProject p = (IProject) todo.remove(0);
            List next = new ArrayList();
            if (projectReferences) {
                next.addAll(Arrays.asList(getReferencedProjects(p)));
            }
            if (scaReferences && p.isAccessible()) {
                List contents = new SCDLModelManager(p).getVisibleContents();
                for (int i = 0; i < contents.size(); i++) {
                    if (contents.get(i) instanceof Import && ((Import) contents.get(i)).getBinding() instanceof SCAImportBinding) {
                        next.add(ResourcesPlugin.getWorkspace().getRoot().getProject(((SCAImportBinding) ((Import) contents.get(i)).getBinding()).getModuleName()));
                    }
                }
            }
            for (int i = 0; i < next.size(); i++) {
                if (!next.get(i).equals(project) && found.add((IProject) next.get(i))) {
                    todo.add(next.get(i));
                }
            }
        }
        if (includeSelf) {
            found.add(project);
        }
        return found;
    }
}
