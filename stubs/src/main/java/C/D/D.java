/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** Read view of a graph. */
public interface D {
    /** @return the data provider registered under key, or null */
    K B(Object key);

    /** @return a cursor over the nodes in graph order */
    E O();
}
