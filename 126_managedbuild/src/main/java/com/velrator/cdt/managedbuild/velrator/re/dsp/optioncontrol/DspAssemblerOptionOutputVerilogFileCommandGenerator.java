package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Create the command for the "output verilog file" option. The command is emitted
 * when the option is set and the output file is unknown or is a ".cmem" file.
 *
 */
public class DspAssemblerOptionOutputVerilogFileCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		try
		{
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor( macroSubstitutor );
			// Emits the command only for an unknown output location or a ".cmem" output, compared
			// without case, and only when the option is on.
			if(( ( (data.getOutputFileLocation() != null) && 
				 ("cmem".equalsIgnoreCase(data.getOutputFileLocation().getFileExtension())) ) ||
				(data.getOutputFileLocation() == null) ) && option.getBooleanValue() )
				{
					return option.getCommand();
				}
			else
				return "";
		}
		catch( Exception e )
		{
			// Any failure logs the error and drops the option from the command line.
			AsspMBPluginUtils.logException("", e);
			return "";
		}
	}

}
