package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * The implementation of IOptionCommandGenerator
 * @see IOptionCommandGenerator
 *
 */
public class CommonOptionBaseAddressCommandGenerator implements IOptionCommandGenerator
{

	/**
	 * This function generate a string to display base address in command line
	 * @param option IOption instance
	 * @param mbsMacroSubstitutor IVariableSubstitutor object
	 * @return a string for display choice of "-base=" command of linker in command line
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor mbsMacroSubstitutor)
	{
		IFileContextData fileContextData = VelratorToolUtilities.getContextDataFromMacroSubstitutor(mbsMacroSubstitutor);
	   IBuildObject buildObject = fileContextData.getOptionContextData().getParent();
	   IConfiguration config = VelratorToolUtilities.getCurrentConfig(buildObject);
	   
		IOption addressOption = VelratorToolUtilities.getOptionById(
				config,
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.address");
		
		try
		{
			// Prefix and suffix markers are stripped from the trimmed address first, so an address
			// holding only markers or spaces counts as empty and no "-base" option is emitted.
			String address = VelratorToolUtilities.removePrefixSuffixAddress(addressOption.getStringValue().trim());
			if(address.isEmpty()){
				return "";
			}
			String valueOpt = option.getSelectedEnum();
			// The "none" choice suppresses the option even when an address is set; both checks
			// must pass before anything is emitted.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.none".equals(valueOpt))
			{
				return "";
			}
			// The command text of the selected enum is appended after the address, so the result
			// has the form "-base=<address>=<command>".
			String selectedCommand = option.getCommand(valueOpt);
			return "-base="
					+ address
					+ "="
					+ selectedCommand;
		}
		catch (BuildException e)
		{
			// A failed read of either option is logged and falls through to the empty string, so
			// the linker line simply omits "-base".
			CCRXMBPluginUtils.logException("", e);
		}
		return "";
	}
}
