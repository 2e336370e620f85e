/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.part;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartSite;

public abstract class EditorPart implements IEditorPart {
    /** the part name changed */
    public static final int PROP_TITLE = 0x001;

    private IEditorSite site;
    private IEditorInput input;
    private String partName = "";
    private final List listeners = new ArrayList();

    protected void setSite(IWorkbenchPartSite site) {
        this.site = (IEditorSite) site;
    }

    public IWorkbenchPartSite getSite() {
        return site;
    }

    public IEditorSite getEditorSite() {
        return site;
    }

    protected void setInput(IEditorInput input) {
        this.input = input;
    }

    public IEditorInput getEditorInput() {
        return input;
    }

    /**
     * This stub fires PROP_TITLE on every call, even when the name is unchanged or null, while
     * Eclipse skips an unchanged name and fires PROP_PART_NAME.
     */
    protected void setPartName(String partName) {
        this.partName = partName;
        firePropertyChange(PROP_TITLE);
    }

    public String getPartName() {
        return partName;
    }

    public void addPropertyListener(IPropertyListener listener) {
        listeners.add(listener);
    }

    protected void firePropertyChange(int propertyId) {
        for (int i = 0; i < listeners.size(); i++) {
            ((IPropertyListener) listeners.get(i)).propertyChanged(this, propertyId);
        }
    }

    public void dispose() {
        listeners.clear();
    }
}
