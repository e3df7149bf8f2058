/*
 * Binds the epl package's messages bundle to the static field, matched by field name, when the
 * class initializes.
 */
package com.velrator.cdt.ddsc.export.project.wizard.epl;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.export.project.wizard.epl.messages"; //$NON-NLS-1$
	public static String WizardArchiveFileResourceExportPage_ConfirmDirectoryCreation;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
