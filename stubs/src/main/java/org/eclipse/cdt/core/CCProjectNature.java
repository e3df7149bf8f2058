/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.core.CCProjectNature): the C++ project nature.
 * Only the members that are called. */
package org.eclipse.cdt.core;

public class CCProjectNature {
	public static final String CC_NATURE_ID = "org.eclipse.cdt.core.ccnature"; //$NON-NLS-1$
}
