/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a #pragma directive. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTPreprocessorPragmaStatement extends IASTPreprocessorStatement {

	/** The text after the pragma keyword. */
	char[] getMessage();
}
