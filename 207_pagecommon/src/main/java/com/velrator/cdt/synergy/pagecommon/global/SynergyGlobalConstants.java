/*
 * Shared string constants: tag words, a toolchain key, a sample path, two project nature ids, the
 * configuration document version and two SSP version thresholds, all held as text.
 */
package com.velrator.cdt.synergy.pagecommon.global;

public class SynergyGlobalConstants {
	
	public static final String SSP_TAG = "ssp"; //$NON-NLS-1$
	public static final String SYNERGY_TAG = "synergy"; //$NON-NLS-1$

	public static final String SYNERGY_GNUARM_TOOLCHAIN_KEY = "SYNERGY"; //$NON-NLS-1$
	public static final String SYNERGY_WORKING_SAMPLE_PATH = "internal/projectgen/OtherTargets/SYNERGY"; //$NON-NLS-1$
	public static final String SYNERGY_PROJECT_NATURE_ID = "com.velrator.cdt.synergy.contentgen.synergyNature"; //$NON-NLS-1$
	public static final String SYNERGY_EXE_PROJECT_NATURE_ID = "com.velrator.cdt.synergy.contentgen.synergyExecutableNature"; //$NON-NLS-1$
	public static final String SYNERGY_CONFIGURATION_DOCUMENT_VER = "5";

	/**
	 * Both thresholds are dotted version strings, and plain string order ranks "10.0.0" before
	 * "2.0.0", so ordering them needs a segment-by-segment numeric compare.
	 */
	public static final String MIN_SSP_VERSION_WITH_NO_ICU_CONFIGURATION = "1.2.0";
	public static final String MIN_SUPPORTED_SSP_VERSION = "2.0.0";

}
