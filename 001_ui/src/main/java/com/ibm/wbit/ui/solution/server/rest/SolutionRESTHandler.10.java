package com.ibm.wbit.ui.solution.server.rest;

import C.B.L;
import C.C.F.A.AA;
import C.C.F.C_2;
import C.C.F.k;
import C.C.R;
import C.D.D;
import C.D.E;
import C.D.K;
import C.D.M;
import C.D.Y;

import com.ibm.btools.rest.api.IRESTAPIRequestHandler;
import com.ibm.wbit.project.nature.WBINatureUtils;
import com.ibm.wbit.ui.internal.actions.OpenArtifactDialogAction;
import com.ibm.wbit.ui.internal.actions.OpenDependencyEditorAction;
import com.ibm.wbit.ui.logicalview.model.AbstractWBIModule;
import com.ibm.wbit.ui.moduletype.ModuleTypeUIRegistry;
import com.ibm.wbit.ui.solution.server.SolutionEditorMessages;

import java.awt.Rectangle;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;

/**
 * Handles solution editor requests: opening the dependency editor or the artifact dialog for a
 * project, and building and laying out the solution graph.
 */
public class SolutionRESTHandler implements IRESTAPIRequestHandler {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Lays out a solution graph in two passes. Module, library, other-project and component-test
     * nodes are laid out first, and the solution node is then fitted around them. Next the system
     * nodes and the solution node are laid out together, then edges are routed and node order is
     * fixed. Each step needs the positions written by the one before it.
     */
    protected void doLayoutGraph(final C.C.K graph, final Y solutionNode) {
                
        // First perform layout within modules
        
        final k layoutOpts = new k();
        layoutOpts.k(150.0);
        layoutOpts.l(100.0);
        // Direction of layout
        layoutOpts.D((byte)1);
        
        // Changes for ordering groupnodes
        C.C.F.U styleOpts = new C.C.F.U();
        C.C.F.I vEdgeOpts = new C.C.F.I();
        vEdgeOpts.C((byte) 0); // Align edges along source nodes
        styleOpts.M(false);
        styleOpts.A(vEdgeOpts);
        layoutOpts.B(new AA(styleOpts));
        layoutOpts.C(new AA(styleOpts));
        // direction
        layoutOpts.O((byte)0);
        
        final R nodesInModulesLayout = new R(layoutOpts);
        
        final C_2 edgeLayoutOpts = new C_2();
        edgeLayoutOpts.D((byte)1);
        edgeLayoutOpts.J((byte)1);
        edgeLayoutOpts.g(150.0);
        edgeLayoutOpts.e(100.0);
        
        final R edgeRouteModLayout = new R(edgeLayoutOpts);
        
        Y solutionNodeToDraw = null;
        final List moduleNodes = new ArrayList();
        final List systemNodes = new ArrayList();
        // Nodes are sorted by their type string. If several nodes have the solution type, the last
        // one seen is kept. Imports, exports, sticky notes and unlisted types join neither list.
        for (final E nodeIterator = graph.O(); nodeIterator.C();) {
            final Y node = nodeIterator.N();
            final String nodeType = nodeType(graph,node);
            if (nodeType.equals("module-node-type") || nodeType.equals("library-node-type") || nodeType.equals("otherprojects-node-type") || nodeType.equals("comptest-node-type")) {
                moduleNodes.add(node);
            } else if (nodeType.equals("solution-node-type")) {
                solutionNodeToDraw = node;
            } else if (nodeType.equals("bean-system-node-type") || nodeType.equals("http-system-node-type") || nodeType.equals("mq-system-node-type")
                    || nodeType.equals("jms-system-node-type") || nodeType.equals("other-solution-node-type")
                    || nodeType.equals("other-mediation-module-node-type") || nodeType.equals("other-ext-module-node-type")
                    || nodeType.equals("ws-system-node-type") || nodeType.equals("flat-system-node-type")
                    || nodeType.equals("cics-system-node-type") || nodeType.equals("email-system-node-type")
                    || nodeType.equals("ftp-system-node-type") || nodeType.equals("ims-system-node-type")
                    || nodeType.equals("iseries-system-node-type") || nodeType.equals("jde-system-node-type")
                    || nodeType.equals("jdbc-system-node-type") || nodeType.equals("oracle-system-node-type")
                    || nodeType.equals("people-system-node-type") || nodeType.equals("sap-system-node-type")
                    || nodeType.equals("siebel-system-node-type")) {
                systemNodes.add(node);
            }
            nodeIterator.B();
        }
        final HashMap solModNodeToSubGraphNodeMap = new HashMap();
        final HashMap solModSubGraphNodeToNodeMap = new HashMap();
        final C.C.Z solModSubGraph = new C.C.Z();
        // The module layout reads the solutionNode argument, while the resize below uses the
        // solution node found in the scan.
        formModSubGraph(layoutOpts.ǣ(), graph, solModSubGraph, moduleNodes, solModNodeToSubGraphNodeMap, solModSubGraphNodeToNodeMap, solutionNode);
        nodesInModulesLayout.B(solModSubGraph);
        applySubGraphChange(graph, solModSubGraph, moduleNodes, solModNodeToSubGraphNodeMap, solModSubGraphNodeToNodeMap, true);
        for (final Iterator i = moduleNodes.iterator(); i.hasNext();) {
            final Y currentNode = (Y) i.next();
            final String nodeType2 = nodeType(graph, currentNode);
            // Only plain module nodes get their import and export adjustment; libraries and the
            // other module-like types do not.
            if (nodeType2.equals("module-node-type")) {
                SolutionNodeFactory.adjustAllSmallImportAndExports(graph, currentNode);
            }
        }
        // Adjust size of solution nodes according to size of internal contents
        final C.C.K solModSubGraphContent = new C.C.Z();
        // This runs after the module layout has been applied back to the graph, so the bounds
        // measured here reflect the new module positions.
        for (final E modIterator = graph.O(); modIterator.C();) {
            final Y modNode = modIterator.N();
            final String type = nodeType(graph,modNode);
            if (!type.equals("solution-node-type") && !type.equals("solution-export-node-type") && !type.equals("sticky-note-node-type") && !type.equals("solution-import-node-type") &&
                    // Also don't consider the system nodes in the solutionNode boundary
                    !type.equals("bean-system-node-type") && !type.equals("http-system-node-type") && !type.equals("mq-system-node-type")
                    && !type.equals("jms-system-node-type") && !type.equals("other-solution-node-type")
                    && !type.equals("other-mediation-module-node-type") && !type.equals("other-ext-module-node-type") && !type.equals("ws-system-node-type")
                    && !type.equals("flat-system-node-type") && !type.equals("cics-system-node-type") && !type.equals("email-system-node-type")
                    && !type.equals("ftp-system-node-type") && !type.equals("ims-system-node-type") && !type.equals("iseries-system-node-type")
                    && !type.equals("jde-system-node-type") && !type.equals("jdbc-system-node-type") && !type.equals("oracle-system-node-type")
                    && !type.equals("people-system-node-type") && !type.equals("sap-system-node-type") && !type.equals("siebel-system-node-type")) {
                final Y activeNode = solModSubGraphContent.G();
                solModSubGraphContent.A(activeNode, graph.R(modNode));
                solModSubGraphContent.A(activeNode, graph.T(modNode));
            }
            modIterator.B();
        }
        // Nothing is moved or resized unless a solution node was found and F() on the content
        // graph is positive.
        if ((solutionNodeToDraw != null) && solModSubGraphContent.F() > 0) {
            // adjust the location of the solution node now that the sol mod layout has been done
            final Rectangle graphRect = solModSubGraphContent.g();            
            // The solution frames its content with 100 on every side. Content at (400, 300) sized
            // 500 by 250 moves the solution to (300, 200) and sizes it 700 by 450, unless the
            // minimum width is larger.
            graph.B(solutionNodeToDraw, graphRect.x - 100, graphRect.y - 100);

            int validWidth = SolutionStyleUtils.getSolutionMinNodeWidth(graph, solutionNodeToDraw);
            // Width is never below the solution's minimum node width, and height always follows
            // the content.
            if((graphRect.width + 200) < validWidth){
                graph.A(solutionNodeToDraw, validWidth, graphRect.height + 200);
            }else{
                graph.A(solutionNodeToDraw, graphRect.width + 200, graphRect.height + 200);
            }
            // Adjust positions of exports
            SolutionNodeFactory.adjustAllCurrentSolutionExports(graph, solutionNodeToDraw);
            SolutionNodeFactory.adjustAllCurrentSolutionImports(graph, solutionNodeToDraw);
        }
        // Second perform edge layout on the system nodes and the solution node
        
        final HashMap solutionNodeToSubGraphNodeMap = new HashMap();
        final HashMap solutionSubGraphNodeToNodeMap = new HashMap();
        final C.C.Z solSubGraph = new C.C.Z();
        // The solution node joins the system nodes, so the second layout places them relative to
        // each other.
        systemNodes.add(solutionNodeToDraw);
        formSubGraph(graph, solSubGraph, systemNodes, solutionNodeToSubGraphNodeMap, solutionSubGraphNodeToNodeMap);
        edgeRouteModLayout.B(solSubGraph);
        applySubGraphChange(graph, solSubGraph, systemNodes, solutionNodeToSubGraphNodeMap, solutionSubGraphNodeToNodeMap, false);
        // Edge routing comes after both layouts, so it works on the final node positions.
        routeEdgesInGraph(graph);
        ensureNodeOrdering(graph);
        
    }
    
