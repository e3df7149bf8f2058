/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.validation.ILExpressionReducer): computes the value of an expression. */
package org.eclipse.cdt.linkerscript.validation;

import java.util.Optional;

import org.eclipse.cdt.linkerscript.linkerScript.LExpression;

public interface ILExpressionReducer {
	/** The value of an expression made of constants only; empty for anything else. */
	Optional<Long> reduceToLong(LExpression expression);
}
