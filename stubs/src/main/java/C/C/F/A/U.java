/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F.A;

import C.D.Y;

/** Per-node hints of the layered layout: a node with a hint keeps its place. */
public class U {
    public Object C(Y node) {
        return node;
    }

    public Object B(Y node) {
        return node;
    }
}
