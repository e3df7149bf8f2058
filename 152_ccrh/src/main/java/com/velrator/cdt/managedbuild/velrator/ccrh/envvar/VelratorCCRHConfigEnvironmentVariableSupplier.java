/*
 * Extends the inherited build environment so that PATH also holds the location resolved from the
 * velrator.support.targetLoc string variable with argument "ccrh-build". Both the single-variable
 * and all-variables lookups first ask the superclass, then rebuild only PATH entries with that
 * location appended after the platform path separator, keeping name and operation. Other variables
 * pass through unchanged, and when the location can't be resolved, PATH keeps its inherited value.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.envvar;

import com.velrator.cdt.managedbuild.velrator.core.envvar.VelratorCommonConfigEnvironmentVariableSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * IEnvironmentVariableSupplier for Velrator CCRH toolchain
 */
@SuppressWarnings("restriction")
public class VelratorCCRHConfigEnvironmentVariableSupplier extends VelratorCommonConfigEnvironmentVariableSupplier {

	/** name of path variable */
	private static final String PATH_VAR = "PATH";

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrator.cdt.managedbuild.velrator.core.envvar.VelratorCommonConfigEnvironmentVariableSupplier#getVariable(java.lang.String,
	 *      org.eclipse.cdt.managedbuilder.core.IConfiguration,
	 *      org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider)
	 */
	@Override
	public IBuildEnvironmentVariable getVariable(String variableName, IConfiguration configuration,
			IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable pathVar = super.getVariable(variableName, configuration, provider);
		// A null result means the inherited supplier has no such variable, so nothing is appended
		// and null is passed on.
		if (pathVar == null) {
			return null;
		}

		// Case-insensitive, so "Path" or "path" also counts as PATH.
		if (PATH_VAR.equalsIgnoreCase(variableName)) {
			StringBuilder strBld = new StringBuilder(pathVar.getValue());
			String ccConvertorPath = getCcConvertorPath();
			// Example on Linux: inherited "/usr/bin" and resolved "/opt/ccrh" give
			// "/usr/bin:/opt/ccrh"; on Windows the separator is ";".
			if (ccConvertorPath != null)
				strBld.append(File.pathSeparator).append(ccConvertorPath);
			// Only the value changes; the original name and operation are reused.
			return createBaseEnviromentVariable(configuration, pathVar.getName(), strBld.toString(),
					pathVar.getOperation());
		}

		return pathVar;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.velrator.cdt.managedbuild.velrator.core.envvar.VelratorCommonConfigEnvironmentVariableSupplier#getVariables(org.eclipse.cdt.managedbuilder.core.IConfiguration,
	 *      org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider)
	 */
	@Override
	public IBuildEnvironmentVariable[] getVariables(IConfiguration configuration, IEnvironmentVariableProvider provider) {
		IBuildEnvironmentVariable[] vars = super.getVariables(configuration, provider);
		List<IBuildEnvironmentVariable> targetVars = new ArrayList<>();
		for (IBuildEnvironmentVariable envVar : vars) {
			// Null entries fail this test and are copied through as null by the else branch.
			if (envVar != null && PATH_VAR.equalsIgnoreCase(envVar.getName())) {
				StringBuilder strBld = new StringBuilder(envVar.getValue());
				// The location is resolved again for each PATH entry found.
				String ccConvertorPath = getCcConvertorPath();
				if (ccConvertorPath != null)
					strBld.append(File.pathSeparator).append(ccConvertorPath);
				targetVars.add(createBaseEnviromentVariable(configuration, envVar.getName(), strBld.toString(),
						envVar.getOperation()));
			} else {
				targetVars.add(envVar);
			}
		}
		// The list gets exactly one element per input entry, so its size always equals
		// vars.length.
		return targetVars.toArray(new IBuildEnvironmentVariable[vars.length]);
	}

	/**
	 * Gets the CcConvertor path from CDT variable velrator.support.targetLoc
	 * 
	 * @return path of toolchain
	 */
	private String getCcConvertorPath() {
		// Builds the expression for the velrator.support.targetLoc variable with the argument
		// "ccrh-build"; nothing is resolved yet.
		String locationVar = VariablesPlugin.getDefault().getStringVariableManager()
							.generateVariableExpression("velrator.support.targetLoc", "ccrh-build");

		try {
			// Resolves the expression built above; if resolution fails with CoreException, the
			// error is logged and the method falls through to null.
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(locationVar);
		}
		catch (CoreException e1) {
			// Variable cannot be resolved
			ILog.of(VelratorCCRHConfigEnvironmentVariableSupplier.class).error("Cannot get CcConvertor path", e1);
		}
		// Null tells both callers to leave PATH's value as inherited.
		return null;
	}
}
