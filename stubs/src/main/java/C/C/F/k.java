/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F;

import C.C.K;
import C.C.Layouter;
import C.C.F.A.AA;

/** Layered layout, left to right. */
public class k implements Layouter {
    /** key of the per-node hints: a node with a hint keeps its top-left corner */
    public static final Object ь = "k.ь";
    private double layerDistance;
    private double nodeDistance;

    public void k(double distance) {
        layerDistance = distance;
    }

    public void l(double distance) {
        nodeDistance = distance;
    }

    public void D(byte direction) {
    }

    public void O(byte direction) {
    }

    public void B(AA options) {
    }

    public void C(AA options) {
    }

    public C.C.F.A.U ǣ() {
        return new C.C.F.A.U();
    }

    public void layout(K graph) {
        Layered.layout(graph, layerDistance, nodeDistance);
    }
}
