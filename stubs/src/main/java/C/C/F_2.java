/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

/** Keys of the edge-end side maps. */
public class F_2 {
    /** source ends */
    public static final Object ϒ = "F_2.source";
    /** target ends */
    public static final Object ϓ = "F_2.target";
}
