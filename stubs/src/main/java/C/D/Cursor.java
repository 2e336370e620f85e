/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A node or edge cursor over a snapshot, so that the graph may change while it runs. */
public class Cursor implements E, Z {
    private final List items;
    private int index;

    public Cursor(Collection items) {
        this.items = new ArrayList(items);
    }

    public boolean C() {
        return index < items.size();
    }

    public Y N() {
        return (Y) current();
    }

    public H P() {
        return (H) current();
    }

    private Object current() {
        return C() ? items.get(index) : null;
    }

    public void B() {
        index++;
    }

    public int F() {
        return items.size();
    }
}
