/*
 * Holds the tag and attribute names used when coverage session settings are saved to and restored
 * from XML, along with job names and the initial settings version. The constructor throws, so the
 * class is never instantiated.
 */
package com.velrator.cdt.debug.coverage;

public class MessageUtils {
	// for auto save/restore session
	public static final String CONFIG = "Config";
	public static final String TOOLBAR_BUTTON_STATES = "ToolbarButtonStates"; //$NON-NLS-1$
 	public static final String BINARIES = "Binaries"; //$NON-NLS-1$
	public static final String BINARY = "Binary"; //$NON-NLS-1$
	public static final String FILE = "File"; //$NON-NLS-1$
	public static final String RESULTS = "Results";
	public static final String STATUS = "Status"; //$NON-NLS-1$
	/**
	 * ADDRESS_RANGE and RANGE share the same text, so both refer to one tag in the XML.
	 */
	public static final String ADDRESS_RANGE = "Address"; //$NON-NLS-1$
	public static final String ADDRESSES = "Addresses"; //$NON-NLS-1$
	public static final String RANGE = "Address"; //$NON-NLS-1$
	public static final String START_ADDRESS = "Start"; //$NON-NLS-1$
	public static final String END_ADDRESS = "End"; //$NON-NLS-1$
	public static final String ENABLE_COVERAGE = "EnableCoverage";	//$NON-NLS-1$
	public static final String FILENAME_SAVEDSESSION = "CoverageSetting.xml"; //$NON-NLS-1$
	public static final String SAVESESSION_JOB_NAME = "saving";
	public static final String LOADSESSION_JOB_NAME = "loading";
	public static final String LOAD_VIEW_MODEL_JOB_NAME = "Loading view";
	public static final String SAVE_VIEW_MODEL_JOB_NAME = "Saving view";

	public static final String VERSION_XML = "versionXML";
	public static final String START_VERSION_COVERAGE_SETTING_XML = "1.0"; //$NON-NLS-1$

	// for multi core configuration
	public static final String CORE = "core";
	/**
	 * Per-core configuration elements carry the CORE attribute, which CoverageUtils.getCoreConfig
	 * compares with a core name, keeping the last element that matches.
	 */
	public static final String CONFIGS = "Configs";
	public static final String SINGLE_CORE ="SINGLE_CORE";

	// tags
	public static final String FUNCTIONS = "Functions";
	public static final String FUNCTION = "Function";
	public static final String FUNCTION_NAME = "Name";
	public static final String ENABLED ="enabled";

	// min max covered line for function
	public static final String COVERED_LINE = "coveredLine";
	public static final String BRANCHED_LINE = "branchedLine";
	public static final String UNCOVERED_LINE = "uncoveredLine";

	private MessageUtils() {
		// Throwing here also stops creation through reflection, not only through normal calls.
		throw new IllegalStateException("Utility class");
	}
}
