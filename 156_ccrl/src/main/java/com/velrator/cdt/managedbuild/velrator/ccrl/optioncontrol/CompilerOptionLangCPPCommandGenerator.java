/*
 * Produces the command-line text for a language option, but only when the file being compiled is a
 * C++ source. generateCommand takes the file context from the macro substitutor and passes the
 * option's parent tool to calculateCommmand. That method picks the path to test: the resource
 * configuration's path for a per-file tool, otherwise the context's input file location. A non-C++
 * file, a missing path or any exception all give an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;

public class CompilerOptionLangCPPCommandGenerator implements
		IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		try {
			IFileContextData context = VelratorToolUtilities
					.getContextDataFromMacroSubstitutor(macroSubstitutor);
			return calculateCommmand(context.getOptionContextData().getParent(),
					option, context);
		} catch (Exception e) {
			// Any exception thrown while resolving the context or the enum command ends here, so
			// the build gets empty option text rather than a failure.
			CCRLMBPluginUtils.logException("", e);//$NON-NLS-1$
		}
		return "";//$NON-NLS-1$
	}

	private String calculateCommmand(IBuildObject tool, IOption option,
			IFileContextData context) throws BuildException {
		// A parent that is not a tool gives no command at all.
		if (tool instanceof ITool) {
			IBuildObject config = ((ITool) tool).getParent();
			IPath data;
			if (config instanceof IResourceConfiguration) {
				data = ((IResourceConfiguration) config).getPath();
			} else {
				data = context.getInputFileLocation();
			}
			// lastSegment is the bare file name, e.g. "main.cpp", and only a name that isCppSource
			// accepts lets the selected enum's command through.
			if (data != null
					&& CCRLApplicationCalculatorUtilities.isCppSource(data
							.lastSegment())) {
				return option.getEnumCommand(option.getSelectedEnum());
			}
		}

		return "";//$NON-NLS-1$
	}

}
