/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.B;

/** A size. */
public class I {
    public double H;
    public double G;

    public I(double width, double height) {
        H = width;
        G = height;
    }
}
