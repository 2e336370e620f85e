/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.J;

import C.C.K;
import C.C.Layouter;
import C.C.P;
import C.D.Y;

/** Edge router: orthogonal paths from the source's east side to the target's west side; nodes stay. */
public class H implements Layouter {
    public void E(_A options) {
    }

    public void layout(K graph) {
        for (C.D.Z i = graph.E(); i.C(); i.B()) {
            route(graph, i.P());
        }
    }

    /** Sets the edge's bends from the current geometry: two at mid-x when the ends differ in y. */
    public static void route(K graph, C.D.H edge) {
        Y s = edge.W(), t = edge.U();
        double sx = graph.U(s) + graph.Q(s), sy = graph.O(s);
        double tx = graph.U(t), ty = graph.O(t);
        P path = graph.J(edge);
        path.A();
        if (sy != ty) {
            double mx = (sx + tx) / 2;
            path.A(mx, sy);
            path.A(mx, ty);
        }
    }

    /** Router options; the plain router ignores them. */
    public static class _A {
        public void ¢(double value) {
        }

        public void Ý(boolean value) {
        }
    }
}
