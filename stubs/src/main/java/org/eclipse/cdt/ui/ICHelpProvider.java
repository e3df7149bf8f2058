/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.ICHelpProvider): contributed to org.eclipse.cdt.ui.CHelpProvider; gives its help books. */
package org.eclipse.cdt.ui;

public interface ICHelpProvider {
	ICHelpBook[] getCHelpBooks();

	/** The summary of the named function in the given books; null when they hold none. */
	default IFunctionSummary getFunctionInfo(org.eclipse.cdt.ui.text.ICHelpInvocationContext context, ICHelpBook[] helpBooks,
			String name) {
		return null;
	}
}
