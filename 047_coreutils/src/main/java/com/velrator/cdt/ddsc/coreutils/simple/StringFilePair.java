package com.velrator.cdt.ddsc.coreutils.simple;

import java.io.File;

/**
 * Pairing of a label and a file; both are stored as given, nulls included.
 */
public class StringFilePair {

	private String string;
	private File file;

	public StringFilePair(String string, File file) {
		this.string = string;
		this.file = file;
	}

	public String getString() {
		return string;
	}

	public File getFile() {
		return file;
	}
}
