/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.makegen): the kind of a
 * dependency calculator a tool names (dependencyCalculator attribute). */
package org.eclipse.cdt.managedbuilder.makegen;

public interface IManagedDependencyGeneratorType {

	int TYPE_NODEPS = 0;
	int TYPE_COMMAND = 1;
	int TYPE_INDEXER = 2;
	int TYPE_EXTERNAL = 3;
	int TYPE_OLD_TYPE_LIMIT = 3;
	int TYPE_CUSTOM = 4;
	int TYPE_BUILD_COMMANDS = 5;
	int TYPE_PREBUILD_COMMANDS = 6;

	/** One of the TYPE_ constants. */
	int getCalculatorType();
}
