/*
 * Copies the DSP assembler's section option into the converter's command line. It finds the
 * toolchain through the macro substitutor, takes the first tool derived from the DSP assembler
 * base tool, reads that tool's section option and returns its command followed by its value; any
 * missing piece gives an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.re.dsp.optioncontrol;

import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;
import com.velrator.cdt.managedbuild.re.utils.AsspUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Command generator for the section name option, taken from the DSP Assembler section option
 *
 */
public class ConverterSectionNameCommandGenerator implements IOptionCommandGenerator {
	
	private static final String ERROR_MESSAGE = "Error: problem getting DSP Assembler section name value";

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		String retVal = "";
		
		// Without a toolchain the method returns "" and logs nothing.
		IToolChain toolchain = AsspUtils.getToolChain(macroSubstitutor);

		if (toolchain != null) {		
			IOption	dspAsmSectionsOpt = null;
	
			ITool[] tools = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.velrator.assp.base.dsp");
			// Only the first matching tool is read; when none exists the option stays null, so the
			// check below logs a second time.
			if( tools.length > 0 && tools[0] != null )
			{
				dspAsmSectionsOpt = tools[0].getOptionBySuperClassId( "com.velrator.cdt.managedbuild.velrator.assp.dsp.option.dspSection" );
			}
			else
			{
				AsspMBPluginUtils.logException(ERROR_MESSAGE , null);
			}

			try {
				if( dspAsmSectionsOpt != null )
				{
					// Command and value are joined with no space, so a command "-s" and a value
					// "text" give "-stext".
					retVal = dspAsmSectionsOpt.getCommand() + dspAsmSectionsOpt.getStringValue();
				} 
				else 
				{
					AsspMBPluginUtils.logException(ERROR_MESSAGE , null);
				}
			} catch (BuildException e) {
				AsspMBPluginUtils.logException(ERROR_MESSAGE , e);
			}
		}

		return retVal;
	}

}
