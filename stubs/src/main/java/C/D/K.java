/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** Data provider: a value for each node or edge. */
public interface K {
    Object get(Object key);
}
