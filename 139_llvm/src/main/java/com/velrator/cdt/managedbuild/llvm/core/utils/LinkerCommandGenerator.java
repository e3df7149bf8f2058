package com.velrator.cdt.managedbuild.llvm.core.utils;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LinkerCommandGenerator implements IOptionCommandGenerator {

	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		StringBuilder command = new StringBuilder();
		try {
			int valueType = option.getValueType();
			if (valueType == IOption.STRING) {
				String value = option.getStringValue();
				value = CdtVariableResolver.resolveToString(value, macroSubstitutor);
				// Each script becomes "-T <path>", with the path quoted when it contains
				// whitespace; an empty value gives nothing.
				if (value != null && value.trim().length() > 0) {
					command.append("-T "); //$NON-NLS-1$
					command.append(quoteWhitespaces(value));
				}

			} else if (valueType == IOption.STRING_LIST) {
				String[] stringListValue = option.getStringListValue();
				for (String value : stringListValue) {
					// Null or empty entries are skipped so no bare "-T" is emitted.
					if (value != null && value.length() > 0) {
						value = value.trim();
						value = CdtVariableResolver.resolveToString(value, macroSubstitutor);
						command.append("-T "); //$NON-NLS-1$
						command.append(quoteWhitespaces(value));
						command.append(" "); //$NON-NLS-1$
					}
				}
			}
		} catch (Exception e) {
			LlvmPluginUtils.logException("Error", e);	//$NON-NLS-1$
		}

		// Trim drops the trailing space after the last list entry; any exception yields whatever
		// was built so far.
		return command.toString().trim();
	}

	/**
	 * Quotes paths that contain whitespaces.
	 *
	 * @param path Path from user configuration
	 * @return Quoted path
	 */
	public static String quoteWhitespaces(String path) {
		String newPath = path.trim();
		// Any whitespace character splits the path, so a single space is enough to trigger
		// quoting; paths already starting with a quote are left as they are.
		String[] segments = newPath.split("\\s"); //$NON-NLS-1$
		if (segments.length > 1) {
			if (!newPath.startsWith("\"") && !newPath.startsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
				return "\"" + newPath + "\""; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return newPath;
	}

}
