/*
 * At class load, NLS fills each public static String field from the key of the same name in the
 * named resource bundle; the class cannot be instantiated.
 */
package com.velrator.cdt.managedbuild.llvm.arm.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.arm.ui.tabs.messages"; //$NON-NLS-1$

	public static String ArmToolchainTabCreateObjdump;
	public static String ArmToolchainTab0;
	public static String ArmToolchainTabAdditionalTools;
	public static String ArmToolchainTabCreateObjcopy;

    public static String ArmToolchainTabCreateCommand;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