    /**
     * Routes edges among all nodes except solution, library, other-project, component-test and
     * sticky-note nodes. Nothing happens when no node qualifies.
     */
    protected void routeEdgesInGraph(final C.C.K graph) {
        final C.C.J.H routingGraph = new C.C.J.H();
        final C.C.J.H._A routeOptions = new C.C.J.H._A();
        routingGraph.E(routeOptions);
        routeOptions.¢(0.0);
        routeOptions.Ý(true);
        final R activeLayout = new R(routingGraph);
        final List routeNodes = new ArrayList();
        
        for(final E iterator = graph.O(); iterator.C();){
            final Y node = iterator.N();
            final String nodeType = nodeType(graph,node);
            if (!(nodeType.equals("solution-node-type") ||
                   nodeType.equals("library-node-type") ||
                   nodeType.equals("otherprojects-node-type") ||
                   nodeType.equals("comptest-node-type")
                   ||
                   nodeType.equals("sticky-note-node-type")
                   
            )) {
                routeNodes.add(node);
            }
            iterator.B();
        }
        if (routeNodes.size() > 0) {
            final HashMap solModNodeToSubGraphNodeMap2 = new HashMap();
            final HashMap solModSubGraphNodeToNodeMap2 = new HashMap();
            C.C.Z solModSubGraph2 = new C.C.Z();
            formSubGraph(graph, solModSubGraph2, routeNodes, solModNodeToSubGraphNodeMap2, solModSubGraphNodeToNodeMap2);
            activeLayout.B(solModSubGraph2);
            applySubGraphEdgeChange(graph, solModSubGraph2, routeNodes, solModNodeToSubGraphNodeMap2, solModSubGraphNodeToNodeMap2);
        }
    }
    
