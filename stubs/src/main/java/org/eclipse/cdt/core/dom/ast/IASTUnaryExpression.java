/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a unary expression. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTUnaryExpression extends IASTExpression {

	/** The operand in parentheses: ( operand ). */
	int op_bracketedPrimary = 11;
}
