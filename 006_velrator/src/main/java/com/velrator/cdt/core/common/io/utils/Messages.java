/*
 * Eclipse NLS fills the public static String fields from the messages bundle when this class
 * initializes.
 */
package com.velrator.cdt.core.common.io.utils;

import org.eclipse.osgi.util.NLS;

@Deprecated(forRemoval = true)
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.velrator.cdt.core.common.io.utils.messages"; //$NON-NLS-1$

	private Messages()
	{
	}

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	/**
	 * NLS sets this from the bundle key of the same name; IOParser.isIO takes the extension after
	 * its last occurrence.
	 */
	public static String IOParser_23;
}
