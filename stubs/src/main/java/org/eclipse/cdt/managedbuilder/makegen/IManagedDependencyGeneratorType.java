/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): the kind of a
 * dependency calculator a tool names (dependencyCalculator attribute). */
package org.eclipse.cdt.managedbuilder.makegen;

public interface IManagedDependencyGeneratorType {

	int TYPE_CUSTOM = 4;
	int TYPE_BUILD_COMMANDS = 5;

	/** One of the TYPE_ constants. */
	int getCalculatorType();
}
