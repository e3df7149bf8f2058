/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a block of statements. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTCompoundStatement extends IASTStatement {

	void addStatement(IASTStatement statement);
}
