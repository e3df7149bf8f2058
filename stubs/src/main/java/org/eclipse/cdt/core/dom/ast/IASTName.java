/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a name in the syntax tree. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTName extends IASTNode {

	/** Whether this name refers to a declared binding rather than declaring it. */
	boolean isReference();

	/** The completion context of the name; the stand-in parses no code, so none. */
	default IASTCompletionContext getCompletionContext() {
		return null;
	}
}
