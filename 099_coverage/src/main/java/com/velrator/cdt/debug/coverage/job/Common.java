package com.velrator.cdt.debug.coverage.job;

/**
 * An interface class which contains all the coverage result file persistence XML tag
 *
 */

public interface Common {
	/**
	 * These names are used as element and attribute names in saved coverage result files; changing
	 * one stops files written with the old name from loading.
	 */
	final static public String BINARIES = "Binaries"; //$NON-NLS-1$
	final static public String BINARY = "Binary"; //$NON-NLS-1$
	final static public String FUNCTIONS = "Functions"; //$NON-NLS-1$
	final static public String FUNCTION = "Function"; //$NON-NLS-1$
	final static public String FILE = "File"; //$NON-NLS-1$
	final static public String FUNCTION_NAME = "Name"; //$NON-NLS-1$
	final static public String RESULTS = "Results"; //$NON-NLS-1$
	final static public String STATUS = "Status"; //$NON-NLS-1$
	final static public String ADDRESS = "Address"; //$NON-NLS-1$
	final static public String ADDRESS_RANGES = "Address Ranges"; //$NON-NLS-1$
	final static public String ADDRESSES = "Addresses"; //$NON-NLS-1$
	final static public String RANGE = "Range"; //$NON-NLS-1$
	final static public String START_ADDRESS = "Start"; //$NON-NLS-1$
	final static public String END_ADDRESS = "End"; //$NON-NLS-1$
	final static public String LINECOUNT = "LineCount"; //$NON-NLS-1$
	final static public String HITCOUNT = "HitCount"; //$NON-NLS-1$
}
