/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): where a name being completed stands. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTCompletionContext {
	/** The bindings the name may complete to (as a prefix when isPrefix). */
	IBinding[] findBindings(IASTName name, boolean isPrefix);
}
