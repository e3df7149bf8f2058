/*
 * Emits the make-uploadable-data argument for the converter. It does so only when three things
 * hold: the file context has an output file location, the toolchain version comparison against
 * v1.09 yields 1, and hex file output is selected. Otherwise it returns an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Support for inspecting and getting value of "MAKEUD" option (Make uploadable data (ProjName_c.ud)).
 */
public class ConverterOptionMakeUploadDataCommandGenerator implements IOptionCommandGenerator {
	
	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator#generateCommand(org.eclipse.cdt.managedbuilder.core.IOption, org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor)
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		
		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(object);
		// A null context, a missing output file location or an older toolchain all skip straight
		// to the empty result.
		if(contextData!=null && contextData.getOutputFileLocation()!=null &&
			VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, "v1.09") == 1){ //$NON-NLS-1$
	    	
	    	boolean isOutputHexFile = CCRLApplicationCalculatorUtilities.isOutputHexFile(object);
	    	if (isOutputHexFile)
	    	{
	    		 // Because of the Java escapes, the emitted text is
	    		 // -MAKEUD="${CWD}\\${ProjName}_c.ud", with two backslashes between the macros.
	    		 return "-MAKEUD=\"${CWD}\\\\${ProjName}_c.ud\""; //$NON-NLS-1$
	    	}
		}
	    // Also returned when hex file output is off, even though the context and version checks
	    // passed.
	    return ""; //$NON-NLS-1$
	}
}
