/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros):
 * gives the context info for a context type and data. */
package org.eclipse.cdt.managedbuilder.internal.macros;

public interface IMacroContextInfoProvider {

	IMacroContextInfo getMacroContextInfo(int contextType, Object contextData);
}
