/*
 * Holds the texts of the solution editor and its server as public static strings, which NLS fills
 * from the properties bundle once, when the class is first loaded.
 */
package com.ibm.wbit.ui.solution.server;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the solution editor and its server, from messages.properties.
 */
public class SolutionEditorMessages extends NLS {
	/**
	 * Base name of the bundle that NLS resolves to messages.properties in this package, with
	 * locale variants looked up the usual NLS way.
	 */
	private static final String BUNDLE_NAME = "com.ibm.wbit.ui.solution.server.messages"; //$NON-NLS-1$

	/**
	 * Each field takes the value of the bundle key with exactly its name, so renaming a field
	 * means renaming its key too.
	 */
	public static String APPLICATION_DIAGRAM_PART_NAME;
	public static String CANNOT_OPEN_ASSEMBLY_DIAGRAM_TITLE;
	public static String CANNOT_OPEN_ASSEMBLY_DIAGRAM_DESC;
	public static String CANNOT_OPEN_COMPONENT_IMPLEMENTATION_TITLE;
	public static String CANNOT_OPEN_COMPONENT_IMPLEMENTATION_DESC;
	public static String CANNOT_OPEN_DEPENDENCY_EDITOR_TITLE;
	public static String CANNOT_OPEN_DEPENDENCY_EDITOR_DESC;
	public static String CANNOT_OPEN_INTERFACE_IMPLEMENTATION_TITLE;
	public static String CANNOT_OPEN_INTERFACE_IMPLEMENTATION_DESC;
	public static String CANNOT_OPEN_RESOURCE_FROM_PROJECT_TITLE;
	public static String CANNOT_OPEN_RESOURCE_FROM_PROJECT_DESC;
	public static String CANNOT_OPEN_SOLUTION_DIAGRAM_TITLE;
	public static String CANNOT_OPEN_SOLUTION_DIAGRAM_DESC;
	public static String CANNOT_TEST_PROJECT_TITLE;
	public static String CANNOT_TEST_PROJECT_DESC;
	public static String NODE_EXPANSION_ERROR_TITLE;
	public static String NODE_EXPANSION_ERROR_DESC;
	public static String SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION_TITLE;
	public static String SHOW_TX_IN_SOL_EXPAND_ALL_MODULES_IN_SOLUTION;
	public static String GRAPH_ERROR_DIALOG_TITLE;
	public static String DEFAULT_BEAN_SYSTEM_NAME;
	public static String DEFAULT_HTTP_SYSTEM_NAME;
	public static String DEFAULT_JMS_SYSTEM_NAME;
	public static String DEFAULT_MQ_SYSTEM_NAME;
	public static String DEFAULT_WS_SYSTEM_NAME;
	public static String CICS;
	public static String EMAIL;
	public static String FLATFILE;
	public static String FTP;
	public static String IMS;
	public static String ISERIES;
	public static String JDBC;
	public static String JDE;
	public static String ORACLE;
	public static String PSOFT;
	public static String SAP;
	public static String SIEBEL;
	public static String NEW_WBISOLUTION_CREATE_MODULE_AND_LIBRARY_BUTTON_TEXT;
	public static String NEW_WBISOLUTION_SELECT_EXISTING_PROJECT_BUTTON_TEXT;
	/**
	 * The New Solution wizard shows this error when a new module or library name equals the
	 * solution's name or the other new project's name.
	 */
	public static String MODULE_AND_LIBRARY_NAMES_CANNOT_BE_SAME;

	static {
		// Runs once when the class loads and assigns every field above. Any read of a field loads
		// the class first, so callers never see the fields before they are filled.
		NLS.initializeMessages(BUNDLE_NAME, SolutionEditorMessages.class);
	}
}
