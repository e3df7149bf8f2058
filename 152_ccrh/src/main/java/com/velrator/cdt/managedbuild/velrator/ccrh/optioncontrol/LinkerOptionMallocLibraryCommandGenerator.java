/*
 * Supplies the malloc library file to the inherited library-option command generation. The option
 * counts as always used, and its checkbox only chooses the file: checked gives
 * secure/libmalloc.lib with the platform separator, and unchecked gives libmalloc.lib. If reading
 * the value fails, the error is logged and an empty array is returned.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;

import java.io.File;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate Linker option Library for 'Check memory smashing on releasing memory (-library)' option
 * 
 */
public class LinkerOptionMallocLibraryCommandGenerator extends AbstractLinkerLibraryOptionsCommandGenerator {

	@Override
	protected boolean isOptionUsed(IOption option) {
		return true;
	}

	@Override
	protected String[] getLibraryFiles(IOption option, IVariableSubstitutor macroSubstitutor) {
		
		try {
			String libFile = option.getBooleanValue() ? "secure" + File.separator : "";
			libFile += "libmalloc.lib";
			return new String[] { libFile };
		
		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error getting library files of 'Check memory smashing on releasing memory (-library)' option", e);
		}
		return new String[0];
	}
}
