/*
 * Holds localized element names and default labels; the static block has NLS load the messages
 * bundle and fill each public static String field whose name matches a key in it, so field names
 * must match the keys exactly.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import org.eclipse.osgi.util.NLS;

/**
 * Class related to localized strings.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS looks up.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.visualexpression.mvc.model.messages"; //$NON-NLS-1$
	public static String VEModelDial_ElementName;
	public static String VEModelGauge_ElementName;
	public static String VEModelImage_ElementName;
	
    public static String VEModelExpressionLabel_DefaultLabel;       
	public static String VEModelExpressionLabel_ElementName;
	
    public static String VEModelPushButton_DefaultTitle;       
	public static String VEModelPushButton_ElementName;

	public static String VEModelMeter_ElementName;
	public static String VEModelSlider_ElementName;
	public static String VEModelThermometer_ElementName;

	static {
		// initialize resource bundle
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}

	/**
	 * Only static fields are used, so no instances are made.
	 */
	private Messages() {}

}
