/*
 * Shows a solution's diagram in an embedded SWT Browser and drives it by running JavaScript
 * functions in the loaded page, such as saveGraphToFile, printGraph, handleKeyPressed, fitContent,
 * updateGraph and changeStickyNoteText. The page URL carries the solution project name, the
 * servlet URL and the locale, and loading waits for any running index update to finish. Workspace
 * resource changes and element-reference changes only record what needs refreshing, in
 * fProjectsToUpdate, fNeedRefresh and fRefreshAll. The graph is actually updated later, in
 * setFocus, once the index is ready. Saving asks the page to save, then pumps the UI event loop
 * until setSaveRunnable supplies a callback, runs that callback and marks the editor clean.
 */
package com.ibm.wbit.ui.solution.editor;

import com.ibm.wbit.index.internal.IndexManager;
import com.ibm.wbit.project.WIDIndexConstants;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.ElementDefinitionsNotifier;
import com.ibm.wbit.ui.ElementReferenceDelta;
import com.ibm.wbit.ui.IElementReferencesListener;
import com.ibm.wbit.ui.IndexSystemWaiter;
import com.ibm.wbit.ui.IndexSystemWaiterCallback;
import com.ibm.wbit.ui.WBIUIPlugin;
import com.ibm.wbit.ui.solution.editor.actions.DeleteAction;
import com.ibm.wbit.ui.solution.editor.actions.PrintAction;
import com.ibm.wbit.ui.solution.editor.actions.SaveAction;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;
import com.ibm.wbit.ui.solution.server.SolutionServerManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.internal.adaptor.EclipseEnvironmentInfo;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.progress.UIJob;

/**
 * This class describes a GraphML editor
 */
public class SolutionEditor  extends EditorPart implements IResourceChangeListener, IElementReferencesListener
{
	/** Root composite that hosts the browser */
    protected Composite fRootComposite;

    /**
     * Browser that hosts the graph page; each graph operation in this editor is a JavaScript call
     * executed on it.
     */
    protected Browser fBrowser;

    /** Base PrintAction */
    protected PrintAction fPrintAction;

    /** Base DeleteAction */
    protected DeleteAction fDeleteAction;

    /** Base SaveAction */
    protected SaveAction fSaveAction;
    
    /*
     * Condition polled by releaseUIAndWait to decide whether to keep waiting
     */
    public interface IReleaseUIThreadCondition
    {
    	/** return false, if we should stop wait
    	 * @return true if we should wait*/
    	boolean shouldWait();
    }
    
    /**
     * True from the start of doSave until the wait for the save callback ends, or until both
     * attempts to start the save script fail.
     */
    public boolean isWaitingForServlet = false;
    
    /**
     * System UI job that asks the page to fit its content. Move and resize events cancel and
     * reschedule it, so a burst of events leads to one fitContent() call 200 ms after the last
     * event.
     */
    private UIJob fitContentJob = new UIJob("fit content job")
    {
        public IStatus runInUIThread(IProgressMonitor monitor)
        {
        	if (fBrowser != null && !fBrowser.isDisposed()) {
	        	// execute returns false when the script could not be run, and the job then reports
	        	// a cancel status instead of OK.
	        	if(!fBrowser.execute("fitContent();"))
	        	{
	        		return Status.CANCEL_STATUS;
	        	}
        	}
        	
            return Status.OK_STATUS;
        }
    };
        
    /**
     * Key name passed to the page's handleKeyPressed by doDelete.
     */
    public static final String KEY_DELETE  = "delete"; //$NON-NLS-1$
    
    /**
     * Extensions, without the leading dot as getFileExtension returns them, whose files trigger a
     * per-project refresh when they change inside a project the solution references.
     */
    public static final Set<String> INTERESTED_FILE_EXTENSIONS = new HashSet<String>();

	static {
		INTERESTED_FILE_EXTENSIONS.add("modulex");
		INTERESTED_FILE_EXTENSIONS.add("import");
		INTERESTED_FILE_EXTENSIONS.add("export");
		INTERESTED_FILE_EXTENSIONS.add("component");
		INTERESTED_FILE_EXTENSIONS.add("references");
	}
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#dispose()
     */
    public void dispose()
    {
        super.dispose();
        // Removes the two listeners that init registered.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        ElementDefinitionsNotifier.getInstance().removeElementReferencesListener(this);
        fBrowser.dispose();
    }

