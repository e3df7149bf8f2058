/*
 * Collects shared string literals and the numeric error and out-of-range codes used by the
 * map-file models. The class holds only constants, and its private constructor prevents instances.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.models;

/**
 * Constant value
 */
public final class MapConstants {

	/**
	 * Empty value
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * ";"
	 */
	public static final String SEMI_COLON = ";";

	/**
	 * SPACE String
	 */
	public static final String SPACE = " ";
	
	/**
	 * Matches one or more hexadecimal digits with no 0x prefix, so an empty string does not fit.
	 */
	public static final String HEX_PATTERN = "[A-Fa-f0-9]+";

	/**
	 * Error codes are plain ints and are compared by value, so each must stay distinct.
	 */
	public static final int ERRORCODE_NO_ERROR = 0;
	public static final int ERRORCODE_CANNOT_GET_DATA = 1;
	public static final int ERRORCODE_CANNOT_GET_DATA_UNKNOWN = 11;
	public static final int ERRORCODE_CANNOT_GET_MCU = 2;
	public static final int ERRORCODE_CANNOT_OPEN_MAP_FILE = 3;
	public static final int ERRORCODE_CANNOT_OPEN_LBP_FILE = 31;
	public static final int ERRORCODE_NOT_HAVE_LBP_FILE = 32;
	public static final int ERRORCODE_MAP_FILE_FORMAT_NOT_CORRECT = 4;
	public static final int ERRORCODE_LBP_FILE_FORMAT_NOT_CORRECT = 41;

	/**
	 * SectionEntry starts with OUT_RANGE_CODE_NONE until setOutRangeCode assigns another of these
	 * codes.
	 */
	public static final int OUT_RANGE_CODE_NONE = 0;
	public static final int OUT_RANGE_CODE_PART = 1;
	public static final int OUT_RANGE_CODE_ALL = 3;
	public static final int OUT_RANGE_CODE_ERROR = 4;

	private MapConstants() {
		// hide constructor
	}

}
