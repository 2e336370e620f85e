/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** Node cursor. */
public interface E {
    boolean C();

    Y N();

    void B();
}
