/*
 * Fills the public static String fields below from the messages properties bundle in this package,
 * matching each field to the key with the same name, through Eclipse NLS when the class is first
 * initialized.
 */
package com.velrator.cdt.ddsc.project.idegeneric.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.project.idegeneric.internal.messages"; //$NON-NLS-1$

	public static String GenericIdeProjectGenerator_ProjDirCreateFail;
	public static String GenericIdeProjectGenerator_ProjFileAlreadyExists;
	public static String GenericIdeProjectGenerator_ProjFileCreateFail;
	public static String GenericIdeProjectGenerator_ProjFileUpdateFail;
	public static String GenericIdeProjectGenerator_ProjFileNotADir;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {}
}
