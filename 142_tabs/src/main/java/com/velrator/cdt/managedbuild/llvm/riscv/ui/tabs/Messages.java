/*
 * Loads localized label strings for the RISC-V toolchain tab into public static fields through the
 * Eclipse NLS mechanism.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.ui.tabs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.riscv.ui.tabs.messages"; //$NON-NLS-1$

	/**
	 * NLS fills each field from the bundle key with the same name, so renaming a field also
	 * requires renaming its key in the messages bundle.
	 */
	public static String RiscToolchainTabCreateObjdump;
	public static String RiscToolchainTab0;
	public static String RiscToolchainTabAdditionalTools;
	public static String RiscToolchainTabCreateObjcopy;
	public static String RiscToolchainTabCreateCommand;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
