/*
 * Holds the labels for the CPU option checkboxes. The static block has NLS fill each public static
 * String field from the bundle named by BUNDLE_NAME, matching property keys to field names.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.ui.projectgenerator.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.llvm.rl78.ui.projectgenerator.internal.messages"; //$NON-NLS-1$

	public static String RL78CpuCompositem64bitDouble;
	public static String RL78CpuCompositemCodeGeneration;
	public static String RL78CpuCompositeStackUsageLimit;


	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
