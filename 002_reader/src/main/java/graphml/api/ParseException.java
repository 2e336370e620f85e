package graphml.api;

/**
 * Thrown when a GraphML document cannot be read.
 */
public class ParseException extends Exception {
    public ParseException(String message, Exception cause) {
        super(message, cause);
    }
}
