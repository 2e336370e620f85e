/*
 * Wizard page for a new solution that lets the user also create a module, a mediation module and a
 * library, and pick existing projects to include. createControl builds three checkbox-and-name
 * rows, a checkbox table of existing projects with select, deselect and select-referenced buttons,
 * and wires every checkbox change and keystroke to validatePage, whose result sets page
 * completion. validatePage runs validateProjectName for each checked row. That check compares the
 * names against the solution name from the wizard's main page and against each other, then applies
 * workspace naming rules, existing-project, XML NCName and on-disk case tests. Getters and setters
 * expose names and buttons to the wizard and tolerate being called before the controls exist.
 */
package com.ibm.wbit.ui.internal.wizards.solution;

import com.ibm.icu.text.Collator;
import com.ibm.wbit.index.search.FileRefSearcher;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.IndexSystemUtils;
import com.ibm.wbit.ui.UIMnemonics;
import com.ibm.wbit.ui.WBIUIMessages;
import com.ibm.wbit.ui.WBIUIPlugin;
import com.ibm.wbit.ui.internal.wizards.module.WIDNewProjectCreationPage2;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.internal.utils.Messages;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * Builds on the project creation page, using its inherited library table, label and
 * selection-group builder, and lists projects by name rather than as project objects.
 */
public class WIDNewSolutionCreationPage2 extends WIDNewProjectCreationPage2 {

	/**
	 * Checkboxes paired one-to-one with the text fields below; a row's name is validated only
	 * while its checkbox is selected.
	 */
	protected Button fNewModuleButton;
	protected Button fNewMediationModuleButton;
	protected Button fNewLibraryButton;

	/**
	 * Name fields start disabled and are enabled only while their checkbox is selected.
	 */
	protected Text fNewModuleName;
	protected Text fNewMedModuleName;
	protected Text fNewLibName;
	/**
	 * Pixel width hints: the name fields get a preferred width, and a narrow empty label before
	 * each checkbox indents the row.
	 */
	private static final int MODULE_NAME_WIDTH_HINT = 250;
	private static final int LABEL_WIDTH_HINT = 10;
	
	protected Button fFromPatternsButton;
	protected List<IProject> fPreSelectedProjects;

	/**
	 * Creates a new project creation wizard page.
	 * 
	 * @param pageName the name of this page
	 * @param pageDescription the description of this page
	 */
	public WIDNewSolutionCreationPage2(String pageName, String pageDescription) {
		// No projects are preselected when this constructor is used.
		this(pageName, pageDescription, null);
	}
	
	public WIDNewSolutionCreationPage2(String pageName, String pageDescription, List<IProject> preSelectedProjects) {
    	super(pageName, pageDescription, preSelectedProjects);
    }
	
	
	/**
	 * Adds plain String names, not IProject objects, so checked elements read back from the table
	 * are names; if no solution-containing project exists the table is left empty.
	 */
	protected void populateLibraryList(CheckboxTableViewer table){
		IProject[] solutionContainingProjects = WBINatureUtils.getAllValidSolutionContainingProjects();
		if(solutionContainingProjects.length > 0){
			// sort the projects by name
			Arrays.sort(solutionContainingProjects,new Comparator<IProject>(){

				public int compare(IProject arg0, IProject arg1) {
					// Locale-sensitive ordering, so names sort as a user expects rather than by
					// raw character code.
					Collator collator = Collator.getInstance();
					return collator.compare(arg0.getName(), arg1.getName());
				}
				
				public boolean equals(Object obj) {				
					return false;
				}
				
			});
			
			// Copies the names in sorted order, so the table shows them alphabetically.
			String[] projectNames = new String[solutionContainingProjects.length];
			for(int i=0; i < projectNames.length; i++){
				String name = solutionContainingProjects[i].getName();
				projectNames[i] = name;				
			}
			table.add(projectNames);			
		}
		
	}
	
	protected String getDependentProjectTableTitle(){
		return WBIUIMessages.WIZARD_NEW_MODULE_SELPROJ_GROUP;
	}
	
