/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the factory of syntax tree nodes. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface INodeFactory {

	IASTLiteralExpression newLiteralExpression(int kind, String rep);

	IASTUnaryExpression newUnaryExpression(int operator, IASTExpression operand);

	IASTReturnStatement newReturnStatement(IASTExpression retValue);

	IASTCompoundStatement newCompoundStatement();

	/** Places the node at offset to endOffset in the source. */
	void setOffsets(IASTNode node, int offset, int endOffset);
}
