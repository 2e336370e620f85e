/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F.A;

/** A number held for a node. */
public class S {
    /** The plain layout places nodes by their marks, not by these numbers. */
    public void A(double value) {
    }
}
