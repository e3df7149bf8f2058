/* Stand-in for Eclipse CDT's rename refactoring (org.eclipse.cdt.internal.ui.refactoring.rename):
 * the remembered choices of the rename dialog. */
package org.eclipse.cdt.internal.ui.refactoring.rename;

public class CRenameRefactoringPreferences {
	private String workingSet = ""; //$NON-NLS-1$

	/** The working set a working-set scoped search uses; empty when none was chosen. */
	public String getWorkingSet() {
		return workingSet;
	}
}
