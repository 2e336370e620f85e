/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** Edge cursor. */
public interface Z {
    boolean C();

    /** @return the current edge, null when the cursor is exhausted */
    H P();

    void B();

    int F();
}
