/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

/** A layout algorithm that R runs. */
public interface Layouter {
    void layout(K graph);
}
