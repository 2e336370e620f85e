/* Stand-in for the IDE (see the README): the workbench, one window with a tab per open editor. */
package org.eclipse.ui.actions;

/** The ids of the global actions an editor can take over. */
public class ActionFactory {
    public static final ActionFactory SAVE = new ActionFactory("save");
    public static final ActionFactory PRINT = new ActionFactory("print");
    public static final ActionFactory DELETE = new ActionFactory("delete");

    private final String id;

    private ActionFactory(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
