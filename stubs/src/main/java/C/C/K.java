/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import C.A.DataMap;
import C.B.I;
import C.B.L;
import C.D.Cursor;
import C.D.D;
import C.D.E;
import C.D.H;
import C.D.Y;

/** The graph: nodes in z-order, directed edges, geometry, edge paths and data providers. */
public class K implements D {
    private final List nodes = new ArrayList();
    private final List edges = new ArrayList();
    /** node to {x, y, width, height}, x and y the top-left corner */
    private final Map geometry = new IdentityHashMap();
    private final Map paths = new IdentityHashMap();
    private final Map providers = new HashMap();

    public Y G() {
        Y node = new Y(nodes);
        nodes.add(node);
        geometry.put(node, new double[] { 0, 0, 30, 30 });
        return node;
    }

    public H A(Y source, Y target) {
        H edge = new H(source, target);
        edges.add(edge);
        return edge;
    }

    public void B(Y node) {
        if (nodes.remove(node)) {
            for (C.D.Z i = node.J(); i.C(); i.B()) {
                H(i.P());
            }
        }
    }

    public void H(H edge) {
        if (edges.remove(edge)) {
            edge.disconnect();
        }
    }

    public boolean C(H edge) {
        return edges.contains(edge);
    }

    public void B(H edge, Y source, Y target) {
        edge.disconnect();
        edge.connect(source, target);
    }

    /** Moves the node to the end of the order, on top. */
    public void H(Y node) {
        if (nodes.remove(node)) {
            nodes.add(node);
        }
    }

    public C.D.Z E() {
        return new Cursor(edges);
    }

    public E O() {
        return new Cursor(nodes);
    }

    public int F() {
        return nodes.size();
    }

    public Y[] d() {
        return (Y[]) nodes.toArray(new Y[nodes.size()]);
    }

    private double[] box(Y node) {
        return (double[]) geometry.get(node);
    }

    public void A(Y node, I size) {
        A(node, size.H, size.G);
    }

    public void A(Y node, L location) {
        B(node, location.B, location.D);
    }

    public void A(Y node, double width, double height) {
        box(node)[2] = width;
        box(node)[3] = height;
    }

    public void B(Y node, double x, double y) {
        box(node)[0] = x;
        box(node)[1] = y;
    }

    public L R(Y node) {
        return new L(U(node), N(node));
    }

    public I T(Y node) {
        return new I(Q(node), X(node));
    }

    public n W(Y node) {
        return new n(U(node), N(node), Q(node), X(node));
    }

    public double U(Y node) {
        return box(node)[0];
    }

    public double N(Y node) {
        return box(node)[1];
    }

    public double Q(Y node) {
        return box(node)[2];
    }

    public double X(Y node) {
        return box(node)[3];
    }

    /** @return the x of the node's centre */
    public double S(Y node) {
        return U(node) + Q(node) / 2;
    }

    /** @return the y of the node's centre */
    public double O(Y node) {
        return N(node) + X(node) / 2;
    }

    /** @return the bounding box of all nodes, rounded outward */
    public Rectangle g() {
        Rectangle box = null;
        for (int i = 0; i < nodes.size(); i++) {
            Y node = (Y) nodes.get(i);
            int x = (int) Math.floor(U(node)), y = (int) Math.floor(N(node));
            Rectangle r = new Rectangle(x, y, (int) Math.ceil(U(node) + Q(node)) - x, (int) Math.ceil(N(node) + X(node)) - y);
            box = box == null ? r : box.union(r);
        }
        return box == null ? new Rectangle() : box;
    }

    /** @return the edge's live path */
    public P J(H edge) {
        P path = (P) paths.get(edge);
        if (path == null) {
            path = new P();
            paths.put(edge, path);
        }
        return path;
    }

    public C.D.K B(Object key) {
        return (C.D.K) providers.get(key);
    }

    public void A(Object key, C.D.K provider) {
        providers.put(key, provider);
    }

    public C.D.J f() {
        return new DataMap();
    }

    public C.D.I S() {
        return new DataMap();
    }
}
