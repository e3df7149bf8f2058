/*
 * Binds the localized strings in the messages bundle to the matching public static fields by name
 * when the class is first loaded.
 */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.expression;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.eclipse.cdt.dsf.debug.ui.viewmodel.expression.messages"; //$NON-NLS-1$

    public static String RtGdbExpressionVMProvider_AddNewExpression;

    static {
	// initialize resource bundle
	NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {}
}
