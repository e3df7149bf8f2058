package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * @brief	this class generates the assembler bank option (-bank or -nobank) depending on whether the device has a register bank
 */

public class CompilerOptionBankCommandGenerator implements IOptionCommandGenerator	
{
	/**
	 * Constructor
	 */
    public CompilerOptionBankCommandGenerator()	
    {
    	//Constructor
    }

	/**
	 * One of the two flags is always emitted; lookup failures fall through to -nobank.
	 */
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
        // Without a file context from the macro substitutor, -nobank is emitted.
        if (context == null) {
            return "-asmopt=-nobank";
        }
        IConfiguration config = VelratorToolUtilities.getCurrentConfig(context.getOptionContextData().getParent());

		if (hasBankOpt(config)) {
			return "-asmopt=-bank";
		} else {
			return "-asmopt=-nobank";
		}
	}

    /**
     * Check if this device have register bank
     * @param configuration build object to check
     * @return true if has
     */
    private boolean hasBankOpt(IBuildObject configuration) {
         // The common tool and device option are dereferenced with no null checks.
         IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
         ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
         IOption deviceOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
 		 try {
			String deviceName = deviceOpt.getStringValue();
			// Absent attributes, or an unknown register-bank flag, count as no bank.
			if (deviceName != null && CCRXUtilities.getBuilderOptionsAttributes(deviceName) != null
					&& CCRXUtilities.getBuilderOptionsAttributes(deviceName).getHasRegisterBank() !=null){
				return CCRXUtilities.getBuilderOptionsAttributes(deviceName).getHasRegisterBank();
			}
 		 	 } catch (BuildException e) {
 		 		// A failed device-name read is logged, then -nobank is emitted.
 		 		CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$

 		 	 }
         return false;
    }
}
