/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the kinds of scope. */
package org.eclipse.cdt.core.dom.ast;

public enum EScopeKind {
	eGlobal, eNamespace, eClassType, eLocal, eEnumeration, eTemplateDeclaration
}
