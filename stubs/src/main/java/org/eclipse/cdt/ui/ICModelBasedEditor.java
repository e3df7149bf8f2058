/* Stand-in for Eclipse CDT's UI (org.eclipse.cdt.ui.ICModelBasedEditor): an editor of C model elements (the C/C++ editor). */
package org.eclipse.cdt.ui;

public interface ICModelBasedEditor {
}
