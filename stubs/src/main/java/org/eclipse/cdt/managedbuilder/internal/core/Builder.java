/* Stand-in for Eclipse CDT's managed build model classes (org.eclipse.cdt.managedbuilder.internal.core.Builder):
 * the builder of a tool chain or configuration: managed (generated makefiles) unless switched off,
 * its make command and targets, and the makefile generator and build runner its build definition
 * names by class (made when first asked; a project's builder takes them from the one it derives from). */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.cdt.managedbuilder.makegen.IManagedBuilderMakefileGenerator;

public class Builder implements IBuilder {
	private final Builder superClass;
	private String command;
	private ManagedConfigElement.Callback<IManagedBuilderMakefileGenerator> buildfileGenerator;
	private ManagedConfigElement.Callback<ExternalBuildRunner> buildRunner;
	private boolean managedBuildOn = true;
	private boolean parallelBuildOn;
	private int parallelizationNum = 1;

	/** A builder deriving from the one given (null for none). */
	public Builder(Builder superClass) {
		this.superClass = superClass;
	}

	/** The builder element of a build definition: command, buildfileGenerator, buildRunner. */
	public Builder(IManagedConfigElement element) {
		this((Builder) null);
		command = element.getAttribute("command"); //$NON-NLS-1$
		buildfileGenerator = ManagedConfigElement.callback(element, "buildfileGenerator", //$NON-NLS-1$
				IManagedBuilderMakefileGenerator.class);
		buildRunner = ManagedConfigElement.callback(element, "buildRunner", ExternalBuildRunner.class); //$NON-NLS-1$
	}

	/** The builder it derives from, or null. */
	public Builder getSuperClass() {
		return superClass;
	}

	/** The make command: its own, else the inherited one, else make. */
	public String getCommand() {
		if (command != null) {
			return command;
		}
		return superClass != null ? superClass.getCommand() : "make"; //$NON-NLS-1$
	}

	/** A new makefile generator of the class the builder names (or inherits); null when it names none. */
	public IManagedBuilderMakefileGenerator getBuildFileGenerator() {
		if (buildfileGenerator == null) {
			return superClass != null ? superClass.getBuildFileGenerator() : null;
		}
		return buildfileGenerator.create();
	}

	/** The build runner the builder names (or inherits); the plain make runner when none is named. */
	public ExternalBuildRunner getBuildRunner() {
		if (buildRunner == null) {
			return superClass != null ? superClass.getBuildRunner() : new ExternalBuildRunner();
		}
		ExternalBuildRunner runner = buildRunner.get();
		return runner != null ? runner : new ExternalBuildRunner();
	}

	@Override
	public void setParallelBuildOn(boolean on) {
		parallelBuildOn = on;
	}

	@Override
	public boolean isParallelBuildOn() {
		return parallelBuildOn;
	}

	@Override
	public int getParallelizationNum() {
		return parallelizationNum;
	}

	@Override
	public void setParallelizationNum(int jobs) {
		parallelizationNum = jobs;
	}

	/** make's default target for every build kind but clean. */
	@Override
	public String getAutoBuildTarget() {
		return "all"; //$NON-NLS-1$
	}

	@Override
	public String getCleanBuildTarget() {
		return "clean"; //$NON-NLS-1$
	}

	private String incrementalBuildTarget;

	/** make's target of an incremental build: all, unless another is set (null sets all again). */
	@Override
	public String getIncrementalBuildTarget() {
		return incrementalBuildTarget != null ? incrementalBuildTarget : "all"; //$NON-NLS-1$
	}

	public void setIncrementalBuildTarget(String target) {
		incrementalBuildTarget = target;
	}

	@Override
	public boolean isManagedBuildOn() {
		return managedBuildOn;
	}

	@Override
	public void setManagedBuildOn(boolean on) {
		managedBuildOn = on;
	}
}
