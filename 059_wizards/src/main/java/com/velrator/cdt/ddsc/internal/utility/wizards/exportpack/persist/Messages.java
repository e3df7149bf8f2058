/*
 * Fills the public static String fields from the "messages" bundle in this package, matching each
 * field by its name, when the class initializes.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.exportpack.persist;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String DDSCUserPackExportData_Error_EmptySettingsFile;
	
	static 
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
