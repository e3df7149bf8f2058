/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one tool (compiler,
 * linker ...) of a tool chain. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {

	ITool getSuperClass();

	/** The tool chain (or file settings) this tool belongs to. */
	IBuildObject getParent();

	/** The command that runs the tool, its own or inherited; empty when none is set. */
	String getToolCommand();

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
}
