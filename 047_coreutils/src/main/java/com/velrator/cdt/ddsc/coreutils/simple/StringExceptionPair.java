/*
 * Pairs a string with an exception in a mutable holder that can start empty and be filled or
 * replaced later through setPair.
 */
package com.velrator.cdt.ddsc.coreutils.simple;

public class StringExceptionPair {

	private String string = null;
	private Exception exception = null;

	public StringExceptionPair() {
		// Default blank constructor.
	}

	public StringExceptionPair(String string, Exception value) {
		this.string = string;
		this.exception = value;
	}

	public String getString() {
		return this.string;
	}

	public Exception getValue() {
		return this.exception;
	}

	public void setPair(String string, Exception value) {
		this.string = string;
		this.exception = value;
	}

	/**
	 * Returns false only while both fields are null, as after the no-argument constructor; either
	 * one being set counts as content.
	 */
	public boolean hasContent() {
		if (this.string == null && this.exception == null) {
			// Null string and value.
			return false;
		} else {
			// At least one has content.
			return true;
		}
	}
}
