/* Stand-in for Eclipse CDT's managed build macros (org.eclipse.cdt.managedbuilder.internal.macros):
 * a context info holding the context type and data it was made with. */
package org.eclipse.cdt.managedbuilder.internal.macros;

public class DefaultMacroContextInfo implements IMacroContextInfo {

	private final int contextType;
	private final Object contextData;

	public DefaultMacroContextInfo(int contextType, Object contextData) {
		this.contextType = contextType;
		this.contextData = contextData;
	}

	@Override
	public int getContextType() {
		return contextType;
	}

	@Override
	public Object getContextData() {
		return contextData;
	}
}
