/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

import java.util.ArrayList;
import java.util.List;

/** A node; identity equality. */
public class Y {
    /** the owning graph's node order */
    private final List order;
    final List in = new ArrayList();
    final List out = new ArrayList();

    public Y(List order) {
        this.order = order;
    }

    /** @return the out-edges */
    public Z H() {
        return new Cursor(out);
    }

    /** @return the in-edges */
    public Z M() {
        return new Cursor(in);
    }

    /** @return all incident edges */
    public Z J() {
        List all = new ArrayList(in);
        all.addAll(out);
        return new Cursor(all);
    }

    /** @return the in-degree */
    public int O() {
        return in.size();
    }

    /** @return the out-degree */
    public int C() {
        return out.size();
    }

    /** @return the index in the node order */
    public int R() {
        return order.indexOf(this);
    }
}
