package com.velrator.cdt.managedbuild.core.internal.projectconversion;

import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.core.runtime.Assert;

/**
 * This class is used on a per-configuration basis to store values to contribute to the
 * build environment. Is passed to the Managed Build system to allow use for CBS settings
 * etc
 *
 */
public class ConfigEnvironmentData implements IConfigurationEnvironmentData {
	private List<ICdtVariable> fMacros;
	private List<IEnvironmentVariable> fEnvVars;
	private boolean fAppendContributedEnvironment = false;

	
	/**
	 * Default constructor
	 */
	public ConfigEnvironmentData () {
		fMacros = new ArrayList<ICdtVariable>();
		fEnvVars = new ArrayList<IEnvironmentVariable>();
	}
	
	/**
	 * Adds array of variables to the collection of macros associated with a configuration
	 * @param vars - variables to add
	 */
	public void addMacros (ICdtVariable[] vars) {
		
		// A null array throws NullPointerException; an empty array adds nothing. Duplicates are
		// kept in insertion order.
		for (ICdtVariable var : vars) {
			addMacro(var);
		}
	}
	
	/**
	 * Adds a macro to the collection associated with this configuration
	 * @param var
	 */
	public void addMacro (ICdtVariable var) {
		// Each macro is stored as a new CdtVariable built from the argument, so later changes to
		// the caller's object do not reach this configuration.
		fMacros.add(new CdtVariable(var));
	}
	
	/**
	 * Adds an array of environment variables to the collection associated with this configuration
	 * @param vars - environment variables
	 */
	public void addEnvironmentVariables(IEnvironmentVariable[] vars) {
		for (IEnvironmentVariable var : vars) {
			addEnvironmentVariable(var);
		}
	}
	
	/**
	 * Adds an environment variable to the collection associated with this configuration
	 * @param var - environment variable
	 */	
	public void addEnvironmentVariable(IEnvironmentVariable var) {
		// Stored as a new EnvironmentVariable built from the argument, for the same reason as
		// addMacro.
		fEnvVars.add(new EnvironmentVariable(var));
	}
	
	@Override
	public ICdtVariable[] getMacros() {
		// Returns a fresh array on every call, so callers cannot change the stored lists through
		// it.
		ICdtVariable[] toReturn = fMacros.toArray(new ICdtVariable[]{});
		Assert.isNotNull(toReturn);
		return toReturn;
	}

	@Override
	public IEnvironmentVariable[] getEnvironmentVariables() {
		IEnvironmentVariable[] toReturn = fEnvVars.toArray(new IEnvironmentVariable[]{});
		Assert.isNotNull(toReturn);
		return toReturn;
	}
	
	/**
	 * Set the state of appending the contributed environment values
	 * @param append - does contributed environment apply to this configuration
	 */
	public void setAppendContributedEnvironment (boolean append) {
		fAppendContributedEnvironment = append;
	}

	@Override
	public boolean appendContributedEnvironment() {
		// Defaults to false until setAppendContributedEnvironment is called.
		return fAppendContributedEnvironment;
	}
}
