package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Generate command for the converter's "User define before" options and input file.
 */
public class ConverterOptionFromCommonOptionsCommandGenerator implements IOptionCommandGenerator {
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {

    	// Get all information of current build from macro substitutor.
    	IBuildObject object = VelratorToolUtilities.getToolFromMacroSubstitutor(macroSubstitutor);

	    // Output comes only from a tool context; any other build object yields an empty string.
	    if(object instanceof ITool)
	    {
	    	IBuildObject config = VelratorToolUtilities.getIBuildObjectFromParentOfTool(((ITool)object).getParent());
        	// The converter input is only added when hex output is enabled.
        	boolean isOutputHexFile = CCRLApplicationCalculatorUtilities.isOutputHexFile(config);
        	if (isOutputHexFile)
        	{
        		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
        		// The linker output is quoted so paths with spaces stay a single argument.
        		String conveterInputFile = VelratorToolUtilities.doubleQuotePath(CCRLUtilities.getLinkerOutput(currentConfig));
        		IFileContextData contextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        		
        		/**
        		 * When the context has an output file location, only the "User define before" options
        		 * are generated. Otherwise the linker output is appended as the converter input file:
        		 * [userDefineBefore][InputFileName]
        		 */
        		if (contextData != null && contextData.getOutputFileLocation() != null) {
        			// With an output file location set, the input file is left out and only user
        			// options are returned.
        			return VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userBefore"); //$NON-NLS-1$
        		}
        		else 
        		{
        			// The input file is appended straight after the user options with no separator
        			// added here.
        			return VelratorToolUtilities.generateCommandForUserDefineBeforeOpt(config, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userBefore") + conveterInputFile; //$NON-NLS-1$
        		}
        	}
	    }
    
    	return ""; //$NON-NLS-1$
	}
}
