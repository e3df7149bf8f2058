/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.IFunctionSummary): the help summary of a function that a C help provider gives. Only the members that are called. */
package org.eclipse.cdt.ui;

public interface IFunctionSummary {
	String getName();

	String getDescription();
}
