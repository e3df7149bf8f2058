package com.velrator.cdt.ddsc.internal.ddsccommon.constants;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Nature ids, project type ids and internal variable names shared across the DDSC plugins.
 */
public class DDSCGlobalConstants {

	// project nature
	/** DDSC Project Nature class ID   */
	public static final String DDSC_PROJECT_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscNature";

	/** DDSC Solution (empty) Project Nature class ID   */
	public static final String DDSC_SOLUTION_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscSolutionNature";

	/** DDSC TrustZone secure Nature class ID   */
	public static final String DDSC_TZ_SECURE_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature";

	/** DDSC TrustZone non-secure Nature class ID   */
	public static final String DDSC_TZ_NONSECURE_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature";


	/** DDSC Executable GUI Indication Nature class ID   */
	public static final String DDSC_EXECUTABLE_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscExecutableNature";

	/** DDSC CMake Nature class ID */
	public static final String DDSC_CMAKE_PROJECT_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscCMakeNature";

	/** CDT C Project Nature class ID */
	public static final String CDT_C_NATURE_ID = "org.eclipse.cdt.core.cnature";

	/** CDT C++ Project Nature class ID */
	public static final String CDT_CC_NATURE_ID = "org.eclipse.cdt.core.ccnature";

	/** ARM CDT CMake Nature class ID */
	public static final String CDT_ARM_CMAKE_NATURE_ID = "com.velrator.cdt.build.cmake.arm.armCmakeNature";

	/**
	 * Placeholder text that is expected to be substituted literally, so it must match the exact
	 * spelling used wherever it is replaced.
	 */
	public static final String BUILD_CONFIG_OUTPUT_PLACEHOLDER = "${VAR_CMAKE_BUILD_CONFIG_OUTPUT}";

	/** id for E2 CMake Managed project type */
	public static final String E2_STUDIO_CMAKE_PROJECT_TYPE_ID = "com.velrator.cdt.ddsc.project.idegeneric.e2cmake.projecttype";

	/** id for E2 managed CDT project type */
	public static final String E2_STUDIO_MANAGED_CDT_PROJECT_TYPE_ID = "com.velrator.cdt.ddsc.project.idegeneric.e2.projecttype";

	/** current version of the configuration document */
	public static final String DDSC_CONFIGURATION_DOCUMENT_VER;

	/** variable for internal use: secure bundle */
	public static final String SECURE_BUNDLE_VAR = "SecureBundle";

	/** variable for internal use: SMART bundle */
	public static final String SMART_BUNDLE_VAR = "SmartBundle";

	/** variable for internal use: legacy bootloader data file */
	public static final String LEGACY_BOOTLOADER_DATA_VAR = "BootloaderDataFile";

	/** variable for internal use: user NSC API files */
	public static final String USER_NSC_API_VAR = "UserNscApiFiles";

	/** default debugger used for RZ target */
	public static final String JLINK_DEBUGGER_ID = "com.velrator.hardwaredebug.rz.jlink";

	/** base path of the working samples */
	public static final IPath WORKING_SAMPLE_BASE_PATH = new Path("internal/projectgen/OtherTargets/");

	static {
		// Assigned in a static block rather than an initializer, so the value is not a
		// compile-time constant and callers read it at run time instead of keeping a copy inlined
		// at their own build.
		DDSC_CONFIGURATION_DOCUMENT_VER = "12"; //$NON-NLS-1$
	}
}
