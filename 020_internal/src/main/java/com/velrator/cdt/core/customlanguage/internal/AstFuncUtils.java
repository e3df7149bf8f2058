package com.velrator.cdt.core.customlanguage.internal;

import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclSpecifier;

/**
 * Helpers on function definitions of the syntax tree.
 */
public final class AstFuncUtils {

	private AstFuncUtils() {
	}

	/**
	 * Whether the function returns no value: its type is plain 'void', not a pointer such as
	 * 'void *'.
	 */
	public static boolean isVoid(IASTFunctionDefinition function) {
		IASTDeclSpecifier declSpecifier = function.getDeclSpecifier();
		return declSpecifier instanceof IASTSimpleDeclSpecifier
				&& ((IASTSimpleDeclSpecifier) declSpecifier).getType() == IASTSimpleDeclSpecifier.t_void
				&& function.getDeclarator().getPointerOperators().length == 0;
	}
}
