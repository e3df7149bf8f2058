/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.update.ViewModelUpdateMessages): the names of
 * the update policies. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.update;

public class ViewModelUpdateMessages {
	public static String AutomaticUpdatePolicy_name = "Automatic"; //$NON-NLS-1$

	private ViewModelUpdateMessages() {
	}
}
