/*
 * Answers two index-backed questions about a project. The first finds which other projects its SCA
 * imports point to, by looking up the project's SCA import definitions and following each
 * definition file's recorded references. The second tells whether the project has an sca.module
 * file.
 */
package com.ibm.wbit.ui;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;

import com.ibm.wbit.index.search.ElementDefInfo;
import com.ibm.wbit.index.search.ElementDefSearcher;
import com.ibm.wbit.index.search.FileInfo;
import com.ibm.wbit.index.search.FileRefInfo;
import com.ibm.wbit.index.search.FileRefSearcher;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.ui.logicalview.model.WiringArtifact;

/**
 * Answers about projects from the index.
 */
public class IndexSystemUtils {

	/**
	 * @return the other projects whose exports the project's SCA imports target
	 */
	public static Set<IProject> getSCAReferencedProjects(IProject project) {
		// A linked set keeps first-found order and drops duplicates when several imports target
		// the same project.
		Set<IProject> projects = new LinkedHashSet<IProject>();
		try {
			FileRefSearcher references = new FileRefSearcher();
			// The reference searcher is initialized once and reused for every import.
			references.initialize(null, new NullProgressMonitor());
			ElementDefInfo[] imports = new ElementDefSearcher().findElementDefs(WIDIndexConstants.INDEX_QNAME_IMPORT_SCA,
					new ModuleAndSolutionSearchFilter(project, false), new NullProgressMonitor());
			for (ElementDefInfo info : imports) {
				FileRefInfo from = references.findFileReferencesFrom(info.getFile());
				// An import file with no recorded references contributes nothing.
				for (FileInfo target : from == null ? new FileInfo[0] : from.getReferencedFiles()) {
					// References back into the project itself are skipped, so a module is never
					// listed as its own reference.
					if (!target.getFile().getProject().equals(project)) {
						projects.add(target.getFile().getProject());
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupted search is logged, and the projects collected so far are still
			// returned.
			WBIUIPlugin.logError(e, e.getMessage());
		}
		return projects;
	}

	/**
	 * @return the project's assembly diagram, or null when it has none
	 */
	public static WiringArtifact[] getWiringArtifacts(IProject project) {
		IFile module = project.getFile("sca.module"); //$NON-NLS-1$
		// Returns null rather than an empty array, so callers must check for null.
		return module.exists() ? new WiringArtifact[] { new WiringArtifact(module) } : null;
	}
}
