/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.EditorPart;
import org.w3c.dom.Element;

import com.ibm.wbit.wiring.ui.editor.IPropertiesPageContributedEditor;
import org.w3c.dom.NodeList;

/**
 * The one window: a tab per open editor, and a File menu whose Save, Print and Delete run the active
 * editor's global action handlers and whose Refresh refreshes the workspace. Editors are opened by id; the
 * ids, classes and file names come from the plugin.xml files on the class path. An id that none declares
 * opens a plain tab that names the editor id and the input.
 */
public class WorkbenchWindow implements IWorkbenchWindow, IWorkbenchPage {
    private final Shell shell;
    private final CTabFolder tabs;
    /** plugin.xml elements by their id (editors and wizards) */
    public static final Map declared = readPluginXml();

    WorkbenchWindow() {
        Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        shell = new Shell(display);
        shell.setText("Workbench");
        shell.setLayout(new FillLayout());
        shell.setSize(1200, 800);
        tabs = new CTabFolder(shell, SWT.BORDER | SWT.CLOSE);
        tabs.addListener(SWT.Selection, e -> ((Reference) e.item.getData()).part.setFocus());
        tabs.addCTabFolder2Listener(new org.eclipse.swt.custom.CTabFolder2Adapter() {
            public void close(org.eclipse.swt.custom.CTabFolderEvent e) {
                // Closing a tab discards unsaved changes without asking, unlike the Eclipse
                // workbench, which prompts before closing a dirty editor.
                e.doit = false;
                closeEditor(((Reference) e.item.getData()).part, false);
            }
        });
        Menu bar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(bar);
        MenuItem file = new MenuItem(bar, SWT.CASCADE);
        file.setText("&File");
        Menu menu = new Menu(shell, SWT.DROP_DOWN);
        file.setMenu(menu);
        globalAction(menu, "&Save\tCtrl+S", SWT.MOD1 + 'S', "save");
        globalAction(menu, "&Print...\tCtrl+P", SWT.MOD1 + 'P', "print");
        globalAction(menu, "&Delete", 0, "delete");
        MenuItem refresh = new MenuItem(menu, SWT.PUSH);
        refresh.setText("Re&fresh\tF5");
        refresh.setAccelerator(SWT.F5);
        refresh.addListener(SWT.Selection, e -> {
            try {
                ResourcesPlugin.getWorkspace().getRoot().refreshLocal(2, null);
            } catch (CoreException ex) {
                // the stand-in's refresh does not fail
            }
        });
        shell.open();
    }

    private void globalAction(Menu menu, String text, int accelerator, final String actionId) {
        MenuItem item = new MenuItem(menu, SWT.PUSH);
        item.setText(text);
        item.setAccelerator(accelerator);
        item.addListener(SWT.Selection, e -> {
            CTabItem active = tabs.getSelection();
            IAction action = active == null ? null : ((Reference) active.getData()).site.getGlobalActionHandler(actionId);
            if (action != null && action.isEnabled()) {
                action.run();
            }
        });
    }

