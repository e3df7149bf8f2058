/*
 * Holds localized strings. The static block fills each public static String field from the
 * properties bundle entry whose key matches the field name.
 */
package com.velrator.cdt.ddsc.internal.workbenchui.e2.resource;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.internal.workbenchui.e2.resource.messages"; //$NON-NLS-1$
	public static String DDSCSolutionReferencedProjectsNode_Name;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{}


}
