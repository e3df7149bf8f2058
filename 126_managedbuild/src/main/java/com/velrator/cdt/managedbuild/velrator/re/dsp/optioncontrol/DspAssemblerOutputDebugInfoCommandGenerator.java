/*
 * Emits the option's command only when the boolean option is false; a true value gives an empty
 * string.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the "Do not output Debug Information" option
 * 
 *
 */
public class DspAssemblerOutputDebugInfoCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		try
		{
			if( option.getBooleanValue() )
			{
				return "";
			}
			else
			{
				return option.getCommand();
			}
		}
		catch( Exception e )
		{
			// Any exception while the option is read is logged and yields "", so the flag is
			// dropped.
			AsspMBPluginUtils.logException("", e);
			return "";
		}
	}

}
