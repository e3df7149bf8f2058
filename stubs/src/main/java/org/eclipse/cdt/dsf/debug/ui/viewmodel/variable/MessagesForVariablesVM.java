/* Stand-in for Eclipse CDT's DSF debug UI (org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.MessagesForVariablesVM):
 * the label formats of the variable columns. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.variable;

public class MessagesForVariablesVM {
	public static String VariableVMNode_Name_column__text_format = "{0}"; //$NON-NLS-1$
	public static String VariableVMNode_Expression_column__text_format = "{0}"; //$NON-NLS-1$

	private MessagesForVariablesVM() {
	}
}
