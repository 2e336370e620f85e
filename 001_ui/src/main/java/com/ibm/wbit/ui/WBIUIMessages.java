/*
 * Loads the wizards' message strings. When the class is first used, the static block binds each
 * public static String field to the key of the same name in the com.ibm.wbit.ui.messages
 * properties bundle.
 */
package com.ibm.wbit.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the wizards, from messages.properties.
 */
public class WBIUIMessages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.wbit.ui.messages"; //$NON-NLS-1$

	public static String WIZARD_NEW_MODULE_SELPROJ_GROUP;
	public static String WIZARD_NEW_MODULE_MODULE_NAME;
	public static String WIZARD_NEW_MED_MODULE_MODULE_NAME;
	public static String WIZARD_NEW_SHAREDARTIFACTSMODULE_MODULE_NAME;
	public static String WIZARD_EXPORT_FIRSTPAGE_BUTTON_SELECTALL;
	public static String WIZARD_EXPORT_FIRSTPAGE_BUTTON_DESELECTALL;
	public static String NEW_WBISOLUTION_SELECT_REFERENCED_BUTTON_LABEL;
	public static String WIZARD_NEW_ERROR_MESSAGE_INVALID_NAME;

	static {
		// Fields without a matching key get NLS's missing-message text instead of staying null.
		NLS.initializeMessages(BUNDLE_NAME, WBIUIMessages.class);
	}
}
