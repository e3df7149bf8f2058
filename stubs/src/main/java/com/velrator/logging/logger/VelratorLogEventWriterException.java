/* Stand-in for the maker's logging component (com.velrator.logging): a failure to write a usage event. Only the members that are called. */
package com.velrator.logging.logger;

public class VelratorLogEventWriterException extends Exception {
	private static final long serialVersionUID = 1L;
}
