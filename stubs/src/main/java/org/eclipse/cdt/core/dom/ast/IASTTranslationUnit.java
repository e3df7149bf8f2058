/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the syntax tree of one source file. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTTranslationUnit extends IASTNode {

	IASTPreprocessorStatement[] getAllPreprocessorStatements();

	/** The factory that makes nodes for this tree's language. */
	INodeFactory getASTNodeFactory();

	/** Walks the tree with the visitor; false when the visitor aborted. */
	boolean accept(ASTVisitor visitor);
}
