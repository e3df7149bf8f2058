/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one tool (compiler,
 * linker ...) of a tool chain. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {

	ITool getSuperClass();
	/**
	 * The option of the tool with the id, else the tool's option that derives from the option with the id (for a
	 * project's tool its own, never the build definition's that other projects share); null when none has it.
	 */
	default IOption getOptionById(String id) {
		for (IOption option : getOptions()) {
			if (option.getId().equals(id)) {
				return option;
			}
		}
		IOption derived = getOptionBySuperClassId(id);
		try {
			return derived == null ? null : getOptionToSet(derived, false);
		} catch (BuildException e) {
			return null;
		}
	}


	/** The folder or file settings this tool belongs to; null when its parent is neither. */
	default IResourceInfo getParentResourceInfo() {
		IBuildObject parent = getParent();
		return parent instanceof IResourceInfo ? (IResourceInfo) parent : null;
	}

	/** The option to write a value into: the tool holds its options itself, so the option given. */
	default IOption getOptionToSet(IOption option, boolean adjustExtension) throws BuildException {
		return option;
	}


	/** The tool chain (or file settings) this tool belongs to. */
	IBuildObject getParent();

	/** The command that runs the tool, its own or inherited; empty when none is set. */
	String getToolCommand();

	/** Sets the command that runs the tool; true when the command changed. */
	boolean setToolCommand(String command);

	String getCommandLinePattern();

	void setCommandLinePattern(String pattern);

	/** Marks the tool's outputs as needing a rebuild (or not). */
	void setRebuildState(boolean rebuild);

	/** True for a tool that runs a user's custom build step rather than a tool chain's tool. */
	boolean getCustomBuildStep();

	IOutputType[] getOutputTypes();

	/** The first output type: the one whose outputs name the build result; null when none. */
	IOutputType getPrimaryOutputType();

	/** True when the tool takes files with the extension as input. */
	boolean buildsFileType(String extension);

	/** The extension of the output the tool makes of an input with the extension; null when it takes none. */
	String getOutputExtension(String inputExtension);

	/** The text put in front of the output file name (e.g. "lib"); empty when none. */
	String getOutputPrefix();

	/** The generator that makes the tool's command lines. */
	IManagedCommandLineGenerator getCommandLineGenerator();

	/** True when the tool's outputs need a rebuild. */
	boolean needsRebuild();

	/** The extensions of every output type of the tool. */
	default String[] getAllOutputExtensions() {
		java.util.List<String> exts = new java.util.ArrayList<>();
		for (IOutputType type : getOutputTypes()) {
			java.util.Collections.addAll(exts, type.getOutputExtensions(this));
		}
		return exts.toArray(new String[0]);
	}

	/** The output type that writes files with the extension; null when none. */
	default IOutputType getOutputType(String outputExtension) {
		for (IOutputType type : getOutputTypes()) {
			if (java.util.Arrays.asList(type.getOutputExtensions(this)).contains(outputExtension)) {
				return type;
			}
		}
		return null;
	}

	/** The extension of the tool's main input; empty when it declares no input types. */
	default String getDefaultInputExtension() {
		return ""; //$NON-NLS-1$
	}

	/** The kinds of input the tool takes. */
	default IInputType[] getInputTypes() {
		return getPrimaryInputType() == null ? new IInputType[0] : new IInputType[] { getPrimaryInputType() };
	}

	/** The tool's main input type; null when it declares none. */
	default IInputType getPrimaryInputType() {
		return null;
	}

	/** False for a tool switched off in its configuration. */
	default boolean isEnabled() {
		return true;
	}

	/** The line printed before the tool runs. */
	default String getAnnouncement() {
		return "Invoking: " + getName(); //$NON-NLS-1$
	}

	/** Files the tool's outputs depend on beside its inputs. */
	default org.eclipse.core.runtime.IPath[] getAdditionalDependencies() {
		return new org.eclipse.core.runtime.IPath[0];
	}

	/** The flag written before the output file name (e.g. "-o"); empty when none. */
	default String getOutputFlag() {
		return ""; //$NON-NLS-1$
	}

	/** The command line flags of the tool's options for a build of the input file into the output file. */
	String[] getToolCommandFlags(org.eclipse.core.runtime.IPath inputFileLocation,
			org.eclipse.core.runtime.IPath outputFileLocation) throws BuildException;

	/** The command line flags of the tool's options, separated by spaces. */
	default String getToolCommandFlagsString(org.eclipse.core.runtime.IPath inputFileLocation,
			org.eclipse.core.runtime.IPath outputFileLocation) throws BuildException {
		return String.join(" ", getToolCommandFlags(inputFileLocation, outputFileLocation)); //$NON-NLS-1$
	}
}
