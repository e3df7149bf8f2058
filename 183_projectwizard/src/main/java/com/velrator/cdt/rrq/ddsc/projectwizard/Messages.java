/*
 * Loads localized strings from the messages resource bundle into public static fields through
 * Eclipse NLS when the class initializes.
 */
package com.velrator.cdt.rrq.ddsc.projectwizard;

import org.eclipse.osgi.util.NLS;

/**
 * Properties file Messages management.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.rrq.ddsc.projectwizard.messages"; //$NON-NLS-1$
	/**
	 * Set by NLS from the bundle entry whose key matches this field name.
	 */
	public static String RrqDdscProjectWizard_WizardName;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
