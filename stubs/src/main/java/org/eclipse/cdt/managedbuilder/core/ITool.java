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
}
