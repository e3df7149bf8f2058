/*
 * Holds localized label strings loaded from the package's messages bundle.
 */
package com.velrator.cdt.ddsc.devassist.provider;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages";

	private Messages() {
	}

	public static String CodeTemplateActionProvider_LabelCopy;
	public static String CodeTemplateActionProvider_LabelCopy_Tooltip;

	static {
		// Fills each public static String field from the bundle key of the same name.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
