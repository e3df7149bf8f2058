/*
 * Holds UI strings as public static fields. When the class loads, the Eclipse NLS mechanism fills
 * each field from the properties bundle entry whose key matches the field's name.
 */
package com.velrator.cdt.rz.ddsc.projectwizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties files; NLS resolves locale-specific variants from it.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.rz.ddsc.projectwizard.messages"; //$NON-NLS-1$
	
	/**
	 * NLS does not leave a field null when its key is missing; it fills the field with a
	 * missing-message placeholder.
	 */
	public static String RzaDdscProjectWizard_WizardName;
	public static String RzgDdscProjectWizard_WizardName;
	public static String RznDdscProjectWizard_WizardName;
	public static String RztDdscProjectWizard_WizardName;
	public static String RzvDdscProjectWizard_WizardName;

	public static String RzDdscProjectGenerator_GenerateProject;
	public static String RzDdscProjectGenerator_GenerationFailed;
	public static String RzDdscProjectCreationHelper_NoGnuVersionSelected;
	public static String RzDdscProjectCreationHelper_TcOptionsError;

	/*--------------------------------------------------------------*/
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/*--------------------------------------------------------------*/
	private Messages() {
	}
}
