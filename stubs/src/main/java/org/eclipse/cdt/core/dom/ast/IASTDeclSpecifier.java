/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the specifier part of a declaration. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTDeclSpecifier extends IASTNode {
}
