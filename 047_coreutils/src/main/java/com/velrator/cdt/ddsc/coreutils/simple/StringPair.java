package com.velrator.cdt.ddsc.coreutils.simple;

/**
 * Immutable pairing of a key and a value string; both are stored as given, nulls included.
 */
public class StringPair {

	private String key;
	private String value;
	
	public StringPair(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
}
