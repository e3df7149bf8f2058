/*
 * Holds the string keys that the CC-RL build support shares: tool superclass ids for the compiler,
 * assembler, linker and other tools, configuration ids, a preference node name, and marker strings
 * such as the '#'-delimited device and configuration tokens. Other code refers to these members by
 * name, so changing a value here changes it for every user at once.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.utilities;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Interface fields are implicitly public, static and final, so each entry is a compile-time
 * constant and the interface holds no state.
 */
public interface ICCRLToolsConstants {
	@SuppressWarnings("javadoc")
	String VELRATOR_CCRL = "Velrator_CCRL";
	
    String SELECTED_TARGET = "SELECTED_TARGET";

    String DEVICE = "#Device#";

    String VALUE_CPU = "cpu_value";

    String RL78_G10_TARGET = "RL78 - G10";

	String CONFIGURATION = "#CONFIGURATION#";

	String CCRL_PG_PREF = "com.velrator.cdt.managedbuild.velrator.ccrl";
	
	/**
	 * The Constant RELEASE_CONFIG_ID.
	 */
	String RELEASE_CONFIG_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration";
	
	/**
	 * The Constant HARDWAREDEBUG_CONFIG_ID.
	 */
	String HARDWAREDEBUG_CONFIG_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration";
	
	/**
	 * Toolchain ID is the same string as VELRATOR_CCRL; changing one changes both.
	 */
	@NonNull String CCRL_TOOLCHAIN_ID = VELRATOR_CCRL;
	String DSP_ASSEMBLER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp";
	String FAA_ASSEMBLER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa";
	String SMS_ASSEMBLER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.smsasm";
	/**
	 * ToolchainVersionMigratorCCRL looks up the tool whose superclass has this id and sets that
	 * tool's rebuild state.
	 */
	String COMMON_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.common";

	String DSP_OPTION_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.output";

	String COMPILER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler";
	String ASSEMBLER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.assembler";
	String LINKER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker";
	String CONVERTER_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.converter";
	String LIBRARIAN_TOOLID = "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian";
	
	/**
	 *  Smart configurator tool Id
	 */
	String SMC_TOOL_ID = "com.velrator.smc";
	
	String CG_TOOL_ID = "com.velrator.cg.tool";
}
