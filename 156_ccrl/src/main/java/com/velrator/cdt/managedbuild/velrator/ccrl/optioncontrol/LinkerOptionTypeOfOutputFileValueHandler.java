package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Handle -form linker option
 */

public class LinkerOptionTypeOfOutputFileValueHandler implements IManagedOptionValueHandler 
{
	/**
	 * Sets output file's extension corresponding to the current -form option.
	 * Sets Rebuild state for Compiler to true if current option is not "Absolute file"
	 * and -vfinfo option is YES.
	 */

	@Override
	public boolean handleValue(IBuildObject configuration,IHoldsOptions holder,
			IOption option, String extraArgument, int event) 
	{
		// Only the apply event changes the configuration; every other event is ignored.
		if (event != IManagedOptionValueHandler.EVENT_APPLY) 
			return false;
		try
		{
			//Extension of outputfile will be ".rel" when option is Relocatable file .
			//Extension of outputfile will be ".abs" when option is Absolute file .
			//Extension of outputfile will be ".lib" when option is Library file .	 
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			// Any selection other than absolute or relocatable, including null, gives the "lib"
			// extension.
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute".equals(option.getSelectedEnum())) 
			{
				config.setArtifactExtension("abs");
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable".equals(option.getSelectedEnum())) 
			{
				config.setArtifactExtension("rel");	
			} else 
			{
				config.setArtifactExtension("lib");						
			}
		}catch (Exception e)
		{
			// A failure here is only logged; the compiler rebuild check below still runs.
			CCRLMBPluginUtils.logException("",e);
		}
		// Calls setRebuildCompiler
		setRebuildCompiler(configuration,option);
		// Always returns false, whatever the outcome above.
		return false;
	} 
	
	/**
	 * Sets Rebuild state for Compiler to true if current option is not Absolute file
	 * and -vfinfo option is YES.
	 */
	private void setRebuildCompiler(IBuildObject config, IOption option) {

		try {
			// Despite the variable name, this reads the vfInfo option, not optimize.
			IOption optimizeOpt = VelratorToolUtilities
					.getOptionById(config,
							"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");
			// when option -form is not absolute and -vfInfo equal yes, set rebuild compiler state for true
			if (!("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute"
					.equals(option.getSelectedEnum()))) {
				// Both conditions are needed: the form is anything but absolute and vfInfo is yes.
				// The compiler is then marked for rebuild.
				if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes"
						.equals(optimizeOpt.getSelectedEnum())) {
					// set rebuild state for compiler tool
					ITool compiler = VelratorToolUtilities.getToolBySuperClassId(config,
							"com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
					compiler.setRebuildState(true);
				}
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
	}


	/**
	 * Never reports the value as default.
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) 
	{
		return false;
	}

	/**
	 * Every enum value is accepted for the form option.
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) 
	{
		return true;
	}
}
