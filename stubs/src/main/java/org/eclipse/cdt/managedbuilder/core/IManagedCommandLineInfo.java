/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IManagedCommandLineInfo):
 * the parts of one tool invocation and the command line made from them. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedCommandLineInfo {
	String getCommandLine();

	String getCommandLinePattern();

	String getCommandName();

	String getFlags();

	String getInputs();

	String getOutput();

	String getOutputFlag();

	String getOutputPrefix();
}
