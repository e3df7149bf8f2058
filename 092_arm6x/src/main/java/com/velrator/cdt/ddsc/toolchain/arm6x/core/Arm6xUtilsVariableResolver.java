/*
 * Resolves a dynamic variable by delegating to another variable, so the platform's string
 * substitution expands the arm6x-utils target location.
 */
package com.velrator.cdt.ddsc.toolchain.arm6x.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.eclipse.core.variables.VariablesPlugin;

public class Arm6xUtilsVariableResolver implements IDynamicVariableResolver {

    private static final String WRAPPED_VARIABLE = "${" + "velrator.support.targetLoc:arm6x-utils" + "}";

    @Override
    public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
        // The variable and argument are ignored, so every call returns the same expansion; a
        // failed substitution surfaces as CoreException.
        return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(WRAPPED_VARIABLE);
    }

}
