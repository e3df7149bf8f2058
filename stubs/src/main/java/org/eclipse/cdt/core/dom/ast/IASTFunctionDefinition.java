/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a function definition. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTFunctionDefinition extends IASTDeclaration {

	IASTDeclSpecifier getDeclSpecifier();

	IASTFunctionDeclarator getDeclarator();

	IASTStatement getBody();

	void setBody(IASTStatement statement);
}
