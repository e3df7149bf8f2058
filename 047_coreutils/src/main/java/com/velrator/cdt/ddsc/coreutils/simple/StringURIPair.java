/*
 * Pairs a string with a URI in a mutable holder; the no-argument constructor leaves both null
 * until setPair sets them together.
 */
package com.velrator.cdt.ddsc.coreutils.simple;

import java.net.URI;

public class StringURIPair {

	private String string = null;
	private URI uri = null;

	public StringURIPair() {
		// Default blank constructor.
	}

	public StringURIPair(String string, URI value) {
		this.string = string;
		this.uri = value;
	}

	public String getString() {
		return this.string;
	}

	public URI getValue() {
		return this.uri;
	}

	public void setPair(String string, URI value) {
		this.string = string;
		this.uri = value;
	}
}
