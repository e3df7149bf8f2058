/*
 * Mutable holder of recording settings: file path, delimiter type, delimiter string, and append
 * and timestamp flags. A new instance starts with TAB and a tab character and both flags false.
 * The copy constructor copies all five fields into a separate object.
 */
package com.velrator.cdt.debug.realtimemanager.expressions;

public class FileRecordingOptions {
	/**
	 * The constant names are persisted through toString and matched back by
	 * FileRecordingOptionsSerializer, so renaming one would stop old saved settings from loading
	 * as that type.
	 */
	enum DelimeterType {
		SPACE, TAB, OTHER
	};

	private String filePath;
	private DelimeterType delimiterType = DelimeterType.TAB;
	private String delimiter = "\t"; //$NON-NLS-1$
	private boolean append = false;
	private boolean timestamp = false;

	/**
	 * Package-private; the path is stored as given, including an empty string.
	 */
	FileRecordingOptions(String filePath) {
		setFilePath(filePath);
	}

	protected FileRecordingOptions(FileRecordingOptions source) {
		this(source.filePath);

		delimiterType = source.delimiterType;
		delimiter = source.delimiter;
		append = source.append;
		timestamp = source.timestamp;
	}

	public void setAppend(boolean appendValue) {
		this.append = appendValue;
	}

	public void setTimestamp(boolean timeStampValue) {
		this.timestamp = timeStampValue;
	}

	public boolean getAppend() {
		return this.append;
	}

	public boolean getTimestamp() {
		return this.timestamp;
	}

	public String getFilePath() {
		return this.filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDelimiter() {
		return this.delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public DelimeterType getDelimiterType() {
		return delimiterType;
	}

	public void setDelimiterType(DelimeterType delimiterType) {
		this.delimiterType = delimiterType;
	}
}
