/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): a tool or tool chain
 * that holds options. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IHoldsOptions extends IBuildObject {

	IOption[] getOptions();

	/** The option whose id, or the id of one of its super classes, is the given id; null if none. */
	IOption getOptionBySuperClassId(String optionId);
}
