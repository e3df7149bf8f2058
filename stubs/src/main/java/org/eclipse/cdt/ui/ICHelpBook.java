/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.ICHelpBook): a help book (library hover) offered by a C help provider. Only the members that are called. */
package org.eclipse.cdt.ui;

public interface ICHelpBook {
	String getTitle();
}
