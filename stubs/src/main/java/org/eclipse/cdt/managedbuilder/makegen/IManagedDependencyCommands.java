/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): the commands
 * (TYPE_BUILD_COMMANDS) that write a source file's dependency files. */
package org.eclipse.cdt.managedbuilder.makegen;

import org.eclipse.core.runtime.IPath;

public interface IManagedDependencyCommands extends IManagedDependencyInfo {

	IPath[] getDependencyFiles();

	String[] getPreToolDependencyCommands();

	String[] getDependencyCommandOptions();

	String[] getPostToolDependencyCommands();

	boolean areCommandsGeneric();
}
