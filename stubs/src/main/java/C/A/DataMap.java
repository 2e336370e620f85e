/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.A;

import java.util.HashMap;

import C.D.I;
import C.D.J;

/** A hash-based node or edge map. */
public class DataMap extends HashMap implements I, J {
    public void A(Object key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            put(key, value);
        }
    }
}
