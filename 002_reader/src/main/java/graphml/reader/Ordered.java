package graphml.reader;

/**
 * Orders key handlers: a negative order sees an element's data before its children are read.
 */
public interface Ordered {
    int getOrder();
}
