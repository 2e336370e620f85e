/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.internal.ide;

public class IDEWorkbenchMessages {
    public static String WizardNewProjectCreationPage_projectNameEmpty = "Project name must be specified";
    public static String WizardNewProjectCreationPage_projectExistsMessage = "A project with that name already exists in the workspace.";
}