    /**
     * Asks the graph in the browser to save itself and keeps the UI
     * responsive until the save callback has been registered.
     */
    public void doSave(IProgressMonitor monitor)    
    {
        // Decides in the finally block whether to wait for the save callback and mark the editor
        // clean.
        boolean wasSaveOK = false;
        
        try
        {
        	this.isWaitingForServlet = true;
        	// A failed first execute is retried once. If both attempts fail, there is no wait and
        	// the editor stays dirty.
        	wasSaveOK = fBrowser.execute("saveGraphToFile();");
        	if(!wasSaveOK)
        		wasSaveOK = fBrowser.execute("saveGraphToFile();");
        	// Clearing any earlier callback makes the wait below end only on a callback set after
        	// this save started.
        	if (wasSaveOK)
        		fSaveRunnable = null;        	 
        }
        finally
        {
        	if(wasSaveOK)
        	{
	        	// Dispatches UI events so the page's save can complete and a callback can arrive
	        	// through setSaveRunnable. shouldWait stays true while fSaveRunnable is null, so
	        	// the loop ends once a runnable is set.
	        	releaseUIAndWait(new IReleaseUIThreadCondition()
	        	{
					public boolean shouldWait() {
						if(fSaveRunnable == null)
							return true;
						else
							return false; 
					}
	        		
	        	});
	        	
	        	this.isWaitingForServlet = false;
	        	
	        	// The callback is run once and cleared, so a later runSaveRunnable does not repeat
	        	// it.
	        	if(fSaveRunnable != null)
	        	{
	        		// Run the pending save callback
	        		fSaveRunnable.run();	        	
	        		fSaveRunnable = null;
	        	}
	            
                // Mark the editor as clean after the save
                cleanEditor();
        	}
        	else
        		this.isWaitingForServlet = false;
        }        
    }
    
    /**
     * Runs and clears any pending save callback, then marks the editor clean even when no callback
     * was pending.
     */
    public void runSaveRunnable()
    {
		if(fSaveRunnable != null)
		{
			fSaveRunnable.run();	        	
			fSaveRunnable = null;
		}
		
		cleanEditor();
    }

    /**
     * Save As is not offered, and isSaveAsAllowed returns false to match.
     */
    public void doSaveAs()
    {
        //no implementation
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
     */
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        setSite(site);
        setInput(input);
        // These registrations are undone in dispose, so each editor instance receives
        // notifications only while it is open.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
        ElementDefinitionsNotifier.getInstance().addElementReferencesListener(this);
    }

    /**
     * Sets the status of the editor to dirty.
     */
    public void dirtyEditor()
    {
    	fIsDirty = true;
        // Firing PROP_DIRTY lets the workbench refresh the dirty marker and save enablement.
        firePropertyChange(PROP_DIRTY);
    }
    
    public void changeStickyNoteText(String noteName, String noteText, String noteColor)
    {
    	// Each argument is escaped, so quotes or newlines in note text cannot end the JavaScript
    	// literal early. For example, the name Bob's is sent as 'Bob\'s'.
    	fBrowser.execute("changeStickyNoteText('" + escapeJavaScriptString(noteName) + "','" + escapeJavaScriptString(noteText) + "','" + escapeJavaScriptString(noteColor) + "' );");
    }

    /**
     * Escapes a value so that it can be placed inside a single- or double-quoted
     * JavaScript string literal.
     */
    private static String escapeJavaScriptString(String value)
    {
    	// String.valueOf turns a null argument into the text "null" instead of throwing.
    	String text = String.valueOf(value);
    	// The extra 16 characters of capacity leave room for a few escapes before the builder has
    	// to grow.
    	StringBuilder sb = new StringBuilder(text.length() + 16);
    	for (int i = 0; i < text.length(); i++)
    	{
    		char c = text.charAt(i);
    		switch (c)
    		{
    			case '\\': sb.append("\\\\"); break; //$NON-NLS-1$
    			case '\'': sb.append("\\'"); break; //$NON-NLS-1$
    			case '"': sb.append("\\\""); break; //$NON-NLS-1$
    			case '\n': sb.append("\\n"); break; //$NON-NLS-1$
    			case '\r': sb.append("\\r"); break; //$NON-NLS-1$
    			case '\t': sb.append("\\t"); break; //$NON-NLS-1$
    			case '<': sb.append("\\u003C"); break; //$NON-NLS-1$
    			case '>': sb.append("\\u003E"); break; //$NON-NLS-1$
    			// U+2028 and U+2029 act as line terminators inside JavaScript string literals in
    			// older engines, so they are escaped as well.
    			case '\u2028': sb.append("\\u2028"); break; //$NON-NLS-1$
    			case '\u2029': sb.append("\\u2029"); break; //$NON-NLS-1$
    			default:
    				if (c < 0x20)
    				{
    					sb.append(String.format("\\u%04X", Integer.valueOf(c))); //$NON-NLS-1$
    				}
    				else
    				{
    					sb.append(c);
    				}
    		}
    	}
    	return sb.toString();
    }

