/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F;

import C.C.K;
import C.C.Layouter;

/** Layered layout, left to right. */
public class C_2 implements Layouter {
    private double layerDistance;
    private double nodeDistance;

    public void D(byte direction) {
    }

    public void J(byte style) {
    }

    public void g(double distance) {
        layerDistance = distance;
    }

    public void e(double distance) {
        nodeDistance = distance;
    }

    public void layout(K graph) {
        Layered.layout(graph, layerDistance, nodeDistance);
    }
}
