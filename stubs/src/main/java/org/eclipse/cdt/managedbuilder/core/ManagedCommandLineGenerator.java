/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core.ManagedCommandLineGenerator):
 * the public command line generator, with the helper that packs an already made command line and
 * its parts into a line info. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineInfo;

public class ManagedCommandLineGenerator extends org.eclipse.cdt.managedbuilder.internal.core.ManagedCommandLineGenerator {

	/** The line info of the command line; flags and inputs are joined with single spaces. */
	protected IManagedCommandLineInfo toManagedCommandLineInfo(ITool tool, String commandLine,
			String commandLinePattern, String commandName, String[] flags, String outputFlag, String outputPrefix,
			String outputName, String[] inputResources) {
		return new ManagedCommandLineInfo(commandLine.trim(), commandLinePattern, commandName,
				flags == null ? "" : String.join(" ", flags), outputFlag, outputPrefix, outputName, //$NON-NLS-1$ //$NON-NLS-2$
				inputResources == null ? "" : String.join(" ", inputResources)); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
