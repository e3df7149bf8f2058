/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.core): a tool or tool chain
 * that holds options. Only the members that are called. */
package org.eclipse.cdt.managedbuilder.core;

public interface IHoldsOptions extends IBuildObject {

	IOption[] getOptions();

	/** The option whose id, or the id of one of its super classes, is the given id; null if none. */
	IOption getOptionBySuperClassId(String optionId);

	/** Takes the option out of the holder (an option of the holder's own, not an inherited one). */
	void removeOption(IOption option);

	/**
	 * The option to write a value into: the holder holds its options itself, so the option given.
	 */
	default IOption getOptionToSet(IOption option, boolean adjustExtension) throws BuildException {
		return option;
	}
}
