/*
 * Holds static makefile helpers for CC-RX, plus a lazily created instance returned by getInstance.
 * parseCommandMacro turns a placeholder or blank tool command into a linker program name chosen by
 * toolchain version.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.makefile;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.Assert;

public class VelratorCCRXMakefileUtilities {	
	
	private static VelratorCCRXMakefileUtilities instance = null;
	
	private static final String TOOLCHAIN_V200 = "v2.00";
	
	private VelratorCCRXMakefileUtilities() {
		
	}
	
	public static VelratorCCRXMakefileUtilities getInstance() {
		if (instance == null) {
			instance = new VelratorCCRXMakefileUtilities();
		}
		return instance;
	}
	
	/**
	 * The given builder is returned as is unless it is exactly "${COMMAND}" or only whitespace.
	 * For converter and linker base ids, "rlink" is chosen when
	 * compareToolchainVersionMatchOrLater against v2.00 returns 1, else "optlnk". Any other tool
	 * gets a copy of the input, so "${COMMAND}" stays unresolved.
	 */
	public static StringBuilder parseCommandMacro(IConfiguration configuration,
			ITool tool, StringBuilder defaultToolCommand) {
		
		/* convert "${COMMAND}" or an empty command to the real tool command
		when generating the makefile.
		*/
		if(!"${COMMAND}".equals(defaultToolCommand.toString())
				&& (defaultToolCommand.toString().trim().length() != 0)) {
			return defaultToolCommand;
		}
		
		IConfiguration currentConfig = VelratorToolUtilities
				.getCurrentConfig(configuration);
		StringBuilder newToolCommand = new StringBuilder(defaultToolCommand);
		// The base id is taken from the tool's superclass, not from the tool itself.
		String baseId = tool.getSuperClass().getBaseId();
		switch (baseId) {
		case "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter":
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
					currentConfig, TOOLCHAIN_V200) == 1) {
				newToolCommand = new StringBuilder("rlink");
			} else {
				newToolCommand = new StringBuilder("optlnk");
			}
			break;
		case "com.velrator.cdt.managedbuild.velrator.ccrx.base.linker":
			if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(
					currentConfig, TOOLCHAIN_V200) == 1) {
				newToolCommand = new StringBuilder("rlink");
			} else {
				newToolCommand = new StringBuilder("optlnk");
			}
			break;
		}
		return newToolCommand;
	}
	
	/**
	 * Assert.isNotNull rejects a null flag; every non-null flag gives false.
	 */
	protected static boolean notSupportSubcommand(String flag) {
		Assert.isNotNull(flag);
		return false;
	}
}
