/* Stand-in for the obfuscated graph library (see the README): only what the solution editor calls. */
package C.C;

/** A plain graph, used as a layout subgraph. */
public class Z extends K {
}