    private static Map readPluginXml() {
        Map elements = new HashMap();
        try {
            for (Enumeration e = WorkbenchWindow.class.getClassLoader().getResources("plugin.xml"); e.hasMoreElements();) {
                try (InputStream in = ((URL) e.nextElement()).openStream()) {
                    NodeList all = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("*");
                    for (int i = 0; i < all.getLength(); i++) {
                        Element element = (Element) all.item(i);
                        if (element.hasAttribute("id") && element.hasAttribute("class")) {
                            elements.put(element.getAttribute("id"), element);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read plugin.xml", e);
        }
        return elements;
    }

    public IWorkbenchPage getActivePage() {
        return this;
    }

    public Shell getShell() {
        return shell;
    }

    public IEditorReference[] getEditorReferences() {
        CTabItem[] items = tabs.getItems();
        IEditorReference[] references = new IEditorReference[items.length];
        for (int i = 0; i < items.length; i++) {
            references[i] = (IEditorReference) items[i].getData();
        }
        return references;
    }

    public IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException {
        CTabItem[] items = tabs.getItems();
        for (int i = 0; i < items.length; i++) {
            Reference r = (Reference) items[i].getData();
            if (r.id.equals(editorId) && r.part.getEditorInput().equals(input)) {
                tabs.setSelection(items[i]);
                return r.part;
            }
        }
        Element declaration = (Element) declared.get(editorId);
        IEditorPart part;
        try {
            // Where Eclipse fails with a PartInitException for an editor id it does not know, this
            // stub makes a PlainEditor.
            part = declaration == null ? new PlainEditor(editorId) : (IEditorPart) Class.forName(declaration.getAttribute("class")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new PartInitException("Cannot create the editor " + editorId + ": " + e);
        }
        final Reference reference = new Reference(editorId, part);
        part.init(reference.site, input);
        final CTabItem item = new CTabItem(tabs, SWT.NONE);
        item.setData(reference);
        Composite composite = new Composite(tabs, SWT.NONE);
        composite.setLayout(new FillLayout());
        item.setControl(composite);
        part.createPartControl(composite);
        title(item);
        part.addPropertyListener((source, propId) -> {
            if (!item.isDisposed()) {
                title(item);
            }
        });
        tabs.setSelection(item);
        part.setFocus();
        return part;
    }

    private static void title(CTabItem item) {
        IEditorPart part = ((Reference) item.getData()).part;
        item.setText((part.isDirty() ? "*" : "") + part.getPartName());
    }

    public boolean closeEditor(IEditorPart editor, boolean save) {
        CTabItem[] items = tabs.getItems();
        for (int i = 0; i < items.length; i++) {
            if (((Reference) items[i].getData()).part == editor) {
                // A dirty editor is saved here without asking, whereas Eclipse's closeEditor with
                // save set prompts the user first.
                if (save && editor.isDirty()) {
                    editor.doSave(null);
                }
                editor.dispose();
                items[i].getControl().dispose();
                items[i].dispose();
                return true;
            }
        }
        return false;
    }

    /** An open editor, its site and its action bars. */
    private class Reference implements IEditorReference {
        final String id;
        final IEditorPart part;
        final Site site = new Site();

        Reference(String id, IEditorPart part) {
            this.id = id;
            this.part = part;
        }

        public String getId() {
            return id;
        }

        public IEditorInput getEditorInput() {
            return part.getEditorInput();
        }

        public IEditorPart getEditor(boolean restore) {
            return part;
        }
    }

    private class Site implements IEditorSite, IActionBars {
        private final Map handlers = new HashMap();

        public Shell getShell() {
            return shell;
        }

        public IWorkbenchPage getPage() {
            return WorkbenchWindow.this;
        }

        public IActionBars getActionBars() {
            return this;
        }

        public void setGlobalActionHandler(String actionId, IAction handler) {
            handlers.put(actionId, handler);
        }

        public IAction getGlobalActionHandler(String actionId) {
            return (IAction) handlers.get(actionId);
        }
    }

    /**
     * The tab of an editor that plugin.xml does not declare (one of the IDE's own): it names what it shows,
     * and what is selected in it and whether its properties are shown.
     */
    private static class PlainEditor extends EditorPart implements IPropertiesPageContributedEditor {
        private final String id;
        private Label label;

        PlainEditor(String id) {
            this.id = id;
        }

        public void init(IEditorSite site, IEditorInput input) {
            setSite(site);
            setInput(input);
            setPartName(input.getName());
        }

        public void createPartControl(Composite parent) {
            label = new Label(parent, SWT.WRAP);
            label.setText(id + "\n" + (getEditorInput() instanceof IFileEditorInput
                    ? ((IFileEditorInput) getEditorInput()).getFile().getFullPath().toString() : getEditorInput().toString()));
        }

        public void setFocus() {
        }

        public void select(EObject object) {
            label.setText(label.getText() + "\nselected: " + object);
        }

        public void showProperties() {
            label.setText(label.getText() + "\nproperties shown");
        }

        public boolean isDirty() {
            return false;
        }

        public void doSave(IProgressMonitor monitor) {
        }
    }

    /** @return the id of the editor that plugin.xml declares for the file's name, or the plain text editor's */
    public static String editorFor(IFile file) {
        for (java.util.Iterator it = declared.values().iterator(); it.hasNext();) {
            Element e = (Element) it.next();
            if ("editor".equals(e.getTagName()) && (java.util.Arrays.asList(e.getAttribute("filenames").split(",")).contains(file.getName())
                    || java.util.Arrays.asList(e.getAttribute("extensions").split(",")).contains(file.getFileExtension()))) {
                return e.getAttribute("id");
            }
        }
        return "org.eclipse.ui.DefaultTextEditor";
    }
}
