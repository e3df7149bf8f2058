/*
 * Produces the converter's -output arguments for divided output from the option's string list.
 * Arguments are emitted only when file context data is available from the macro substitutor and it
 * has no output file location; otherwise the result is empty.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class ConverterOptionDivisionOutputCommandGenerator
		implements
			IOptionCommandGenerator {

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator#generateCommand(org.eclipse.cdt.managedbuilder.core.IOption, org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor)
	 */
	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {

		StringBuilder command = new StringBuilder();
		IFileContextData data = VelratorToolUtilities
			.getContextDataFromMacroSubstitutor(macroSubstitutor);

		if (data != null)
		{
			IPath outputLocation = data.getOutputFileLocation();
			if (outputLocation == null)
			{
				try
				{
					String[] values = option.getStringListValue();
					// Each value as returned by doubleQuotePath is prefixed with " -output=". For
					// ["a.mot","b.mot"] this gives " -output=a.mot -output=b.mot" before quoting,
					// and the final trim removes the leading space.
					for (String value: values)
					{
						value = VelratorToolUtilities.doubleQuotePath(value);
						command.append(" -output=" //$NON-NLS-1$
									+ value);
					}
				}
				catch (BuildException e)
				{
					// The failure is logged and whatever was built so far is returned, which is
					// empty if the list could not be read.
					CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
				}
			}
		}

		return command.toString().trim();
	}
}
