/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LUnaryOperation): "!", "-", "~" or "+" applied to an operand. */
package org.eclipse.cdt.linkerscript.linkerScript;

public class LUnaryOperation implements LExpression {
	private final String feature;
	private final LExpression operand;

	public LUnaryOperation(String feature, LExpression operand) {
		this.feature = feature;
		this.operand = operand;
	}

	public String getFeature() {
		return feature;
	}

	public LExpression getOperand() {
		return operand;
	}
}
