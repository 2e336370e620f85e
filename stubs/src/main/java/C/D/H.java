/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** A directed edge; identity equality. */
public class H {
    private Y source;
    private Y target;

    public H(Y source, Y target) {
        connect(source, target);
    }

    /** Attaches this edge to its ends. */
    public void connect(Y source, Y target) {
        this.source = source;
        this.target = target;
        source.out.add(this);
        target.in.add(this);
    }

    /** Detaches this edge from its ends, which it still answers. */
    public void disconnect() {
        source.out.remove(this);
        target.in.remove(this);
    }

    public Y W() {
        return source;
    }

    public Y U() {
        return target;
    }
}
