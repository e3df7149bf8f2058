/*
 * Fills the public static string fields, each from the key matching its name, from the "messages"
 * bundle in this package when the class is first loaded.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui;

import org.eclipse.osgi.util.NLS;

public class Messages  extends NLS {

	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String ConditionsSelectionComposite_Condition_Tooltip;

	public static String DDSCColumnLabelProvider_Column_Component_Tooltip;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}
}
