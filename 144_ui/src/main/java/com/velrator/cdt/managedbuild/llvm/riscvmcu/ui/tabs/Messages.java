/*
 * Holds localized strings for the toolchain tab. When the class loads, the static block fills each
 * public static String field from the messages bundle entry whose key matches the field name.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.tabs.messages"; //$NON-NLS-1$

	public static String RiscToolchainTabCreateObjdump;
	public static String RiscToolchainTab0;
	public static String RiscToolchainTabAdditionalTools;
	public static String RiscToolchainTabCreateObjcopy;
	public static String RiscToolchainTabCreateCommand;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Has no instances, because the fields are only read statically.
	 */
	private Messages() {}
}
