/* Stand-in for Eclipse CDT's rename refactoring (org.eclipse.cdt.internal.ui.refactoring.rename):
 * the shared refactoring entry point. */
package org.eclipse.cdt.internal.ui.refactoring.rename;

public class CRefactory {
	private static final CRefactory INSTANCE = new CRefactory();

	public static CRefactory getInstance() {
		return INSTANCE;
	}
}
