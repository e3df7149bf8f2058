/*
 * Holds localized message strings, which NLS fills from the messages bundle in this same package
 * when the class loads.
 */
package com.velrator.cdt.ddsc.threads.configurator.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$

	public static String SwpProjectGenAssist_Task_Threads_HAL;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
