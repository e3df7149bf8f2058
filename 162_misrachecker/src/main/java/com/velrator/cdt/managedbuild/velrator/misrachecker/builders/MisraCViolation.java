package com.velrator.cdt.managedbuild.velrator.misrachecker.builders;

import java.io.File;

/**
 * Violations are grouped by file through map keys, and File equality compares paths, so two
 * violations with equal paths fall into one group.
 */
public class MisraCViolation {
	private final File file;
	private final String message;
	private final int lineNumber;

	/**
	 * Construct a object of MisraCViolation
	 *
	 * @param message
	 *            - description of violation
	 * @param file
	 *            - which file has violation
	 * @param line
	 *            - line number
	 */
	public MisraCViolation(String message, File file, int line) {
		super();
		this.message = message;
		this.lineNumber = line;
		this.file = file;
	}

	/**
	 * Retrieving file
	 *
	 * @return the file
	 */
	public File getFile() {
		return this.file;
	}

	/**
	 * Retrieving line number
	 *
	 * @return the lineNumber
	 */
	public int getLineNumber() {
		return this.lineNumber;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}
}
