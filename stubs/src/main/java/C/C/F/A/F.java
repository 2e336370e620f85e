/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F.A;

/** Key of the per-node layer values. */
public class F {
    public static final Object ψ = "F.ψ";
}
