/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): the names at a completion offset. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTCompletionNode {
	IASTName[] getNames();
}
