package com.ibm.wbit.ui;

import org.eclipse.core.resources.IProject;

import com.ibm.wbit.index.search.IndexEntryInfo;
import com.ibm.wbit.index.search.filter.ISearchFilter;
import com.ibm.wbit.project.nature.WBINatureUtils;

/**
 * Accepts the index entries of files in one module, or, for a solution, in the projects it references.
 */
public class ModuleAndSolutionSearchFilter implements ISearchFilter {
	private final IProject project;

	public ModuleAndSolutionSearchFilter(IProject project, boolean includeReferences) {
		this.project = project;
	}

	public boolean accept(IndexEntryInfo entry) {
		IProject owner = entry.getFile().getProject();
		return owner.equals(project)
				|| (WBINatureUtils.isWBISolutionProject(project) && WBINatureUtils.isProjectReferencedBySolution(owner, project));
	}
}
