/*
 * Holds UI strings; the static block fills each public static String field from the messages
 * bundle, matching field names to keys.
 */
package com.velrator.cdt.synergy.synergycore.ui.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	public static final String BUNDLE_NAME = "com.velrator.cdt.synergy.synergycore.ui.wizards.messages"; //$NON-NLS-1$
	public static String WizardImportCMSISPackPage_btnBrowsePack_text;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
