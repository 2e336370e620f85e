package graphml.api;

/**
 * Receives the problems found while reading. A handler that returns instead of throwing
 * lets the reader skip the broken element.
 */
public interface ErrorHandler {
    void fatal(Object field, String msg, Exception e, ErrorSource src) throws ParseException;

    void error(Object field, String msg, Exception e, ErrorSource src) throws ParseException;

    void warning(Object field, String msg, Exception e, ErrorSource src) throws ParseException;
}
