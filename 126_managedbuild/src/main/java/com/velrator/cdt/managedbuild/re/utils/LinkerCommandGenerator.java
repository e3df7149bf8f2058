package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.CdtVariableResolver;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Builds the linker-script part of the command: every script path becomes "-T path", quoted when
 * it holds whitespace.
 */
public class LinkerCommandGenerator implements IOptionCommandGenerator {

    @Override
    public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
        StringBuilder command = new StringBuilder();
        try {
            int valueType = option.getValueType();
            if (valueType == IOption.STRING) {
                String value = option.getStringValue();
                // Macros are resolved before quoting, so whitespace that only appears after
                // expansion still gets quoted. An empty value never produces a bare "-T".
                value = CdtVariableResolver.resolveToString(value, macroSubstitutor);
                if (value != null && value.trim().length() > 0) {
                    command.append("-T ").append(quoteWhitespaces(value));
                }
            } else if (valueType == IOption.STRING_LIST) {
                for (String value : option.getStringListValue()) {
                    // Null and empty list entries are skipped, so they never produce a bare "-T".
                    if (value != null && value.length() > 0) {
                        value = value.trim();
                        value = CdtVariableResolver.resolveToString(value, macroSubstitutor);
                        command.append("-T ").append(quoteWhitespaces(value)).append(" ");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and whatever was built so far is returned, possibly an empty
            // string.
            RGccMBPluginUtils.logException("Error", e);
        }

        // Trim drops the trailing space left after the last list entry.
        return command.toString().trim();
    }

    /**
     * If given path has white spaces then add quotes. Otherwise return
     * unchanged path to avoid messing up with quotes already added by build
     * macro provider.
     * 
     * @param path
     *            Some path
     * @return Modified path
     */
    public static String quoteWhitespaces(String path) {
        String newPath = path.trim();
        // Splitting on single whitespace characters; more than one segment means the trimmed path
        // holds whitespace inside it.
        String[] segments = newPath.split("\\s"); //$NON-NLS-1$
        if (segments.length > 1) { // We actually have spaces in path
            // A path already starting with a double or single quote is left as is, so quotes are
            // never doubled.
            if (!newPath.startsWith("\"") && !newPath.startsWith("'")) { //$NON-NLS-1$ //$NON-NLS-2$
                return "\"" + newPath + "\""; //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        return newPath;
    }
}
