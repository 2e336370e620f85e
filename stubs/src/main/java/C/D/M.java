/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** A data provider that can be written; a null value clears the entry. */
public interface M extends K {
    void A(Object key, Object value);
}
