/* Stand-in for Eclipse CDT's DOM/AST API (org.eclipse.cdt.core.dom.ast): type names. Only the members that are called. */
package org.eclipse.cdt.core.dom.ast;

public final class ASTTypeUtil {
	private ASTTypeUtil() {
	}

	/** The name of the type; normalize asks for the form without typedefs (the stand-in keeps one form). */
	public static String getType(IType type, boolean normalize) {
		return type == null ? "" : type.toString(); //-NLS-1$
	}
}