    /**
     * Marks the editor as not dirty
     */
    public void cleanEditor()
    {
    	fIsDirty = false;
        firePropertyChange(PROP_DIRTY);
    }
    
    protected boolean fLoaded = false;
    /**
     * Backs isDirty and is changed only through dirtyEditor and cleanEditor.
     */
    protected boolean fIsDirty = false;
    
    /**
     * Save callback delivered through setSaveRunnable; null means none is pending, and doSave
     * waits until it becomes non-null.
     */
    protected Runnable fSaveRunnable = null;
    
    protected String fSolutionName;
    
    protected IProject fSolution;

    /**
     * Set by both listeners and cleared only after updateGraph runs successfully. fRefreshAll
     * means the whole graph is refreshed instead of a list of projects.
     */
    protected boolean fNeedRefresh = false;
    protected boolean fRefreshAll = false;

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#isDirty()
     */
    public boolean isDirty()
    {
        return fIsDirty;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#isSaveAsAllowed()
     */
    public boolean isSaveAsAllowed()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent)
    {
        fRootComposite = new Composite(parent, SWT.NONE);
        
        // A system job does not appear in the progress view.
        fitContentJob.setSystem(true);
        
        fRootComposite.addControlListener(new ControlListener()
        {

			public void controlMoved(ControlEvent e)
			{
				// Cancelling first means only the last event in quick succession actually triggers
				// fitContent.
				fitContentJob.cancel();
				fitContentJob.schedule(200);
			}

			public void controlResized(ControlEvent e)
			{
				fitContentJob.cancel();
				fitContentJob.schedule(200);		
			}
        
        });
        
        fRootComposite.setLayout(new GridLayout());
        
        fBrowser = new Browser(fRootComposite, SWT.NONE);
        fBrowser.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        fBrowser.addKeyListener(new KeyListener()
        {

			public void keyPressed(KeyEvent e)
			{
				// The Delete key goes to the same page handler as the global Delete action.
				if(e.keyCode == SWT.DEL)
				{
					doDelete();
				}
			}

			public void keyReleased(KeyEvent e)
			{

			}        	
        });

        // Routes the workbench Print, Delete and Save commands to this editor's own actions.
        IActionBars actionBars = getEditorSite().getActionBars();
        fPrintAction = new PrintAction(this);
        actionBars.setGlobalActionHandler(ActionFactory.PRINT.getId(), fPrintAction);
        
        fDeleteAction = new DeleteAction(this);
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), fDeleteAction);
        
        fSaveAction = new SaveAction(this);
        actionBars.setGlobalActionHandler(ActionFactory.SAVE.getId(), fSaveAction);
        
		// The input must be a FileEditorInput. The solution is the project that contains the
		// edited file.
		FileEditorInput fei = (FileEditorInput)getEditorInput(); 

		String solutionName = fei.getFile().getProject().getName();
		fSolution = fei.getFile().getProject();
		fSolutionName = solutionName;
		setPartName(NLS.bind(SolutionEditorMessages.APPLICATION_DIAGRAM_PART_NAME, solutionName));

		// The URL takes the form page?appName=<solution>&url=<servlet URL>&nl=<locale>, for
		// example ...?appName=MySolution&url=...&nl=en_US.
		String url = SolutionServerManager.getHTMLURL();
		String nl = EclipseEnvironmentInfo.getDefault().getNL();

		// While the index is updating, the page is not loaded yet. The callback builds the URL
		// again when indexing finishes.
		if (!IndexManager.getIndexManager().isIndexUpdateInProgress()) {
			fBrowser.setUrl(url + "?appName=" + //$NON-NLS-1$
					fSolutionName
					+ "&url=" + //$NON-NLS-1$
					SolutionServerManager.getServletURL()
					+ "&nl=" + //$NON-NLS-1$
					nl);
		} 
		else {
			IndexSystemWaiterCallback waiterCallback = new IndexSystemWaiterCallback() {
				public void indexFinished() {
					String url = SolutionServerManager.getHTMLURL();
					String nl = EclipseEnvironmentInfo.getDefault().getNL();
					fBrowser.setUrl(url + "?appName=" + //$NON-NLS-1$
							fSolutionName
							+ "&url=" + //$NON-NLS-1$
							SolutionServerManager.getServletURL()
							+ "&nl=" + //$NON-NLS-1$
							nl);
				}
			};

			// The site's shell is passed to the waiter when a site exists; otherwise null is
			// passed.
			if (getSite() != null)
				IndexSystemWaiter.waitForIndex(waiterCallback, getSite().getShell());
			else 
				IndexSystemWaiter.waitForIndex(waiterCallback, null);
		}
		
	    //Adding context sensitive F1 help support
        PlatformUI.getWorkbench().getHelpSystem().setHelp(fBrowser, "com.ibm.wbit.ui.solution.server.sole0005"); //$NON-NLS-1$
		
		// A fresh page load shows the current state, so refresh requests recorded before this
		// point are dropped.
		fNeedRefresh = false;
		fRefreshAll = false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#setFocus()
     */
    public void setFocus()
    {
    	// Refreshing is deferred to focus time and also waits for the index, so changes made while
    	// the editor is in the background cost nothing until it is shown.
    	if(fNeedRefresh)
    	{
    		IndexSystemWaiterCallback waiterCallback = new IndexSystemWaiterCallback() {
				public void indexFinished() {
		    		String projectNames = ""; //$NON-NLS-1$ 
		    		if(!fRefreshAll)
		    		{
		    			// Builds a colon-terminated list of names; projects A and B give "A:B:" in
		    			// the set's iteration order. With fRefreshAll set, an empty list is passed
		    			// instead.
		    			for(IProject project : fProjectsToUpdate)
		    			{
		    				if(project != null)
		    				{
		    					projectNames = projectNames + project.getName() + ":"; //$NON-NLS-1$
		    				}
		    			}
		    		}
		    		
		    		final String finalProjectNames = escapeJavaScriptString(projectNames);
		    		// Uses the current display when called on the UI thread, and the default
		    		// display otherwise.
		    		final Display display = Display.getCurrent() != null ? Display.getCurrent(): Display.getDefault();
		    		display.asyncExec(
		    				new Runnable() {
		    					public void run() {
		    						// Checked again inside the runnable because an earlier queued
		    						// refresh may already have succeeded and cleared the flag.
		    						if(fNeedRefresh)
		    						{
		    							boolean wasExecutedOK = false;
		    							try
		    							{
		    								if (!fBrowser.isDisposed()) {
			    								wasExecutedOK = fBrowser.execute("updateGraph('" + finalProjectNames + "' );"); //$NON-NLS-1$ //$NON-NLS-2$
			    								// A failed update is retried once.
			    								if(!wasExecutedOK)
			    									wasExecutedOK = fBrowser.execute("updateGraph('" + finalProjectNames + "' );"); //$NON-NLS-1$ //$NON-NLS-2$
		    								}
		    							}
		    							finally
		    							{
		    								// The flags stay set on failure, so the next setFocus
		    								// tries the refresh again.
		    								if(wasExecutedOK)
		    								{
		    									fNeedRefresh = false;
		    									fRefreshAll = false;
		    								}
		    							}
		    						}	    			
		    					}
		    				});    
				}
			};
			IndexSystemWaiter.waitForIndex(waiterCallback, getSite().getShell());   		
    	}
    }
    
	/**
	 * Executes the graph print operation
	 */	
	public void doPrint()
	{
    	// Printing is done entirely by the page's printGraph function.
    	fBrowser.execute("printGraph();");
	}

	/**
	 * Executes the graph delete operation
	 */
	public void doDelete()
	{
    	fBrowser.execute("handleKeyPressed( '" + KEY_DELETE + "' );");
	}
	
	
	/**
	 * Runs the SWT event loop under a busy cursor until the condition says to stop. The condition
	 * is checked after each dispatch or sleep, so at least one iteration always runs.
	 */
	public static void releaseUIAndWait(IReleaseUIThreadCondition condition)
	{
		final Display display = Display.getCurrent() != null ? Display.getCurrent(): Display.getDefault();
		final IReleaseUIThreadCondition finalCondition = condition;
		
		/*
		 * Keep dispatching UI events while waiting, so the UI thread stays
		 * available until the condition tells us to stop.
		 */
				
		BusyIndicator.showWhile(display,
				new Runnable() {
					public void run() {
						do
						{
							try
							{
								// readAndDispatch returns false when no event is queued. The
								// thread then sleeps until the next event instead of spinning, so
								// a condition change is noticed at the next wake-up.
								if(!display.readAndDispatch())
								{
									display.sleep();
								}							
							}
							catch(Throwable e)
							{
								// Errors thrown by dispatched events are logged and the loop
								// continues.
								WBIUIPlugin.logError(e, e.getMessage());
							}
						}while(finalCondition.shouldWait());
					}
				});
		
		// Processes outstanding paint requests before returning.
		display.update();	
				
	}
    
    /**
     * Walks the delta tree and sorts changes into fSolutionProjects, which need a full refresh,
     * and fProjects, which need a per-project refresh. A matched resource returns without visiting
     * its children, and because of the else-if chain the first matching test decides the case.
     */
    protected void recursiveProcessDelta(IResourceDelta delta,Set<IProject> fSolutionProjects,Set<IProject> fProjects)
    {
    	if(delta == null)
    	{
    		return;
    	}
    	else if(delta.getResource() instanceof IProject &&
                WBINatureUtils.isWBISolutionProject((IProject)delta.getResource()) &&
                fSolution.equals(delta.getResource()))
        {
            IProject project = (IProject)delta.getResource();
            
            // A description change of the solution project, such as a change to its project
            // references, requests a full refresh.
            if (delta.getKind() == IResourceDelta.CHANGED)
            {
            	if ((delta.getFlags() & IResourceDelta.DESCRIPTION) != 0)
            	{
                	fSolutionProjects.add(project);
                	return;
            	}
            }
        }
        else if(delta.getResource() instanceof IProject && fSolution.equals(delta.getResource()))
        {
            if (delta.getKind() == IResourceDelta.REMOVED)
            {
            	// The editor is closed later on the UI thread, without a save prompt, because
            	// resource deltas can be delivered off that thread.
            	Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        getSite().getPage().closeEditor(SolutionEditor.this,false);
                    }                    
                });
            	return;
            }
        }
    	else if(delta.getResource() instanceof IProject && WBINatureUtils.isProjectReferencedBySolution((IProject)delta.getResource(),fSolution))
        {
            IProject project = (IProject)delta.getResource();
            
            // Adding, removing, opening or closing a referenced project, or changing its
            // description, requests a full refresh.
            if (delta.getKind() == IResourceDelta.ADDED)
            {
            	fSolutionProjects.add(project);
            	return;
            }
            else if (delta.getKind() == IResourceDelta.REMOVED)
            {
            	fSolutionProjects.add(project);
            	return;
            }
            else if (delta.getKind() == IResourceDelta.CHANGED)
            {
            	 if ((delta.getFlags() & IResourceDelta.OPEN) != 0)
            	 {
            		 fSolutionProjects.add(project);
            		 return;
            	 }
            	 else if ((delta.getFlags() & IResourceDelta.DESCRIPTION) != 0)
            	 {
            		 fSolutionProjects.add(project);
            		 return;
            	 }
            }
        }
        else if(delta.getResource() instanceof IFile && ((IFile)delta.getResource()).getFileExtension() != null && INTERESTED_FILE_EXTENSIONS.contains(((IFile)delta.getResource()).getFileExtension()))
        {
            // Only files in projects that the solution references count; the project is queued for
            // a per-project update.
            if(WBINatureUtils.isProjectReferencedBySolution(((IFile)delta.getResource()).getProject(), fSolution))
            {
            	fProjects.add(((IFile)delta.getResource()).getProject());
            	return;
            }
        }
        else if(delta.getResource() instanceof IFile && "solution.graphml".equals(((IFile)delta.getResource()).getName()) && fSolution != null && fSolution.equals(delta.getResource().getProject())) //$NON-NLS-1$
        {
            // Removing the solution.graphml file from the solution project closes the editor.
            if (delta.getKind() == IResourceDelta.REMOVED)
            {
            	Display.getDefault().asyncExec(new Runnable()
                {
                    public void run()
                    {
                        getSite().getPage().closeEditor(SolutionEditor.this,false);
                    }                    
                });
            	return;
            }        	
        }
        
    	// Reached only when no branch above returned, so the walk continues into the child
    	// resources.
    	IResourceDelta[] children = delta.getAffectedChildren();
    	for(IResourceDelta child : children)
    	{
    		recursiveProcessDelta(child,fSolutionProjects,fProjects);
    	}

    }
    
    /**
     * Collects projects reported by both listeners. It is a concurrent set because resource
     * notifications can arrive on a background thread while the refresh callback iterates it.
     */
    protected Set<IProject> fProjectsToUpdate = ConcurrentHashMap.newKeySet();
    
	protected boolean fInit = true;
	
    public void resourceChanged(IResourceChangeEvent event)
    {
    	Set<IProject> fProjects = new HashSet<IProject>();
    	Set<IProject> fSolutionProjects = new HashSet<IProject>();
    	
    	// getDelta can be null for some event types, and recursiveProcessDelta returns at once in
    	// that case.
    	recursiveProcessDelta(event.getDelta(),fSolutionProjects,fProjects);

		// A solution-level change makes per-project changes irrelevant, so they are not recorded.
		if (fSolutionProjects.size() > 0) {
			fNeedRefresh = true;
			fRefreshAll = true;
			return;
		} 

		if (fProjects.size() > 0) {
			fProjectsToUpdate.addAll(fProjects);
			fNeedRefresh = true;
			return;
		}
	}
    
	/**
	 * Queues projects whose wiring references were added or removed by a module project. The
	 * target element's local name is taken as a project name, and the project is queued only if it
	 * exists, is open and is referenced by the solution.
	 */
	public void elementReferencesChanged(ElementReferenceDelta[] allDeltas)
	{
		Set<IProject> fProjects = new HashSet<IProject>();
		
		for (ElementReferenceDelta delta : allDeltas)
		{
			if(delta.sourceFile != null && WBINatureUtils.isGeneralModuleProject(delta.sourceFile.getProject()))
			{
				for (ElementReference newReference : delta.newElementReferences) {
					if (WIDIndexConstants.INDEX_QNAME_WIRING_ARTIFACT
							.equals(newReference.sourceElement.type)
							&& WIDIndexConstants.INDEX_QNAME_WIRING_ARTIFACT
									.equals(newReference.targetElement.type)) {
						String projectName = newReference.targetElement.name
								.getLocalName();
						if (projectName != null && !projectName.equals("")) {
							// getProject returns a handle even for a project that does not exist,
							// so isAccessible below filters to existing, open projects.
							IProject referencedProject = ResourcesPlugin
									.getWorkspace().getRoot().getProject(
											projectName);
							if (referencedProject != null
									&& referencedProject.isAccessible()) {
								try {
									IProject[] referencedProjects = fSolution
											.getReferencedProjects();
									for (int i = 0; i < referencedProjects.length; i++)
										if (referencedProjects[i]
												.equals(referencedProject)) {
											fProjects.add(referencedProject);
										}
								} catch (CoreException e) {

								}
							}
						}
					}
				}
				// Removed wiring references are handled exactly like new ones, so removing a wire
				// also refreshes the affected project.
				for (ElementReference oldReference : delta.removedElementReferences) {
					if (WIDIndexConstants.INDEX_QNAME_WIRING_ARTIFACT
							.equals(oldReference.sourceElement.type)
							&& WIDIndexConstants.INDEX_QNAME_WIRING_ARTIFACT
									.equals(oldReference.targetElement.type)) {
						String projectName = oldReference.targetElement.name
								.getLocalName();
						if (projectName != null && !projectName.equals("")) {
							IProject referencedProject = ResourcesPlugin
									.getWorkspace().getRoot().getProject(
											projectName);
							if (referencedProject != null
									&& referencedProject.isAccessible()) {
								try {
									IProject[] referencedProjects = fSolution
											.getReferencedProjects();
									for (int i = 0; i < referencedProjects.length; i++)
										if (referencedProjects[i]
												.equals(referencedProject)) {
											fProjects.add(referencedProject);
										}
								} catch (CoreException e) {

								}
							}
						}
					}
				}
			}
		}

		// Reference changes never set fRefreshAll; they only add projects to the pending
		// per-project update.
		if (fProjects.size() > 0) {
			fProjectsToUpdate.addAll(fProjects);
			fNeedRefresh = true;
			return;
		}
	}
	
	public void setSaveRunnable(Runnable saveRunnable)
	{
		// Setting a non-null runnable ends the doSave wait loop at its next check.
		fSaveRunnable = saveRunnable;
	}

}