	/* (non-Javadoc)
	 * Method declared on IDialogPage.
	 */
	public void createControl(Composite parent) {
		Composite topLevel = new Composite(parent,SWT.NONE);
		topLevel.setFont(parent.getFont());
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		topLevel.setLayout(layout);
		topLevel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));

		initializeDialogUnits(parent);

		Label label = new Label(topLevel, 0);
		label.setText(SolutionEditorMessages.NEW_WBISOLUTION_CREATE_MODULE_AND_LIBRARY_BUTTON_TEXT);

		
		// module name entry field
		Composite projectGroup = new Composite(topLevel, SWT.NONE);
		// Three columns per row: spacer label, checkbox, name field, so each new-project option
		// occupies exactly one grid row.
		GridLayout moduleGroupLayout = new GridLayout();
		moduleGroupLayout.numColumns = 3;
		projectGroup.setLayout(moduleGroupLayout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new module creation
		Label labelModule = new Label(projectGroup, SWT.NONE);
		GridData labelModuleGridData = new GridData();
		labelModuleGridData.widthHint = LABEL_WIDTH_HINT;
		labelModule.setLayoutData(labelModuleGridData);
		
		fNewModuleButton = new Button(projectGroup, SWT.CHECK); 
		fNewModuleButton.setText(WBIUIMessages.WIZARD_NEW_MODULE_MODULE_NAME);
		fNewModuleName = new Text(projectGroup, SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = MODULE_NAME_WIDTH_HINT;
		fNewModuleName.setLayoutData(gd);
		// Every edit re-runs validation, so the Next/Finish state tracks the typed name
		// immediately.
		fNewModuleName.addModifyListener(new ModifyListener() {
		        public void modifyText(ModifyEvent e) {
		        	setPageComplete(validatePage());
		            
		        }
		    });
		
		// Context help IDs for the module checkbox and its name field; each row below registers
		// its own pair.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fNewModuleButton, "com.ibm.wbit.ui.solution.server.solw0033"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fNewModuleName, "com.ibm.wbit.ui.solution.server.solw0035"); //$NON-NLS-1$
		//new mediation module creation
		Label labelMed = new Label(projectGroup, SWT.NONE);
		GridData labelMedlGridData = new GridData();
		labelMedlGridData.widthHint = LABEL_WIDTH_HINT;
		labelMed.setLayoutData(labelMedlGridData);
		
		fNewMediationModuleButton = new Button(projectGroup, SWT.CHECK); 
		fNewMediationModuleButton.setText(WBIUIMessages.WIZARD_NEW_MED_MODULE_MODULE_NAME);
		fNewMedModuleName = new Text(projectGroup, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = MODULE_NAME_WIDTH_HINT;
		fNewMedModuleName.setLayoutData(gd);
		fNewMedModuleName.addModifyListener(new ModifyListener() {
		        public void modifyText(ModifyEvent e) {
		        	setPageComplete(validatePage());
		            
		        }
		    });
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fNewMediationModuleButton, "com.ibm.wbit.ui.solution.server.solw0038"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fNewMedModuleName, "com.ibm.wbit.ui.solution.server.solw0037"); //$NON-NLS-1$
		
		//new library creation
		Label labelLib = new Label(projectGroup, SWT.NONE);
		GridData labelLibGd = new GridData();
		labelLibGd.widthHint = LABEL_WIDTH_HINT;
		labelLib.setLayoutData(labelLibGd);
		
		fNewLibraryButton = new Button(projectGroup, SWT.CHECK);
		fNewLibraryButton.setText(WBIUIMessages.WIZARD_NEW_SHAREDARTIFACTSMODULE_MODULE_NAME);
		fNewLibName = new Text(projectGroup, SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = MODULE_NAME_WIDTH_HINT;
		fNewLibName.setLayoutData(gd);
		fNewLibName.addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent e) {
	        	setPageComplete(validatePage());
	            
	        }
	    });
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fNewLibraryButton, "com.ibm.wbit.ui.solution.server.solw0036"); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fNewLibName, "com.ibm.wbit.ui.solution.server.solw0040"); //$NON-NLS-1$
		
		//selection of existing Projects
		this.createLibrarySelectionGroup(topLevel, 1, false);
		
		//button bar
		Composite buttonPanel = new Composite(topLevel,SWT.NONE);
		buttonPanel.setFont(parent.getFont());
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 3;
		buttonPanel.setLayout(buttonLayout);
		// The button bar is a single row of three push buttons acting on the existing-projects
		// table.
		buttonPanel.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL));
		
		final Button fSelectAllButton = new Button(buttonPanel,SWT.PUSH);
		fSelectAllButton.setText(WBIUIMessages.WIZARD_EXPORT_FIRSTPAGE_BUTTON_SELECTALL);
		fSelectAllButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				// Checks every row of the table, whether or not any new-project checkbox is
				// selected.
				getLibTable().setAllChecked(true);
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}
		});
		
		final Button fDeselectAllButton = new Button(buttonPanel,SWT.PUSH);
		fDeselectAllButton.setText(WBIUIMessages.WIZARD_EXPORT_FIRSTPAGE_BUTTON_DESELECTALL);
		fDeselectAllButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				getLibTable().setAllChecked(false);
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		// The searcher is initialized once while the page is built; an interrupt is only printed
		// and the page is still created.
		final FileRefSearcher fileRefSearcher = new FileRefSearcher();		
	    try {
			fileRefSearcher.initialize(null, new NullProgressMonitor());
		} catch (InterruptedException ex) {			
			ex.printStackTrace();
		}

		final Button fSelectReferencedProjectsButton = new Button(buttonPanel,SWT.PUSH);
		fSelectReferencedProjectsButton.setText(WBIUIMessages.NEW_WBISOLUTION_SELECT_REFERENCED_BUTTON_LABEL);
		fSelectReferencedProjectsButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
	    		// Checked elements are the name strings added by populateLibraryList, hence the
	    		// instanceof String test and lookup by name.
	    		Object[] sels = getLibTable().getCheckedElements();
	    		// One visited set is shared across all starting projects, so a project reachable
	    		// from two checked projects is expanded only once.
	    		HashSet<IProject> projectsChecked = new HashSet<IProject>();
				
	    		for(Object o : sels){
		    		
	    	        if(o instanceof String){
	                    // getProject returns a handle even for a missing project; accessibility is
	                    // tested inside the recursive helper.
	                    IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject((String)o);
	                    selectReferencedProjects(project,projectsChecked);
		    		}
	    		}
				
			}
	    	
			// Depth-first walk: marks projRef visited, checks in the table its deep references
			// that are not yet checked and its SCA-referenced projects, then recurses into those
			// newly queued. Example: A refers to B and B back to A; checking A marks B, recursion
			// into B finds A already visited and stops.
			private void selectReferencedProjects(IProject projRef,Set<IProject> allReferencedProjectsChecked){
				// The visited test comes first so reference cycles terminate; a null project is
				// also recorded once and skipped afterwards.
				if(allReferencedProjectsChecked.contains(projRef))return;
				allReferencedProjectsChecked.add(projRef);
				List<IProject> projectsToBeChecked = new ArrayList<IProject>();
				// Null or closed projects are still marked visited but contribute no references.
				if(projRef!=null && projRef.isAccessible()){
					Set<IProject> referencingProjectsChecked = WBINatureUtils.getDeepReferences(projRef, true, true, false);
					for(IProject prjRef : referencingProjectsChecked){
						// Deep references already checked are not queued, so their own references
						// are only followed if reached another way.
						if(!getLibTable().getChecked(prjRef.getName())){
							getLibTable().setChecked(prjRef.getName(), true);
							projectsToBeChecked.add(prjRef);
						}						
					}
					
					Set<IProject> scaReferencedProjects = IndexSystemUtils.getSCAReferencedProjects(projRef);
					for(IProject prjRef : scaReferencedProjects){
						// SCA references are queued unless already queued from the deep
						// references, even if they were checked before.
						if(!projectsToBeChecked.contains(prjRef)){
							getLibTable().setChecked(prjRef.getName(), true);
							projectsToBeChecked.add(prjRef);
						}
					}					
				}
				for(IProject re: projectsToBeChecked){
					selectReferencedProjects(re, allReferencedProjectsChecked);	
				}
			}
		
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}
		});
		PlatformUI.getWorkbench().getHelpSystem().setHelp(fSelectReferencedProjectsButton, "com.ibm.wbit.ui.solution.server.solw0053"); //$NON-NLS-1$
		
		// The inherited label above the table gets text specific to solutions.
		fLabel.setText(SolutionEditorMessages.NEW_WBISOLUTION_SELECT_EXISTING_PROJECT_BUTTON_TEXT);
		// Shared by all three checkboxes: it recomputes every name field's enabled state from its
		// checkbox, then revalidates.
		SelectionListener listener = new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
				
			}

			public void widgetSelected(SelectionEvent e) {
				if (fNewModuleButton.getSelection()){
					fNewModuleName.setEnabled(true);
				}
				else{
					fNewModuleName.setEnabled(false);
				}
				
				if (fNewLibraryButton.getSelection()){
					fNewLibName.setEnabled(true);
				}
				else{
					fNewLibName.setEnabled(false);
				}
				
				if (fNewMediationModuleButton.getSelection()) {
					fNewMedModuleName.setEnabled(true);
				}
				else {
					fNewMedModuleName.setEnabled(false);
				}
				
				setPageComplete(validatePage());
				
			}
		};
		fNewModuleButton.addSelectionListener(listener);
		fNewLibraryButton.addSelectionListener(listener);
		fNewMediationModuleButton.addSelectionListener(listener);
		
		
		// With no solution-containing projects the table and its three buttons are hidden, leaving
		// only the new-project rows.
		if (WBINatureUtils.getAllValidSolutionContainingProjects().length == 0){
			fLabel.setVisible(false);
			getLibTable().getTable().setVisible(false);
			fSelectAllButton.setVisible(false);
			fDeselectAllButton.setVisible(false);
			fSelectReferencedProjectsButton.setVisible(false);
		}
		// Matches the unchecked initial state of the checkboxes, so no name can be typed until its
		// box is ticked.
		fNewModuleName.setEnabled(false);
		fNewLibName.setEnabled(false);
		fNewMedModuleName.setEnabled(false);
		
		UIMnemonics.setWizardPageMnemonics(topLevel, true);
		
		// With all checkboxes unchecked validatePage returns true, so the page starts complete and
		// the user may finish without creating anything.
		setPageComplete(validatePage());
		// Show description on opening
		setErrorMessage(null);
		// Clears any message left by the initial validation so the page description is shown on
		// opening.
		setMessage(null);
		setControl(topLevel);
	}

	/**
	 * Returns whether this page's controls currently all contain valid 
	 * values.
	 *
	 * @return <code>true</code> if all controls are valid, and
	 *   <code>false</code> if at least one is invalid
	 */
	protected boolean validatePage() {
		
		
		// Rows are checked in the order module, library, mediation module; the first failure
		// returns false with the error message set by validateProjectName. Unchecked rows are
		// ignored whatever their text.
		if (fNewModuleButton.getSelection() && !validateProjectName(fNewModuleName.getText())){
			return false;
		}
		if (fNewLibraryButton.getSelection() && !validateProjectName(fNewLibName.getText())){
			return false;
		}
		if (fNewMediationModuleButton.getSelection() && !validateProjectName(fNewMedModuleName.getText())){
			return false;
		}
		// Reached only when every checked row passed, so any earlier error is cleared.
		setErrorMessage(null);
		setMessage(null);
		return true;
	}

	/**
	 * Returns true when the name is a valid module name and is free. 
	 */
	
	protected boolean validateProjectName(String newModuleNameStr) {
		IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();

		// An empty name fails first, before any duplicate or workspace check.
		if (newModuleNameStr.equals("")) { //$NON-NLS-1$			
			setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectNameEmpty);
			return false;
		}
		// Seeded with the solution's own name; the cast requires this page to belong to a
		// SolutionProjectWizard.
		Set<String> uniqueProjects = new HashSet<String>();
		SolutionProjectWizard solutionWizard = (SolutionProjectWizard) getWizard();
		uniqueProjects.add(solutionWizard.getMainPage().getProjectName());
		
		// if the checkbox is selected but the name is not set dont show error.
		if (fNewModuleButton.getSelection() && fNewModuleName.isEnabled() && !"".equals(fNewModuleName.getText())){ //$NON-NLS-1$
			if (uniqueProjects.contains(fNewModuleName.getText())){
				setErrorMessage(SolutionEditorMessages.MODULE_AND_LIBRARY_NAMES_CANNOT_BE_SAME);
				return false;
			}
			else{
				uniqueProjects.add(fNewModuleName.getText());
			}
		}
		if (fNewLibraryButton.getSelection() && fNewLibName.isEnabled() && !"".equals(fNewLibName.getText())){ //$NON-NLS-1$
			if (uniqueProjects.contains(fNewLibName.getText())){
				setErrorMessage(SolutionEditorMessages.MODULE_AND_LIBRARY_NAMES_CANNOT_BE_SAME);
				return false;
			}
			else{
				uniqueProjects.add(fNewLibName.getText());
			}
		}
		
		if (fNewMediationModuleButton.getSelection() && fNewMedModuleName.isEnabled() && !"".equals(fNewMedModuleName.getText())){ //$NON-NLS-1$
			if (uniqueProjects.contains(fNewMedModuleName.getText())){
				setErrorMessage(SolutionEditorMessages.MODULE_AND_LIBRARY_NAMES_CANNOT_BE_SAME);
				return false;
			}
			else{
				uniqueProjects.add(fNewMedModuleName.getText());
			}
		}
		
		// Workspace naming rules for a project, such as rejecting path separators; the platform's
		// own message is shown on failure.
		IStatus result = workspace.validateName(newModuleNameStr,
				IResource.PROJECT);
		
		if (!result.isOK()) {
			setErrorMessage(result.getMessage());
			return false;
		}
		
		// Rejects a name already used by a project in the workspace.
		if (getProjectHandle(newModuleNameStr).exists()) {
			setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
			return false;
		}
		
		// Names must be XML NCNames: for example Mod1 and Mod-1 pass, while 1Mod, My Module and
		// a:b fail.
		if(!DataValue.XMLChar.isValidNCName(newModuleNameStr)){
			setErrorMessage(WBIUIMessages.WIZARD_NEW_ERROR_MESSAGE_INVALID_NAME);
			return false;
		}
		
		// The folder a project of this name would use directly under the workspace root location.
		File file = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(newModuleNameStr).toFile();
		
		if (file != null) {
			try{
				if (file.exists()){
					String path = file.getCanonicalPath();
					String absPath = file.getAbsolutePath();
					
					// On a case-insensitive file system an existing folder Foo for the name foo
					// gives a canonical path ending in Foo while the absolute path keeps foo, so
					// they differ and the name is rejected.
					if (!path.equals(absPath)){
						setErrorMessage(NLS.bind(Messages.resources_existsDifferentCase, path));
						return false;
					}
				}
			}catch (IOException ioe) {
				// If the canonical path cannot be read the error is logged and the name is
				// accepted.
				WBIUIPlugin.logError(ioe, ioe.getMessage());
			}
		}
					
		return true;
	}
	
	/**
	 * Returns the new module name in the page.
	 * 
	 * @return the new module name of this page
	 */
	public String getNewModuleName() {
		// Before createControl runs the field is null, so an empty name is returned instead of
		// failing.
		if (fNewModuleName == null){
			return ""; //$NON-NLS-1$
		}
		return fNewModuleName.getText();
	}
	
	
	public String getNewLibraryName(){
		if (fNewLibName == null){
			return ""; //$NON-NLS-1$
		}
		return fNewLibName.getText();
	}


	public String getNewMediationModuleName() {
		if (fNewMedModuleName == null){
			return ""; //$NON-NLS-1$
		}
		return fNewMedModuleName.getText();
	}


	/**
	 * Ignored before the controls exist; once they do, setting the text fires the modify listener
	 * and revalidates the page.
	 */
	public void setNewMediationModuleName(String newName) {
		if (fNewMedModuleName == null) {
			return;
		}
		fNewMedModuleName.setText(newName);
	}


	/**
	 * Same behavior as the mediation module setter: ignored before createControl, revalidating
	 * afterwards.
	 */
	public void setNewModuleName(String newName) {
		if (fNewModuleName == null) {
			return;
		}
		fNewModuleName.setText(newName);
		
	}


	public void setNewLibraryName(String newName) {
		if (fNewLibName == null) {
			return;
		}
		fNewLibName.setText(newName);
		
	}


	/**
	 * Returns null until createControl has built the page; callers read the selection to decide
	 * what to create.
	 */
	public Button getNewModuleButton() {
		return fNewModuleButton;
	}


	public Button getNewLibraryButton() {
		return fNewLibraryButton;
	}
	
	public Button getNewMediationModuleButton(){
		return fNewMediationModuleButton;
	}

	/**
	 * Returns the handle for the project with the given name.
	 * 
	 * @param projectName the project name to use in the path
	 * @return the handle for the project resource
	 */
	public IProject getProjectHandle(String projectName) {
		// Returns a handle whether or not the project exists; validateProjectName calls exists()
		// on it.
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}
	
	protected void setHelpForProjectSection(Composite topLevel) {
		// Attaches the solution-specific help context to the given composite.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(topLevel, "com.ibm.wbit.ui.solution.server.solw0050"); //$NON-NLS-1$
	}
}
