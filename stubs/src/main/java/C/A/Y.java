/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.A;

import C.D.M;

/** Map factory. */
public class Y {
    public static M A() {
        return new DataMap();
    }
}
