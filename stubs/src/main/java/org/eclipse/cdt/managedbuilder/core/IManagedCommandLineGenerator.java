/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.IManagedCommandLineGenerator):
 * makes the command line of one tool invocation. Implemented by the build definitions'
 * commandLineGenerator classes. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedCommandLineGenerator {

	IManagedCommandLineInfo generateCommandLineInfo(ITool tool, String commandName, String[] flags,
			String outputFlag, String outputPrefix, String outputName, String[] inputResources,
			String commandLinePattern);
}
