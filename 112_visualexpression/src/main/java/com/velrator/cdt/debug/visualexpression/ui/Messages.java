/*
 * Holds the localized texts for the palette section titles and the number-format submenu; the
 * static block fills each public static String field from the bundle key with the same name.
 */
package com.velrator.cdt.debug.visualexpression.ui;

import org.eclipse.osgi.util.NLS;

/**
 * NLS message class for the Visual Expression UI
 *
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle in this package.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.ui.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {}

	public static String VEToolPalette_ControllersExpander;
	public static String VEToolPalette_GaugesMetersExpander;
	public static String VEToolPalette_IndicatorsExpander;
	public static String inactiveMessage;

	public static String VEDiagramContextMenuProvider_NumberFormat_Title;

}
