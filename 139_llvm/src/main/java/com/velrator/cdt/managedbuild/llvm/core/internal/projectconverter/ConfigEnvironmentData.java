/*
 * Collects CDT build macros and environment variables, plus a flag saying whether the contributed
 * environment should be appended, and hands them back through IConfigurationEnvironmentData. Each
 * add method pushes a new CdtVariable or EnvironmentVariable built from its argument into the
 * lists made by the constructor, which keep insertion order and allow duplicates; the getters turn
 * those lists into arrays.
 */
package com.velrator.cdt.managedbuild.llvm.core.internal.projectconverter;

import com.velrator.cdt.managedbuild.core.projectconversion.IConfigurationEnvironmentData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.core.runtime.Assert;

public class ConfigEnvironmentData implements IConfigurationEnvironmentData {

	private List<ICdtVariable> fMacros;
	private List<IEnvironmentVariable> fEnvVars;
	/**
	 * Stays false unless setAppendContributedEnvironment is called.
	 */
	private boolean fAppendContributedEnvironment = false;

	public ConfigEnvironmentData() {
		// initialize lists
		fMacros = new ArrayList<>();
		fEnvVars = new ArrayList<>();
	}

	/**
	 * A null array throws NullPointerException in the loop, and an empty array adds nothing.
	 */
	public void addMacros(ICdtVariable[] vars) {
		for (ICdtVariable var : vars) {
			addMacro(var);
		}
	}

	public void addMacro(ICdtVariable var) {
		fMacros.add(new CdtVariable(var));
	}

	public void addEnvironmentVariables(IEnvironmentVariable[] vars) {
		for (IEnvironmentVariable var : vars) {
			addEnvironmentVariable(var);
		}
	}

	public void addEnvironmentVariable(IEnvironmentVariable var) {
		fEnvVars.add(new EnvironmentVariable(var));
	}

	@Override
	public ICdtVariable[] getMacros() {
		// toArray always returns a new array, which is empty when nothing was added, so this
		// assert cannot fail.
		ICdtVariable[] toReturn = fMacros.toArray(new ICdtVariable[] {});
		Assert.isNotNull(toReturn);
		return toReturn;
	}

	@Override
	public IEnvironmentVariable[] getEnvironmentVariables() {
		IEnvironmentVariable[] toReturn = fEnvVars.toArray(new IEnvironmentVariable[] {});
		Assert.isNotNull(toReturn);
		return toReturn;
	}

	public void setAppendContributedEnvironment(boolean append) {
		fAppendContributedEnvironment = append;
	}

	@Override
	public boolean appendContributedEnvironment() {
		return fAppendContributedEnvironment;
	}

}
