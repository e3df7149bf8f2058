package com.velrator.cdt.ddsc.ddsccommon.constants.legacy.ra;

/**
 * Nature IDs of older projects, kept so that existing projects can still be recognised.
 */
public class RALegacyGlobalConstants {

	/**
	 * The CINICHE based project nature ID.
	 */
	public static final String RA_PROJECT_NATURE_ID = "com.velrator.cdt.ra.contentgen.raNature";
	/**
	 * The nature ID of executable projects.
	 */
	public static final String RA_EXE_PROJECT_NATURE_ID = "com.velrator.cdt.ra.contentgen.raExecutableNature";
	/**
	 * The nature ID of TZ-Secure projects (New Project Creation Wizard)
	 */
	public static final String RA_TZ_SECURE_NATURE_LEGACY_ID = "com.velrator.cdt.ra.contentgen.raTzSecureNature";

}
