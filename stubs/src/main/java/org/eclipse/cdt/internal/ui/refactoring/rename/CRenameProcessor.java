/* Stand-in for Eclipse CDT's rename refactoring (org.eclipse.cdt.internal.ui.refactoring.rename):
 * what one rename is to do (the C/C++ rename engine itself is not rebuilt). */
package org.eclipse.cdt.internal.ui.refactoring.rename;

public class CRenameProcessor {
	private final CRefactory refactoringManager;
	private final CRefactoringArgument argument;
	private String replacementText;
	private int selectedOptions;
	private int exhaustiveSearchScope;
	private String workingSetName;

	public CRenameProcessor(CRefactory refactoringManager, CRefactoringArgument arg) {
		this.refactoringManager = refactoringManager;
		this.argument = arg;
	}

	public CRefactory getManager() {
		return refactoringManager;
	}

	public void setReplacementText(String text) {
		replacementText = text;
	}

	public void setSelectedOptions(int options) {
		selectedOptions = options;
	}

	public void setExhaustiveSearchScope(int scope) {
		exhaustiveSearchScope = scope;
	}

	public void setWorkingSetName(String name) {
		workingSetName = name;
	}
}
