package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Create the command for the "output object file" option. The command is emitted
 * unless the output file from the context data is known and is not an ".obj" file.
 *
 */
public class DspAssemblerOptionOutputObjectFileCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		try
		{
			IFileContextData data = VelratorToolUtilities.getContextDataFromMacroSubstitutor( macroSubstitutor );
			// Unlike the sibling generators, the option's boolean value is not consulted; the
			// command depends only on the output being unknown or an ".obj" file.
			if( (data.getOutputFileLocation() != null) && ("obj".equalsIgnoreCase( data.getOutputFileLocation().getFileExtension() ))
				|| (data.getOutputFileLocation() == null)){
				return option.getCommand();
		
			} else {
				return "";
			}
		}
		catch( Exception e )
		{
			// Any failure, including a null context, logs the error and leaves the option off.
			AsspMBPluginUtils.logException("", e);
			return "";
		}
	}

}
