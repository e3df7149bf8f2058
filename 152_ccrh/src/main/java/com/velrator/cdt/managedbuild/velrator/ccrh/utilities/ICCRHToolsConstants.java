package com.velrator.cdt.managedbuild.velrator.ccrh.utilities;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Interface for CCRH tools constants values
 */
public interface ICCRHToolsConstants {

	/**
	 * Toolchain name
	 */
	String VELRATOR_CCRH = "Velrator_CCRH";
	/**
	 * Key of the selected target property
	 */
	String SELECTED_TARGET = "SELECTED_TARGET";

	/**
	 * Value to identify the CCRH #Device# Variable
	 */
	String DEVICE = "#Device#";
	/**
	 * Value to identify the CCRH cpu_value Variable
	 */
	String VALUE_CPU ="cpu_value";
	/**
	 * Value to identify the CCRH #CONFIGURATION# Variable
	 */
	String CONFIGURATION = "#CONFIGURATION#";

	/**
	 * Prefered plugin id
	 */
	String CCRH_PG_PREF = "com.velrator.cdt.managedbuild.velrator.ccrh";

	/**
	 * CC-RH toolchain ID
	 */
	@NonNull
	String CCRH_TOOLCHAIN_ID = VELRATOR_CCRH;

	/**
	 * CC-RH common tool Id
	 */
	String COMMON_TOOLID = CCRH_PG_PREF + ".base.common";

	/**
	 * CC-RH Compiler tool Id
	 */
	String COMPILER_TOOLID = CCRH_PG_PREF + ".base.compiler";

	/**
	 * CC-RH Assembler tool Id
	 */
	String ASSEMBLER_TOOLID = CCRH_PG_PREF + ".base.assembler";

	/**
	 * CC-RH Linker tool Id
	 */
	String LINKER_TOOLID = CCRH_PG_PREF + ".base.linker";

	/**
	 * CC-RH Object Converter tool Id
	 */
	String CONVERTER_TOOLID = CCRH_PG_PREF + ".base.converter";

	/**
	 * SMC Generator tool ID
	 */
	String SMC_TOOL_ID = "com.velrator.smc";
}
