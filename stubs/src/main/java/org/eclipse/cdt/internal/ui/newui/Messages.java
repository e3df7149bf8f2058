/* Stand-in for Eclipse CDT's org.eclipse.cdt.internal.ui.newui.Messages: the texts of CDT's new
 * project wizard pages. Only the members that are called. */
package org.eclipse.cdt.internal.ui.newui;

public class Messages {
	/** The label of the default project type on the wizard's main page. */
	public static String CDTMainWizardPage_DefaultProjectType = "Default project type"; //$NON-NLS-1$
	/** The label of the default project category on the wizard's main page. */
	public static String CDTMainWizardPage_DefaultProjectCategory = "Default category"; //$NON-NLS-1$
	/** The task shown while a new project is created. */
	public static String CDTCommonProjectWizard_creatingProject = "Creating project"; //$NON-NLS-1$
}
