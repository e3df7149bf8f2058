/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): a pointer or reference operator of a declarator. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTPointerOperator extends IASTNode {
}
