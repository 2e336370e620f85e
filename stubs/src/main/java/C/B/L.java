/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.B;

/** A point. */
public class L {
    public double B;
    public double D;

    public L(double x, double y) {
        B = x;
        D = y;
    }
}
