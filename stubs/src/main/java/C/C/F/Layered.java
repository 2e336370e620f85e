/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C.F;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import C.C.K;
import C.D.Y;

/**
 * The plain layered placement: layers by longest path from the sources (cycles broken where a depth-first
 * search meets them), nodes marked first or last put in the first or last layer, layers left to right with
 * layerDistance between them, the nodes of a layer in their current vertical order, nodeDistance apart,
 * centred on a common axis. The result is shifted so that a node with a hint keeps its corner, or else so
 * that the top-left corner of all nodes stays; then every edge is routed.
 */
class Layered {
    static void layout(final K graph, double layerDistance, double nodeDistance) {
        Y[] nodes = graph.d();
        if (nodes.length == 0) {
            return;
        }
        Map successors = new IdentityHashMap();
        for (int i = 0; i < nodes.length; i++) {
            successors.put(nodes[i], new ArrayList());
        }
        for (C.D.Z i = graph.E(); i.C(); i.B()) {
            if (i.P().W() != i.P().U()) {
                ((List) successors.get(i.P().W())).add(i.P().U());
            }
        }
        // depth-first finish order; edges back onto the search path are left out
        Map state = new IdentityHashMap();
        List finished = new ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            visit(nodes[i], successors, state, finished);
        }
        Map layer = new IdentityHashMap();
        int last = 0;
        for (int i = finished.size() - 1; i >= 0; i--) {
            Y node = (Y) finished.get(i);
            int l = layer.containsKey(node) ? ((Integer) layer.get(node)).intValue() : 0;
            layer.put(node, Integer.valueOf(l));
            last = Math.max(last, l);
            List next = (List) successors.get(node);
            for (int j = 0; j < next.size(); j++) {
                Integer old = (Integer) layer.get(next.get(j));
                if (old == null || old.intValue() < l + 1) {
                    layer.put(next.get(j), Integer.valueOf(l + 1));
                }
            }
        }
        C.D.K marks = graph.B(U._C.LAYER);
        if (marks != null) {
            for (int i = 0; i < nodes.length; i++) {
                if ("first".equals(marks.get(nodes[i]))) {
                    layer.put(nodes[i], Integer.valueOf(0));
                } else if ("last".equals(marks.get(nodes[i]))) {
                    layer.put(nodes[i], Integer.valueOf(last + 1));
                }
            }
        }
        TreeMap layers = new TreeMap();
        for (int i = 0; i < nodes.length; i++) {
            List list = (List) layers.get(layer.get(nodes[i]));
            if (list == null) {
                layers.put(layer.get(nodes[i]), list = new ArrayList());
            }
            list.add(nodes[i]);
        }
        Map placed = new IdentityHashMap();
        double x = 0;
        for (java.util.Iterator it = layers.values().iterator(); it.hasNext();) {
            List list = (List) it.next();
            Collections.sort(list, new Comparator() {
                public int compare(Object a, Object b) {
                    return Double.compare(graph.N((Y) a), graph.N((Y) b));
                }
            });
            double width = 0, height = nodeDistance * (list.size() - 1);
            for (int i = 0; i < list.size(); i++) {
                width = Math.max(width, graph.Q((Y) list.get(i)));
                height += graph.X((Y) list.get(i));
            }
            double y = -height / 2;
            for (int i = 0; i < list.size(); i++) {
                Y node = (Y) list.get(i);
                placed.put(node, new double[] { x + (width - graph.Q(node)) / 2, y });
                y += graph.X(node) + nodeDistance;
            }
            x += width + layerDistance;
        }
        C.D.K hints = graph.B(k.ь);
        double oldX = Double.MAX_VALUE, oldY = Double.MAX_VALUE, newX = Double.MAX_VALUE, newY = Double.MAX_VALUE;
        for (int i = 0; i < nodes.length; i++) {
            double[] p = (double[]) placed.get(nodes[i]);
            if (hints != null && hints.get(nodes[i]) != null) {
                oldX = graph.U(nodes[i]);
                oldY = graph.N(nodes[i]);
                newX = p[0];
                newY = p[1];
                break;
            }
            oldX = Math.min(oldX, graph.U(nodes[i]));
            oldY = Math.min(oldY, graph.N(nodes[i]));
            newX = Math.min(newX, p[0]);
            newY = Math.min(newY, p[1]);
        }
        for (int i = 0; i < nodes.length; i++) {
            double[] p = (double[]) placed.get(nodes[i]);
            graph.B(nodes[i], p[0] + oldX - newX, p[1] + oldY - newY);
        }
        for (C.D.Z i = graph.E(); i.C(); i.B()) {
            C.C.J.H.route(graph, i.P());
        }
    }

    private static final Object ON_PATH = "on path", DONE = "done";

    private static void visit(Y node, Map successors, Map state, List finished) {
        if (state.containsKey(node)) {
            return;
        }
        state.put(node, ON_PATH);
        List next = (List) successors.get(node);
        for (int j = next.size() - 1; j >= 0; j--) {
            if (state.get(next.get(j)) == ON_PATH) {
                next.remove(j);
            } else {
                visit((Y) next.get(j), successors, state, finished);
            }
        }
        state.put(node, DONE);
        finished.add(node);
    }
}
