package com.velrator.cdt.ddsc.internal.contentgen.export;

import org.eclipse.osgi.util.NLS;

/**
 * messages facade for move be the NLS
 */
public class Messages extends NLS {
	/**
	 * Reads "messages" from this package; each field below must have a matching key.
	 */
	private static final String BUNDLE_NAME = Messages.class.getPackageName() + ".messages"; //$NON-NLS-1$
	public static String SwpProjectGenAssist_Task_Threads_HAL;
	public static String BspProjectGenAssist_BSP;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	// Suppress default constructor to ensure non-instantiability
	private Messages() {}
}
