/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LTernaryOperation): "condition ? ifPart : thenPart". */
package org.eclipse.cdt.linkerscript.linkerScript;

public class LTernaryOperation implements LExpression {
	private final LExpression condition;
	private final LExpression ifPart;
	private final LExpression thenPart;

	public LTernaryOperation(LExpression condition, LExpression ifPart, LExpression thenPart) {
		this.condition = condition;
		this.ifPart = ifPart;
		this.thenPart = thenPart;
	}

	public LExpression getCondition() {
		return condition;
	}

	/** The value when the condition holds. */
	public LExpression getIfPart() {
		return ifPart;
	}

	/** The value when it does not. */
	public LExpression getThenPart() {
		return thenPart;
	}
}
