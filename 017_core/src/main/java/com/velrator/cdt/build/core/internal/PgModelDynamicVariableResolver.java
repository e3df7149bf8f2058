package com.velrator.cdt.build.core.internal;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;

/**
 *  A no-op variables resolver used for preventing errors with variables requested by
 *  PG processor because they are unknown or not yet supported.
 *
 */
public class PgModelDynamicVariableResolver implements IDynamicVariableResolver {
	/** {@inheritDoc} */
    @Override
    public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
        // Requests with no argument are resolved silently, without a warning.
        if (argument != null) {
            RCBuildPluginUtils.logWarning(MessageFormat.format(
                    "Request to resolve unknown PG Model variable ''{0}'', project may not have generated correctly",
                    argument));
        }
        // Empty string so substitution carries on instead of failing on the unknown variable.
        return ""; //$NON-NLS-1$
    }
}
