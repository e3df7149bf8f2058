/*
 * Uses Eclipse NLS, which loads the named bundle when the class initializes and assigns its values
 * to the public static String fields with matching names.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.pins;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.configurator.model.pins.messages"; //$NON-NLS-1$

	public static String PinConfiguration_PinConfiguration;

	static
	{
		NLS.initializeMessages( BUNDLE_NAME, Messages.class );
	}

	private Messages()
	{
	}
}
