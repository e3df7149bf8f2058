/*
 * Builds a command-line fragment from a string-list option by writing the option's command text
 * before each list entry and a space after it. Subclasses pass three constructor flags. The first
 * adds one space between the command and each value. The second wraps each value with
 * doubleQuotePath. The third resolves placeholders in the whole list against the current
 * configuration before the loop.
 */
package com.velrator.cdt.managedbuild.velrator.core.valuehandler;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public abstract class AbstractDspAssemblerStringListOptionSplitterCommandGenerator implements IOptionCommandGenerator {

	private boolean useSpaceDelimiter = false;
	private boolean addDoubleQuote = false;
	private boolean useParsePlaceholder = false;

	protected AbstractDspAssemblerStringListOptionSplitterCommandGenerator(boolean useSpaceDelimiter,
			boolean addDoubleQuote, boolean useParsePlaceholder) {
		this.useSpaceDelimiter = useSpaceDelimiter;
		this.addDoubleQuote = addDoubleQuote;
		this.useParsePlaceholder = useParsePlaceholder;
	}

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
		IConfiguration config = VelratorToolUtilities
				.getCurrentConfig(context.getOptionContextData().getParent());
		StringBuilder command = new StringBuilder();
		String defaultCommand = option.getCommand();
		try {
			if (useSpaceDelimiter) {
				// The space is added once to the prefix, so every entry reuses it.
				defaultCommand += " ";
			}
			String[] listCommand = option.getBasicStringListValue();
			if (useParsePlaceholder) {
				listCommand = VelratorToolUtilities.parsePlaceHolder(config, listCommand);
			}
			// An empty list yields an empty string. For example, with command -D, the space flag
			// on and values [A, B=1], the result is "-D A -D B=1 ", with a trailing space.
			for (String cmd : listCommand) {
				if (addDoubleQuote) {
					cmd = VelratorToolUtilities.doubleQuotePath(cmd);
				}
				command.append(defaultCommand).append(cmd).append(" ");
			}
		} catch (BuildException e) {
			// After a BuildException the method still returns whatever was appended before the
			// failure.
			RTcMBPluginUtils.logException("error getting value of" + option + "option", e);
		}
		return command.toString();
	}
}
