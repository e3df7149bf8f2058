/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.ICHelpProvider): contributed to org.eclipse.cdt.ui.CHelpProvider; gives its help books. */
package org.eclipse.cdt.ui;

public interface ICHelpProvider {
	ICHelpBook[] getCHelpBooks();
}
