/* Stand-in for Eclipse CDT's C language (org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage): the GNU C language, named to the formatter. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast.gnu.c;

public class GCCLanguage {
	public static final String ID = "org.eclipse.cdt.core.gcc"; //$NON-NLS-1$

	private static final GCCLanguage DEFAULT_INSTANCE = new GCCLanguage();

	public static GCCLanguage getDefault() {
		return DEFAULT_INSTANCE;
	}

	public String getId() {
		return ID;
	}
}
