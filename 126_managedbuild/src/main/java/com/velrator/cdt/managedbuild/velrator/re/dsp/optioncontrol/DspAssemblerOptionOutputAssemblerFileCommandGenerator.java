package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the "output assembler file" option. The command is emitted
 * when the option is set and the output file is unknown or is a ".src" file.
 *
 */
public class DspAssemblerOptionOutputAssemblerFileCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		try
		{
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor( macroSubstitutor );
			// The command is emitted for an unknown output location or a ".src" output, and only
			// when the option is on; the extension check ignores case.
			if(( ( (data.getOutputFileLocation() != null) && 
				 ("src".equalsIgnoreCase(data.getOutputFileLocation().getFileExtension())) ) ||
				(data.getOutputFileLocation() == null) ) && option.getBooleanValue() )
				{
					return option.getCommand();
				}
			else
				return "";
		}
		catch( Exception e )
		{
			// Any failure, including a null context, drops the option rather than breaking the
			// build line.
			AsspMBPluginUtils.logException("", e);
			return "";
		}	}

}
