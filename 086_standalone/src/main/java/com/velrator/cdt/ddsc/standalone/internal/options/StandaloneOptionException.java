/*
 * Checked exception for invalid command-line options, with one extra flag telling callers the
 * failure was a missing config file.
 */
package com.velrator.cdt.ddsc.standalone.internal.options;

public class StandaloneOptionException extends Exception {
	private static final long serialVersionUID = 5059773292449032844L;

	private final boolean fMissingConfigFile;

	public StandaloneOptionException(String message) {
		this(message, false);
	}

	/**
	 * Only this constructor can set the flag to true.
	 */
	public StandaloneOptionException(String message, boolean missingConfigFile) {
		super(message);
		fMissingConfigFile = missingConfigFile;
	}

    /**
     * Wrapping a cause always leaves the missing-config flag false.
     */
    public StandaloneOptionException(String message, Throwable cause) {
        super(message, cause);
        fMissingConfigFile = false;
    }

	public boolean missingConfigFile() {
		return fMissingConfigFile;
	}
}
