/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.impl.AbsoluteCallImpl): "ABSOLUTE(expression)". */
package org.eclipse.cdt.linkerscript.linkerScript.impl;

import org.eclipse.cdt.linkerscript.linkerScript.LExpression;

public class AbsoluteCallImpl implements LExpression {
	private final LExpression exp;

	public AbsoluteCallImpl(LExpression exp) {
		this.exp = exp;
	}

	public LExpression getExp() {
		return exp;
	}
}
