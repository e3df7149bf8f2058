/* Stand-in for Eclipse CDT's build variables (org.eclipse.cdt.core.cdtvariables.ICdtVariable): a
 * build macro with its type and value. Only the members that are called. */
package org.eclipse.cdt.core.cdtvariables;

public interface ICdtVariable {
	int VALUE_TEXT = 1;

	String getName();

	int getValueType();

	String getStringValue() throws CdtVariableException;
}
