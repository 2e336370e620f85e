/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

/** A node's rectangle. */
public class n {
    private final double x, y, width, height;

    public n(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double C() {
        return x;
    }

    public double A() {
        return y;
    }

    public double B() {
        return width;
    }

    public double D() {
        return height;
    }
}
