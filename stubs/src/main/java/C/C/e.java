/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

/** Edge-end side constraints: the plain layout always leaves east and enters west. */
public class e {
    public static Object B(byte side, boolean strong) {
        return Byte.valueOf(side);
    }

    public static Object I(byte side) {
        return Byte.valueOf(side);
    }
}
