/* Stand-in for Eclipse CDT's rename refactoring (org.eclipse.cdt.internal.ui.refactoring.rename):
 * the file and text range a rename starts from. */
package org.eclipse.cdt.internal.ui.refactoring.rename;

import org.eclipse.core.resources.IFile;

public class CRefactoringArgument {
	private final IFile file;
	private final int offset;
	private final int length;

	public CRefactoringArgument(IFile file, int offset, int length) {
		this.file = file;
		this.offset = offset;
		this.length = length;
	}

	public IFile getSourceFile() {
		return file;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
