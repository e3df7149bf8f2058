package com.velrator.cdt.managedbuild.gcc.core.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerCommandGenerator implements IOptionCommandGenerator {

	public LinkerCommandGenerator() {

	}

	/**
	 * Builds "-T <script>" for each linker script. A STRING_LIST of "a.ld" and "my dir/b.ld"
	 * gives: -T a.ld -T "my dir/b.ld".
	 */
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {

		// if the value string contains spaces (typically paths)
		// the resulting string is quoted. Likewise, the macro
		// substitutor is called on filenames within a list before
		// combining them into a command string
		StringBuilder command = new StringBuilder();
		try {
			int valueType = option.getValueType();
			if (valueType == IOption.STRING) {
				String value = option.getStringValue();
				value = CdtVariableResolver.resolveToString(value,
						macroSubstitutor);
				if (value != null && value.trim().length() > 0) {
					command.append("-T "); //$NON-NLS-1$
					command.append(quoteWhitespaces(value));
				}
			} else if (valueType == IOption.STRING_LIST) {

				for (String value : option.getStringListValue()) {
					// Null and empty entries are skipped so no bare "-T" is emitted. An entry of
					// only spaces passes this test and still emits "-T" with an empty path.
					if (value != null && value.length() > 0) {
						value = value.trim();
						value = CdtVariableResolver.resolveToString(value,
								macroSubstitutor);
						command.append("-T "); //$NON-NLS-1$
						command.append(quoteWhitespaces(value));
						command.append(" "); //$NON-NLS-1$
					}
				}
			}

		} catch (Exception e) {
			RGccMBPluginUtils.logException("Error", e);
		}

		return command.toString().trim();
	}

	/**
	 * Surrounds a path with "" if it contains white spaces
	 * 
	 * @param path
	 */
	public static String quoteWhitespaces(String path) {
		String newPath = path.trim();
		String[] segments = newPath.split("\\s"); //$NON-NLS-1$
		if (segments.length > 1) {
			if (newPath.startsWith("\"") || newPath.startsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
				return newPath;
			}
			return "\"" + newPath + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return newPath;
		}
	}

}
