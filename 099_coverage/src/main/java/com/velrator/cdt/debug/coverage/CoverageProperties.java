package com.velrator.cdt.debug.coverage;

/**
 * Property names for coverage change events. The string values are what listeners match on, so
 * renaming a value breaks the pairing even if the constant name is kept.
 */
public class CoverageProperties {
	// event when hit pause view or just update source lines
	public static final String VIEW_SORTED_CHANGED = "VIEW_SORTED_CHANGED";
	/**
	 * Event when coverage data removed
	 */
	public static final String SOURCE_DATA_REMOVED = "SOURCE_DATA_REMOVED";
	/**
	 * Event when coverage source data changed
	 */
	public static final String SOURCE_DATA_CHANGED = "SOURCE_DATA_CHANGED";
	/**
	 * Coverage model fire these events
	 */
	public static final String SESSION_SUPPORTED_CHANGED = "COVERAGE_SUPPORTED"; //$NON-NLS-1$
	/**
	 * These values differ from their constant names and keep their own "COVERAGE_" strings.
	 */
	public static final String SESSION_ENABLED_CHANGED = "COVERAGE_ENABLED"; //$NON-NLS-1$
	public static final String SESSION_SUSPENDED_CHANGED = "COVERAGE_SUSPENDED"; //$NON-NLS-1$

	// sessionKey changed
	public static final String SESSION_SOURCE_ROOT_CHANGED = "SESSION_SOURCE_ROOT_CHANGED";

	// after load coverage session data from xml
	public static final String LOAD_SOURCE_MODEL_DONE = "LOAD_SOURCE_MODEL_DONE";
	public static final String VIEW_DATA_LOADED_CHANGED = "COVERAGE_DATA_LOADED"; //$NON-NLS-1$

	public static final String SESSION_VARIABLE_ROOT_CHANGED = "SESSION_VARIABLE_ROOT_CHANGED";

	public static final String SESSION_SERVICE_NOT_AVIABLE = "SESSION_SERVICE_NOT_AVIABLE";

	public static final String SESSION_REMAP = "SESSION_REMAP";

	public static final String SESSION_DOWNLOAD_COMPLETED = "SESSION_DOWNLOAD_COMPLETED";
	/**
	 * Coverage model fire these events
	 */
	public static final String COVERAGE_DATA_AVAILABLE = "COVERAGE_DATA_AVAILABLE"; //$NON-NLS-1$
	public static final String PRE_ABOUT_TO_RESUME = "PRE_ABOUT_TO_RESUME"; //$NON-NLS-1$
	public static final String ADDRESS_RANGE_CHANGED = "ADDRESS_RANGE_CHANGED"; //$NON-NLS-1$
	public static final String SOURCE_FILE_CHANGED = "SOURCE_FILE_CHANGED";
	public static final String UNSUPPORTED_MESSAGE_CHANGED = "UNSUPPORTED_MESSAGE_CHANGED";

	/**
	 * Constructor is private
	 */
	private CoverageProperties() {
	}
}