    /**
     * Opens the dependency editor for the project named by the "projname" parameter. Only the
     * first value of a String[] parameter is used, and an empty array throws
     * ArrayIndexOutOfBoundsException. Any other parameter type leaves the name at its initial
     * default.
     */
    protected void handleOpenDependencyEditor(final Map paramMap, final OutputStream outputStream) throws SolutionRESTHandlerException {
        if(paramMap == null){
            throw new SolutionRESTHandlerException("parameter map not set properly");
        }
        
        final Object projNameObj = paramMap.get("projname");
        String projectName = "";
        if(projNameObj instanceof String[]){
            final String[] paramArray = (String[])projNameObj;
            
            projectName = paramArray[0];
            
        }
        
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        
        // An inaccessible project gets a warning dialog instead of an error. SWT dialogs must run
        // on the UI thread, so the dialog is queued with asyncExec: on the current display when
        // called from the UI thread, otherwise on the default display. The exception is thrown
        // only when neither display exists.
        if(project == null || !(project.isAccessible())){
            if(Display.getCurrent() != null){
                Display.getCurrent().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_DESC);
                        }
                    }
                });
            }else if(Display.getDefault() != null){
                Display.getDefault().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_DEPENDENCY_EDITOR_DESC);
                        }
                    }
                });
            }else{
                throw new SolutionRESTHandlerException("module not accessible");
            }
            return;
        }
        // The editor is opened asynchronously on the UI thread, so this method returns before the
        // editor opens and cannot report failures from it. The module model comes from the handler
        // registered for the project's module type.
        if(Display.getCurrent() != null){
            Display.getCurrent().asyncExec(new Runnable(){
                public void run() {
                    final IWorkbenchPage targetPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    final AbstractWBIModule staticTempModel = ModuleTypeUIRegistry.getInstance().getModuleTypeUIHandler(project.getName()).createModule(project, null);
                    final OpenDependencyEditorAction editorAction = new OpenDependencyEditorAction(targetPage);
                    editorAction.selectionChanged(new StructuredSelection(staticTempModel));
                    editorAction.run();
                }
            });
        }else{
            Display.getDefault().asyncExec(new Runnable(){
                public void run() {
                    final IWorkbenchPage targetPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    final AbstractWBIModule staticTempModel = ModuleTypeUIRegistry.getInstance().getModuleTypeUIHandler(project.getName()).createModule(project, null);
                    final OpenDependencyEditorAction editorAction = new OpenDependencyEditorAction(targetPage);
                    editorAction.selectionChanged(new StructuredSelection(staticTempModel));
                    editorAction.run();
                }
            });
        }
        
    }
    
    /**
     * Follows the same flow as handleOpenDependencyEditor but opens the artifact dialog scoped to
     * the project. paramMap must not be null, because it is read without a check.
     */
    protected void handleOpenArtifactDialog(final Map paramMap, final OutputStream outputStream) throws SolutionRESTHandlerException {
        
        final Object projNameObj = paramMap.get("projname");
        String projectName = "";
        if(projNameObj instanceof String[]){
            final String[] paramArray = (String[])projNameObj;
            
            projectName = paramArray[0];
            
        }
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        
        if(project == null || !(project.isAccessible())){
            if(Display.getCurrent() != null){
                Display.getCurrent().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_DESC);
                        }
                    }
                });
            }else if(Display.getDefault() != null){
                Display.getDefault().asyncExec(new Runnable(){
                    public void run() {
                        final IWorkbenchWindow railWin = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                        if(railWin != null){
                            MessageDialog.openWarning(				    
                                    railWin.getShell(),
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_TITLE,
                                    SolutionEditorMessages.CANNOT_OPEN_RESOURCE_FROM_PROJECT_DESC);
                        }
                    }
                });
            }else{
                throw new SolutionRESTHandlerException("module not accessible");
            }
            return;
        }
        
        if(Display.getCurrent() != null){
            Display.getCurrent().asyncExec(new Runnable(){
                public void run() {
                    
                    final IWorkbenchWindow targetWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    final OpenArtifactDialogAction innerAction = new OpenArtifactDialogAction();
                    innerAction.init(targetWindow);
                    innerAction.setProjectScope(project);
                    innerAction.run(null);
                }
            });
        }else{
            Display.getDefault().asyncExec(new Runnable(){
                public void run() {
                    
                    final IWorkbenchWindow targetWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
                    final OpenArtifactDialogAction innerAction = new OpenArtifactDialogAction();
                    innerAction.init(targetWindow);
                    innerAction.setProjectScope(project);
                    innerAction.run(null);
                }
            });
        }
        
    }
    
    public String getServletInfo() {
        return "Solution servlet";
    }
    
    /**
     * Returns the first node whose "node-2-id" value equals interestingID, or null when that data
     * is missing or nothing matches. Values go through String.valueOf, so a node without an id
     * compares as the text "null".
     */
    protected Y getNode(final String interestingID, final D graph) {
        final K id2NodeData = graph.B("node-2-id");
        if (id2NodeData != null) {
            for (final E i = graph.O(); i.C();) {
                final Y node = i.N();
                final String nodeID = String.valueOf((Object) id2NodeData.get(node));
                if (nodeID.equals(interestingID)) {
                    return node;
                }
                i.B();
            }
        }
        return null;
    }
    
    /**
     * The "NodeLabels" data must exist on the graph, because it is cast and used without a null
     * check.
     */
    protected void removeInteriorLabels(final C.C.K graph, final Y currentNode) {
        final M nodeLabelMap = (M) graph.B("NodeLabels");
        nodeLabelMap.A(currentNode, null);
    }
    
    
    /*
     * from the group node, get the containing node data,
     * then get the ArrayList<String> which contains the String ID for each of the nodes within the group.
     * Then, for each string that isn't null, look up the associated node in a map of these ids to the node.  Add result to a list and return.
     */
    protected static List<Y> getChildNodesFromGroupNode(final C.C.K graph, final Y groupNode) {
        final List childNodes = new ArrayList();
        final M containingNodeData = (M) graph.B("groupNode-2-containingNode");
        final Map idToNodeMap = getIdToNodeMap(graph);
        final Object data = containingNodeData.get(groupNode);
        // Ids with no matching node are dropped, and the result keeps the stored order. Any other
        // data type, or no entry, gives an empty list. The "groupNode-2-containingNode" data must
        // exist on the graph, because it is used without a null check.
        if (data instanceof ArrayList) {
            for (final Iterator i = ((ArrayList<String>) data).iterator(); i.hasNext();) {
                final String id = (String) i.next();
                if (id != null) {
                    final Y node = (Y) idToNodeMap.get(id);
                    if (node != null) {
                        childNodes.add(node);
                    }
                }
            }
        } else if ((data != null) && (data instanceof String)) {
            final String data2 = (String) data;
            // The string form is a bracketed list. The first and last characters are dropped, and
            // the rest is split on commas and trimmed, so "[n1, n2]" yields the ids n1 and n2. The
            // string must have at least two characters, or substring throws.
            final String data3 = data2.substring(1, data2.length() - 1);
            final String[] ids = data3.split(",");
            for (int i = 0; i < ids.length; i++) {
                final Y node2 = (Y) idToNodeMap.get(ids[i].trim());
                if (node2 != null) {
                    childNodes.add(node2);
                }
            }
        }
        return childNodes;
    }
    
    /**
     * Returns the first node, in graph order, whose containing-node data lists the child's id in
     * either the list or the bracketed string form. A child without a String id never matches.
     */
    protected static Y getGroupNodeForChildNode(final C.C.K graph, final Y childNode) {
        final M containingNodeData = (M) graph.B("groupNode-2-containingNode");
        final String childNodeID = getIDForNode(graph, childNode);
        for (final E i = graph.O(); i.C();) {
            final Y currentNode = i.N();
            final Object data = containingNodeData.get(currentNode);
            if ((data != null) && (data instanceof ArrayList)) {
                for (final Iterator y = ((ArrayList) data).iterator(); y.hasNext();) {
                    final String id = (String) y.next();
                    if (id != null) {
                        if (id.equals(childNodeID)) {
                            return currentNode;
                        }
                    }
                }
            } else if ((data != null) && (data instanceof String)) {
                final String data2 = (String) data;
                final String data3 = data2.substring(1, data2.length() - 1);
                final String[] ids = data3.split(",");
                for (int x = 0; x < ids.length; x++) {
                    final String currentID = ids[x].trim();
                    if (currentID != null) {
                        if (currentID.equals(childNodeID)) {
                            return currentNode;
                        }
                    }
                }
            }
            i.B();
        }
        return null;
    }
    
    /**
     * Non-String ids, including missing ones, give null.
     */
    protected static String getIDForNode(final C.C.K graph, final Y childNode) {
        final M nodeIDMap = (M) graph.B("node-2-id");
        final Object id = nodeIDMap.get(childNode);
        if (id instanceof String) {
            return (String) id;
        }
        return null;
    }
    
    /**
     * If two nodes share an id, the later one in graph order replaces the earlier one. Keys keep
     * their stored type, so String lookups find only String ids.
     */
    protected static Map getIdToNodeMap(final C.C.K graph) {
        final Map idToNodeMap = new HashMap();
        final M nodeIDMap = (M) graph.B("node-2-id");
        for (final E i = graph.O(); i.C();) {
            final Y currentNode = i.N();
            final Object id = nodeIDMap.get(currentNode);
            if (id != null) {
                idToNodeMap.put(id, currentNode);
            }
            i.B();
        }
        return idToNodeMap;
    }
    
    /**
     * Returns the first node whose "node-2-nodeurl" value equals nodeURL. nodeURL must not be
     * null.
     */
    protected Y getNodeFromNodeURL(final C.C.K graph, final String nodeURL) {
        final Map nodeURLToNodeMap = new HashMap();
        final M nodeURLMap = (M) graph.B("node-2-nodeurl");
        for (final E i = graph.O(); i.C();) {
            final Y currentNode = i.N();
            final Object id = nodeURLMap.get(currentNode);
            if (id instanceof String) {
                if (nodeURL.equals(id)) {
                    return currentNode;
                }
            }
            i.B();
        }
        return null;
    }
    
    /* 
     * Creates the solution node for the given project and a node for each of its referenced module projects,
     * then sizes and places the solution node around its contents.
     */
    
    protected Y loadSolution(final C.C.K graph, final Document solutionDoc, final IProject project) throws SolutionRESTHandlerException {
        
        Y solutionNode = null;
        final HashMap allModuleNodes = new HashMap();
        final HashMap allSolutionNodeReferences = new HashMap();
        // findSpace is called again for each referenced project, after the nodes before it have
        // been created.
        final L solutionPlacement = findSpace(graph);
        final String currentSolutionName = project.getName();
        solutionNode = SolutionNodeFactory.createSolution(graph, solutionDoc, currentSolutionName, solutionPlacement.B,
                solutionPlacement.D, 0.0, 0.0, currentSolutionName);
        // allModuleNodes is keyed by project name and starts with the solution itself. Later
        // entries are added only for open modules with an accessible sca.module file.
        allModuleNodes.put(currentSolutionName, solutionNode);
        
        final IProject[] referencedProjects = WBINatureUtils.getReferencedProjects(project);
        for (int i = 0; i < referencedProjects.length; i++) {
            final L rect = findSpace(graph);
            // Open module projects get full nodes. Closed module projects get a 300 by 200 node
            // that is added to neither map.
            if (referencedProjects[i].isAccessible() && WBINatureUtils.isGeneralModuleProject(referencedProjects[i])) { // opened project
                createProjectModuleNode(referencedProjects[i], graph, solutionDoc, solutionNode, currentSolutionName,
                        allModuleNodes, rect, allSolutionNodeReferences);
            } else if (WBINatureUtils.isGeneralModuleProject(referencedProjects[i])) { // closed projects
                final String referencedProjectName = referencedProjects[i].getName();
                final Y moduleNode = SolutionNodeFactory.createModule(graph, solutionDoc, referencedProjectName, solutionNode,
                        rect.B, rect.D, 0.0, 0.0, currentSolutionName + ":" + referencedProjects[i].getName(), false, "", "0xffffff");
                graph.A(moduleNode, 300.0, 200.0);
                A(graph, moduleNode, false);
            }
            // projects that are not modules get no node
            
        }
        // Module links are made only after every module node exists.
        connectModulesInSolution(allSolutionNodeReferences, graph, solutionDoc, project, solutionNode);
                
        final List childNodes = getChildNodesFromGroupNode(graph, solutionNode);
        // The minimum starts high and the maximum starts at 0, so the first counted child sets
        // both. Children at negative positions never pull the maximum below 0.
        double smallX = 999999.9;
        double smallY = 999999.9;
        double bigX = 0.0;
        double bigY = 0.0;
        
        for (final Iterator it = childNodes.iterator(); it.hasNext();) {
            final Y currentChild = (Y) it.next();
            final String childType = nodeType(graph,currentChild);
            // Imports, exports, sticky notes and system nodes are skipped, so only module nodes
            // decide the solution's bounds.
            if ("solution-export-node-type".equals(childType) || "solution-import-node-type".equals(childType)
                    || "sticky-note-node-type".equals(childType) || "ws-system-node-type".equals(childType)
                    || "ws-system-node-type".equals(childType) || "http-system-node-type".equals(childType)
                    || "mq-system-node-type".equals(childType) || "bean-system-node-type".equals(childType)
                    || "flat-system-node-type".equals(childType) || "cics-system-node-type".equals(childType)
                    || "email-system-node-type".equals(childType) || "ftp-system-node-type".equals(childType)
                    || "iseries-system-node-type".equals(childType) || "ims-system-node-type".equals(childType)
                    || "jde-system-node-type".equals(childType) || "jdbc-system-node-type".equals(childType)
                    || "oracle-system-node-type".equals(childType) || "people-system-node-type".equals(childType)
                    || "sap-system-node-type".equals(childType) || "siebel-system-node-type".equals(childType)
                    || "jms-system-node-type".equals(childType)) {
                continue;
            }
            // Need to find smallest x and y, largest x and y
            smallX = (graph.U(currentChild) < smallX) ? graph.U(currentChild) : smallX;
            smallY = (graph.N(currentChild) < smallY) ? graph.N(currentChild) : smallY;
            bigX = (graph.U(currentChild) + graph.Q(currentChild) > bigX) ? graph.U(currentChild) + graph.Q(currentChild) : bigX;
            bigY = (graph.N(currentChild) + graph.X(currentChild) > bigY) ? graph.N(currentChild) + graph.X(currentChild) : bigY;
        }
        
        // When no child was counted, the minimum still holds its 999999.9 starting value and is
        // reset to 0 here. The maximum stays 0, so the solution ends at (-200, -200) sized 400 by
        // 400.
        smallX = (smallX > 999999.0) ? 0.0 : smallX;
        smallY = (smallY > 999999.0) ? 0.0 : smallY;
        // at this point we have bounds on inside of solution node, need to adjust size and location
        final double newSolutionBoundsX = smallX - 200.0;
        // Every counted child is framed with a 200 margin on each side. A child at x=100, y=50
        // sized 300 by 200 gives a minimum of (100, 50) and a maximum of (400, 250), so the
        // solution goes to (-100, -150) and is sized 700 by 600.
        final double newSolutionBoundsY = smallY - 200.0;
        final double newSolutionBoundsWidth = (bigX + 200.0) - newSolutionBoundsX;
        final double newSolutionBoundsHeight = (bigY + 200.0) - newSolutionBoundsY;
        final C.B.I newSolutionSize = new C.B.I(newSolutionBoundsWidth, newSolutionBoundsHeight);
        final L newSolutionLocation = new L(newSolutionBoundsX, newSolutionBoundsY);
        
        graph.A(solutionNode, newSolutionSize);
        graph.A(solutionNode, newSolutionLocation);
        graph.T(solutionNode);
        // Imports and exports are placed only after the solution's final size and location are
        // set.
        SolutionNodeFactory.adjustAllCurrentSolutionImports(graph, solutionNode);
        SolutionNodeFactory.adjustAllCurrentSolutionExports(graph, solutionNode);
        
        return solutionNode;
    }
    
    /**
     * Builds a list of "type#name:" entries, for example "lib#Shared1:java#Util:". Each project
     * appears at most once, typed by the first list that names it. A null or inaccessible project
     * gives an empty result.
     */
    public static String getReferencedProjectString(final IProject project) {
        String result = "";
        final HashSet visitedProjectSet = new HashSet();
        if (project == null || !project.isAccessible()) {
            return result;
        }
        if (WBINatureUtils.isGeneralModuleProject(project)) {
            // shared projects of the module
            // annotate them as "lib"
            final IProject[] referencedEAs = WBINatureUtils.getAllWBISharedProjectsFor(project);
            for (int i = 0; i < referencedEAs.length; i++) {
                if (!visitedProjectSet.contains(referencedEAs[i])) {
                    final String referencedProjectName = referencedEAs[i].getName();
                    result += "lib" + "#" + referencedProjectName + ":";
                    visitedProjectSet.add(referencedEAs[i]);
                }
            }
            // J2EE projects of the module, other than itself and staging projects
            // annotate them as "java"
            final IProject[] interestingJ2EEProjects = WBINatureUtils.getAllJ2EEProjectsFor(project);
            for (int i = 0; i < interestingJ2EEProjects.length; i++) {
                final IProject currentProject = interestingJ2EEProjects[i];
                if (!visitedProjectSet.contains(currentProject)) {
                    // The project itself and staging projects are filtered only from the J2EE
                    // list. A project filtered here is not marked visited, so a later list can
                    // still add it.
                    if (!currentProject.equals(project) && !WBINatureUtils.isStagingProject(currentProject)) {
                        final String projectName = currentProject.getName();
                        result += "java" + "#" + projectName + ":";
                        visitedProjectSet.add(currentProject);
                    }
                }
            }
            // java projects the module depends on
            // annotate them as "java"
            final IProject[] interestingJavaProjects = WBINatureUtils.getDependentJavaProjects(project);
            for (int i = 0; i < interestingJavaProjects.length; i++) {
                final IProject currentProject = interestingJavaProjects[i];
                if (!visitedProjectSet.contains(currentProject)) {
                    final String projectName = currentProject.getName();
                    result += "java" + "#" + projectName + ":";
                    visitedProjectSet.add(currentProject);
                }
            }
        } else {
            // For other projects, each direct reference is typed by the first match among mod,
            // lib, ctest and java, skipping the project itself and staging projects. A
            // CoreException ends the scan, and the entries built so far are returned.
            try {
                final IProject[] referencedProjects = project.getReferencedProjects();
                for (int i = 0; i < referencedProjects.length; i++) {
                    final IProject currentProject = referencedProjects[i];
                    if (!visitedProjectSet.contains(currentProject)) {
                        if (currentProject.equals(project) || WBINatureUtils.isStagingProject(currentProject)) {
                            continue;
                        }
                        if (WBINatureUtils.isGeneralModuleProject(currentProject) && !visitedProjectSet.contains(currentProject)) {
                            final String projectName = currentProject.getName();
                            final String type = "mod";
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        } else if (WBINatureUtils.isSharedArtifactModuleProject(currentProject)
                                && !visitedProjectSet.contains(currentProject)) {
                            final String type = "lib";
                            final String projectName = currentProject.getName();
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        } else if (WBINatureUtils.isWBIComponentTestProject(currentProject) && !visitedProjectSet.contains(currentProject)) {
                            final String type = "ctest";
                            final String projectName = currentProject.getName();
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        } else if (!visitedProjectSet.contains(currentProject)) {
                            final String type = "java";
                            final String projectName = currentProject.getName();
                            result += type + "#" + projectName + ":";
                            visitedProjectSet.add(currentProject);
                        }
                    }
                }
            } catch (final CoreException ce) {
                // do nothing
            }
        }
        
        return result;
    }
    
    /**
     * Creates the node for one referenced module project. Only a project with an accessible
     * sca.module file at its root is sized, collapsed, registered in allModuleNodes and linked.
     * Otherwise a bare node carrying the referenced-project list is returned.
     */
    private Y createProjectModuleNode(final IProject referencedProject, final C.C.K graph, final Document solutionDocument,
            final Y solutionNodeToDraw, final String currentSolutionName, final HashMap<String, Y> allModuleNodes, final L rect,
            final HashMap<String, String> allSolutionNodeReferences) {
        final IResource mfile = referencedProject.findMember("sca.module");
        Y moduleNode = null;
        if (mfile != null && mfile instanceof IFile && mfile.isAccessible()) {
            final String referencedProjectName = referencedProject.getName();
            final String linkedProjectListForToolTip = getReferencedProjectString(referencedProject);
            moduleNode = SolutionNodeFactory.createModule(graph, solutionDocument, referencedProjectName, solutionNodeToDraw, rect.B,
                    rect.D, 0.0, 0.0, currentSolutionName + ":" + referencedProjectName, false, linkedProjectListForToolTip, "0xffffff");
            graph.A(moduleNode, 300.0, 200.0);
            SolutionStyleUtils.changeModuleNodeExpansionStateTo(graph, moduleNode, false);
            allModuleNodes.put(referencedProjectName, moduleNode);
            
            // Check the out edges.
            final List output = A(graph, solutionDocument, referencedProject, currentSolutionName, solutionNodeToDraw,
                    moduleNode, rect.B, rect.D);
            // Check the in edges.
            final List input = B(graph, solutionDocument, referencedProject, currentSolutionName, solutionNodeToDraw, moduleNode, rect.B,
                    rect.D);
            // Height grows by 78 per entry in the larger of the in and out lists, never drops
            // below the 200 set above, and width stays 300. Three entries give 234, while two give
            // 156 and keep 200.
            int preferredModuleSize = 1;
            if (input.size() > output.size()) {
                preferredModuleSize = input.size();
            } else {
                preferredModuleSize = output.size();
            }
            
            if (78 * preferredModuleSize > 200) {
                graph.A(moduleNode, 300.0, 78 * preferredModuleSize);
            }
            A(currentSolutionName, referencedProject, allSolutionNodeReferences);
        } else {
            final String referencedProjectName = referencedProject.getName();
            final String linkedProjectListForToolTip = getReferencedProjectString(referencedProject);
            moduleNode = SolutionNodeFactory.createModule(graph, solutionDocument, referencedProjectName, solutionNodeToDraw, rect.B,
                    rect.D, 0.0, 0.0, currentSolutionName + ":" + referencedProjectName, false, linkedProjectListForToolTip, "0xffffff");
        }
        return moduleNode;
    }
}
