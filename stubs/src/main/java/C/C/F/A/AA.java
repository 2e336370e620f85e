/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F.A;

/** Wraps layering options; the plain layout ignores them. */
public class AA {
    public AA(C.C.F.U options) {
    }
}
