/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): an expression of a condition
 * (accept, require or deny element). */
package com.arm.cmsis.pack.data;

public class CpExpression extends CpItem implements ICpExpression {

	public CpExpression(ICpItem parent, String tag) {
		super(parent, tag);
	}

	@Override
	public char getExpressionType() {
		switch (getTag()) {
		case "accept": //$NON-NLS-1$
			return 'a';
		case "require": //$NON-NLS-1$
			return 'r';
		case "deny": //$NON-NLS-1$
			return 'd';
		default:
			return 0;
		}
	}
}
