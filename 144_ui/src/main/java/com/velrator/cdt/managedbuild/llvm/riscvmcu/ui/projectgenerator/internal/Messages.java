/*
 * Holds the localized labels for the CPU settings composite. The static block has NLS fill each
 * public static String field from the messages properties bundle, matching keys to field names.
 */
package com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.projectgenerator.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.riscvmcu.ui.projectgenerator.internal.messages"; //$NON-NLS-1$

	public static String RiscCpuCompositeMultiplicationAndDivision;
	public static String RiscCpuCompositeAtomicInstructions;
	public static String RiscCpuCompositeSFP;
	public static String RiscCpuCompositeDFP;
	public static String RiscCpuCompositeArch32;
	public static String RiscCpuCompositeArch64;
	public static String RiscCpuCompositeArchitecture;
	public static String RiscCpuCompositeABI;
	public static String RiscCpuCompositeAbi32;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
