/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

/** Runs one layout algorithm on a graph, in place. */
public class R {
    private final Layouter algorithm;

    public R(Layouter algorithm) {
        this.algorithm = algorithm;
    }

    public void B(K graph) {
        algorithm.layout(graph);
    }
}
