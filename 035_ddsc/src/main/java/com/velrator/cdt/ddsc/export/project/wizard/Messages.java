/*
 * Loads the package's messages bundle into the public static string fields when the class
 * initializes.
 */
package com.velrator.cdt.ddsc.export.project.wizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //_NON-NLS_
	public static String DDSCProjectExportWizard_Title;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
