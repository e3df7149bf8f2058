/*
 * Shared string ids for project natures, project types, bundle-related variable names and one
 * debugger, plus one relative base path. These are constants only, with no logic.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.constants;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class DDSCGlobalConstants {

    /**
     * Each DDSC nature and project type id lives under its own "com.velrator.cdt.ddsc" namespace,
     * separate from the CDT ids further down.
     */
    public static final String DDSC_PROJECT_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscNature";//$NON-NLS-1$
    public static final String DDSC_TZ_SECURE_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscTzSecureNature"; //$NON-NLS-1$
    public static final String DDSC_TZ_NONSECURE_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscTzNonSecureNature";//$NON-NLS-1$
    public static final String DDSC_EXECUTABLE_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscExecutableNature";//$NON-NLS-1$
    public static final String DDSC_CMAKE_PROJECT_NATURE_ID = "com.velrator.cdt.ddsc.contentgen.ddscCMakeNature";//$NON-NLS-1$
    /**
     * These three belong to the CDT core and CDT CMake plug-ins, not to the DDSC namespace. A
     * project is recognised as C, C++ or CMake only while these strings match those plug-ins' ids
     * exactly.
     */
    public static final String CDT_C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$
    public static final String CDT_CC_NATURE_ID = "org.eclipse.cdt.core.ccnature"; //$NON-NLS-1$
    public static final String CDT_CMAKE_NATURE_ID = "org.eclipse.cdt.cmake.core.cmakeNature"; //$NON-NLS-1$
    public static final String E2_STUDIO_CMAKE_PROJECT_TYPE_ID = "com.velrator.cdt.ddsc.project.idegeneric.e2cmake.projecttype";//$NON-NLS-1$
    public static final String E2_STUDIO_MANAGED_CDT_PROJECT_TYPE_ID = "com.velrator.cdt.ddsc.project.idegeneric.e2.projecttype";//$NON-NLS-1$
    /**
     * The document version is held as a String, not an int, so it is compared as text rather than
     * numerically.
     */
    public static final String DDSC_CONFIGURATION_DOCUMENT_VER = "10";//$NON-NLS-1$

    /**
     * Bare variable names with no surrounding syntax. Each is the name alone, and its value is
     * supplied elsewhere.
     */
    public static final String SECURE_BUNDLE_VAR = "SecureBundle";//$NON-NLS-1$
    public static final String SMART_BUNDLE_VAR = "SmartBundle";//$NON-NLS-1$
    public static final String LEGACY_BOOTLOADER_DATA_VAR = "BootloaderDataFile";//$NON-NLS-1$
    public static final String USER_NSC_API_VAR = "UserNscApiFiles";//$NON-NLS-1$

    /**
     * This equals ToolchainDebuggerConstants.RZ_DEBUGGER_PREFIX followed by ".jlink", so a
     * startsWith check on the RZ prefix also matches it.
     */
    public static final String JLINK_DEBUGGER_ID = "com.velrator.hardwaredebug.rz.jlink";

    /**
     * The path is relative and keeps its trailing separator, so it must be resolved against some
     * root before it names a real location.
     */
    public static final IPath WORKING_SAMPLE_BASE_PATH = new Path("internal/projectgen/OtherTargets/");


}
