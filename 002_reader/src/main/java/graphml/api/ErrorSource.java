package graphml.api;

/**
 * Where an error was found: handed to the {@link ErrorHandler} with each report.
 */
public interface ErrorSource {
}
