/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.CProjectNature): the C project nature. Only
 * the members that are called. */
package org.eclipse.cdt.core;

public class CProjectNature {
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$
}
