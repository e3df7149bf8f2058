/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the type of an expression or declaration. */
package org.eclipse.cdt.core.dom.ast;

public interface IType {
}
