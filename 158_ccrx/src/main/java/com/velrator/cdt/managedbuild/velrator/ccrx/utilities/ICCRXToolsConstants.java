/*
 * Shared identifier strings for this toolchain: the toolchain id, the preference id, the release
 * and hardware-debug configuration ids, the superclass ids of each build tool, and the ids of
 * related tools. Other code looks tools up by these strings, so changing one breaks those lookups.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.utilities;

import org.eclipse.jdt.annotation.NonNull;

public interface ICCRXToolsConstants {
	// ID CONSTANTS
	static public final @NonNull String CCRX_TOOLCHAIN_ID = "Velrator_RXC";
	static public final String CCRX_PG_PREF = "com.velrator.cdt.managedbuild.velrator.ccrx";
	/**
	 * Same value as `DSP_TOOLID` below, so the two names find the same tool.
	 */
	static public final String DSP_ASSEMBLER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp";

	static public final String RELEASE_CONFIG_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration";
	static public final String HARDWARE_DEBUG_CONFIG_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.hardwaredebug.configuration";

	static public final String COMMON_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.common";
	/**
	 * Migration code searches configurations for tools by these superclass ids.
	 */
	static public final String COMPILER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler";
	static public final String ASSEMBLER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.assembler";
	static public final String LINKER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker";
	static public final String CONVERTER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter";
	static public final String LIBRARIAN_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian";
	static public final String RTOS_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig";
	static public final String DSP_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp";

	/**
	 * These ids come from a different namespace than the toolchain tools above.
	 */
	static public final String SMC_TOOL_ID = "com.velrator.smc";
	static public final String CG_TOOL_ID = "com.velrator.cg.tool";
	static public final String FIT_TOOL_ID = "com.velrator.tools.fitconfigurator";
}
