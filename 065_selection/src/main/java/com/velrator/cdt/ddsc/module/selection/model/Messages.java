/*
 * Binds public static String fields to same-named keys in this package's messages bundle when the
 * class loads.
 */
package com.velrator.cdt.ddsc.module.selection.model;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for associated bundle.
 */
public class Messages extends NLS
{
	private static final String BUNDLE_NAME = Messages.class.getPackageName()+".messages"; 

	/**
	 * The bundle key must match this field name exactly.
	 */
	public static String ComponentsContentGenAssist_TaskName;

	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}



}
