package com.ibm.wbit.ui.solution.server;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;

import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.wiring.ui.SCDLModelManager;

/**
 * The assembly models loaded during one request, one per module, so that a request loads a module
 * once. Cleared after every request.
 */
public class SCDLModelManagerCache {
	private static final SCDLModelManagerCache INSTANCE = new SCDLModelManagerCache();
	private final Map<IProject, SCDLModelManager> managers = new HashMap<IProject, SCDLModelManager>();

	public static SCDLModelManagerCache getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the module's model, or null for a project that is not an accessible module
	 */
	public synchronized SCDLModelManager getLoadedSCDLModelManager(IProject project) {
		if (!project.isAccessible() || !WBINatureUtils.isGeneralModuleProject(project)) {
			return null;
		}
		SCDLModelManager manager = managers.get(project);
		if (manager == null) {
			manager = new SCDLModelManager(project);
			managers.put(project, manager);
		}
		return manager;
	}

	public synchronized void clear() {
		managers.clear();
	}
}
