package com.ibm.wbit.ui.moduletype;

import org.eclipse.core.resources.IProject;

import com.ibm.wbit.ui.logicalview.model.AbstractWBIModule;

/**
 * The UI handlers of the module types. Modules and mediation modules are shown alike, so every
 * module project gets the same handler.
 */
public class ModuleTypeUIRegistry {
	private static final ModuleTypeUIRegistry INSTANCE = new ModuleTypeUIRegistry();
	private final ModuleTypeUIHandler handler = new ModuleTypeUIHandler();

	public static ModuleTypeUIRegistry getInstance() {
		return INSTANCE;
	}

	public ModuleTypeUIHandler getModuleTypeUIHandler(String projectName) {
		return handler;
	}

	/**
	 * Builds the logical view's objects of a module type.
	 */
	public static class ModuleTypeUIHandler {
		public AbstractWBIModule createModule(IProject project, Object parent) {
			return new AbstractWBIModule(project);
		}
	}
}
