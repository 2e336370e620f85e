/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.D;

/** Edge map made by a graph. */
public interface J extends M {
}
