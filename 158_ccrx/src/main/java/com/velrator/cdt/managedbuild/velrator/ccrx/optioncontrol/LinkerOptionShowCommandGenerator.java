/*
 * Builds one merged linker argument that starts with -show= from the nine listed show options. The
 * base class does the merging, using the id list and prefix handed to it by the constructor.
 * Several calculators in this package return false from isOptionUsedInCommandLine, so their flags
 * reach the command line only through this generator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseOptionMergerCommandGenerator;

import java.util.Arrays;
import java.util.List;

public class LinkerOptionShowCommandGenerator extends BaseOptionMergerCommandGenerator {

	/**
	 * The list is static and shared by every instance, and Arrays.asList makes it fixed-size.
	 */
	private static List<String> optionIds = Arrays.asList(new String[] {
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSymbol",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showReference",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showXreference",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showTotalSize",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showVector",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showStruct",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSection",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showRelocationAttribute",
			"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list.showcfi" });

	public LinkerOptionShowCommandGenerator() {
		super(optionIds, "-show=");
	}
}
