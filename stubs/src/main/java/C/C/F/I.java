/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F;

/** Edge alignment option; the plain layout ignores it. */
public class I {
    public void C(byte alignment) {
    }
}
