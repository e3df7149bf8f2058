/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the visitor that walks a syntax tree; each visit answers whether to go on. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public abstract class ASTVisitor {

	/** Go on with the children of the node. */
	public static final int PROCESS_CONTINUE = 3;

	/** Leave out the children of the node. */
	public static final int PROCESS_SKIP = 1;

	/** Whether declarations are handed to visit(IASTDeclaration). */
	public boolean shouldVisitDeclarations = false;

	public int visit(IASTDeclaration declaration) {
		return PROCESS_CONTINUE;
	}
}
