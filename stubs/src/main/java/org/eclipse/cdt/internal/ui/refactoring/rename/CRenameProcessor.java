/* Stand-in for Eclipse CDT's rename refactoring (org.eclipse.cdt.internal.ui.refactoring.rename):
 * what one rename is to do (the C/C++ rename engine itself is not rebuilt). */
package org.eclipse.cdt.internal.ui.refactoring.rename;

public class CRenameProcessor {
	private final CRefactory refactoringManager;

	public CRenameProcessor(CRefactory refactoringManager, CRefactoringArgument arg) {
		this.refactoringManager = refactoringManager;
	}

	public CRefactory getManager() {
		return refactoringManager;
	}

	public void setReplacementText(String text) {
	}

	public void setSelectedOptions(int options) {
	}

	public void setExhaustiveSearchScope(int scope) {
	}

	public void setWorkingSetName(String name) {
	}
}
