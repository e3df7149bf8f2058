/*
 * Localized strings for the RX CPU settings panel; the static block fills each public static
 * String field from the messages bundle entry whose key matches the field name.
 */
package com.velrator.cdt.managedbuild.gcc.rx.ui.projectgenerator.internal;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.gcc.rx.ui.projectgenerator.internal.messages"; //$NON-NLS-1$

	// RXCpuComposite
	public static String RXCpuCompositeDisableHardwareFPU;
	public static String RXCpuCompositem64bitDoubles;
	public static String RXCpuCompositeAS100AssemblerOutput;
	public static String RXCpuCompositeStackUsageLimit;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
