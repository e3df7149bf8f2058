package com.velrator.cdt.build.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * A dynamic variable which resolves to the full path of the build utils using the
 * {@code velrator.support.groupPath} variable, adding {@code build-utils} to the end.
 */
public class BuildUtilsPathVariableResolver implements IDynamicVariableResolver {

    /**
     * Delegates to groupPath with build-utils as its argument instead of building the path itself.
     */
    private static final String WRAPPED_VARIABLE = "${velrator.support.groupPath:build-utils}";

    /** {@inheritDoc} */
    @Override
    public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
        // The argument is ignored; the result is the same whatever variable argument is given.
        return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(WRAPPED_VARIABLE);
    }
}
