/*
 * Unchecked exception for a request the solution REST handler cannot handle, with a message and
 * optionally the cause.
 */
package com.ibm.wbit.ui.solution.server.rest;

/**
 * A request that cannot be handled.
 */
public class SolutionRESTHandlerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SolutionRESTHandlerException(String message) {
		super(message);
	}

	public SolutionRESTHandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
