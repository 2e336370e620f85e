/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

import java.util.ArrayList;
import java.util.List;

import C.B.L;

/** An edge's bends, in absolute coordinates from source to target. */
public class P {
    private final List points = new ArrayList();

    public void A() {
        points.clear();
    }

    public int B() {
        return points.size();
    }

    public L A(int i) {
        L p = (L) points.get(i);
        return new L(p.B, p.D);
    }

    public void A(double x, double y) {
        points.add(new L(x, y));
    }
}
