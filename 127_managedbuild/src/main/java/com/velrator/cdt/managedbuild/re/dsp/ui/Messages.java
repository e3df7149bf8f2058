/*
 * Holds localized warning strings that NLS fills when the class loads, taking each public static
 * field's value from the bundle key with the same name.
 */
package com.velrator.cdt.managedbuild.re.dsp.ui;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.re.dsp.ui.messages"; //$NON-NLS-1$
	
	public static String dspAssemblerTextMacroWarning = null;
	public static String dspAssemblerCodeSectionStartInvalid;
	public static String dspAssemblerDataSectionStartInvalid;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	private Messages() {}		
}
