/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the binding of a macro. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IMacroBinding extends IBinding {
}
