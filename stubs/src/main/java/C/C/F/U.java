/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F;

import C.C.K;
import C.D.M;
import C.D.Y;

/** Layering options, and the markers of the nodes that go in the first or last layer. */
public class U {
    public void M(boolean value) {
    }

    public void A(I alignment) {
    }

    public static _C B(K graph) {
        return new _C(graph);
    }

    /** Marks nodes for the first (A) or last (B) layer of the graph it is bound to. */
    public static class _C {
        /** key of the marks in the graph: node to "first" or "last" */
        public static final Object LAYER = "U._C.layer";
        private final M marks = C.A.Y.A();

        _C(K graph) {
            graph.A(LAYER, marks);
        }

        public void A(Y node) {
            marks.A(node, "first");
        }

        public void B(Y node) {
            marks.A(node, "last");
        }
    }
}
