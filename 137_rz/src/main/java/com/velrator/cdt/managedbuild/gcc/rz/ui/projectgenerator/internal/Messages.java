package com.velrator.cdt.managedbuild.gcc.rz.ui.projectgenerator.internal;

import org.eclipse.osgi.util.NLS;

/**
 * User interface messages for the RZ CPU and peripheral composites of the
 * project generator wizard.
 */
@SuppressWarnings("restriction")
public class Messages extends NLS {
	/**
	 * NLS fills each public static String field below from the key of the same name in this
	 * bundle, so renaming a field means renaming its key too.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rz.ui.projectgenerator.internal.messages"; //$NON-NLS-1$
	public static String RzCpuCompositeInstructionSet;
	public static String RzCpuCompositeInterWorking;
	public static String RzCpuCompositeTargetFpu;
	public static String RzCpuCompositeFloatingAbi;
	public static String RzCpuCompositeStackUsageLimit;
	public static String RzUseUSB1;
	public static String RzUseUSB0;
	public static String RzUseRTC1;
	public static String RzUseRTC0;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static message fields, so it is never instantiated.
	 */
	private Messages() {
	}

}
