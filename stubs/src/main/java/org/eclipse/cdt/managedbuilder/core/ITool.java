/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): one tool (compiler,
 * linker ...) of a tool chain. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {

	ITool getSuperClass();

	String getCommandLinePattern();

	void setCommandLinePattern(String pattern);
}
