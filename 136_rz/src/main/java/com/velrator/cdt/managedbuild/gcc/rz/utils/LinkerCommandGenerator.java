package com.velrator.cdt.managedbuild.gcc.rz.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * The command generator creates a space separated list of "-T file"
 * options from the option value.
 *
 */
public class LinkerCommandGenerator implements IOptionCommandGenerator {

	public LinkerCommandGenerator() {
	}

	/**
	 * A STRING option gives "-T value". In a STRING_LIST each non-empty entry is trimmed, resolved
	 * and prefixed, for example {"a.ld", "b c.ld"} gives -T a.ld -T "b c.ld". Any other value type
	 * gives an empty string.
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		final StringBuilder command = new StringBuilder();

		try {
			int valueType = option.getValueType();

			if (valueType == IOption.STRING) {
				String value = option.getStringValue();
				value = CdtVariableResolver.resolveToString(value, macroSubstitutor);
				if (value != null && value.trim().length() > 0) {
					command.append("-T ");
					command.append(LinkerCommandGenerator.quoteWhitespaces(value));
				}
			}
			else if (valueType == IOption.STRING_LIST) {
				for (String value : option.getStringListValue()) {
					if (value != null && value.length() > 0) {
						value = value.trim();
						value = CdtVariableResolver.resolveToString(value, macroSubstitutor);
						command.append("-T ");
						command.append(LinkerCommandGenerator.quoteWhitespaces(value));
						command.append(" ");
					}
				}
			}

		} catch (Exception e) {
			// Any failure is logged and yields whatever command was built so far, not an
			// exception.
			RGccMBPluginUtils.logException("Error", e);
		}

		// Removes the trailing space left after the last list entry.
		return command.toString().trim();
	}

	/**
	 *
	 * Looks for white space characters in path and quotes (adds " to begin and
	 * end of string) all path string that has any space character.
	 */
	public static String quoteWhitespaces(String path) {
		// Quotes the path only when the trimmed path holds whitespace and does not already start
		// with a double or single quote.
		String newPath = path.trim();
		final String[] segments = newPath.split("\\s");
		if (segments.length > 1) {
			if (!newPath.startsWith("\"") && !newPath.startsWith("'")) {
				newPath = "\"" + newPath + "\"";
			}
		}
		return newPath;
	}
}
