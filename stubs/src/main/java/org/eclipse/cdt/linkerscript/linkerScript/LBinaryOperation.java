/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.linkerScript.LBinaryOperation): "left operator right". */
package org.eclipse.cdt.linkerscript.linkerScript;

/**
 * A binary operation whose parts, unlike the generated EMF model's, have no setters.
 */
public class LBinaryOperation implements LExpression {
	private final LExpression leftOperand;
	private final String feature;
	private final LExpression rightOperand;

	public LBinaryOperation(LExpression leftOperand, String feature, LExpression rightOperand) {
		this.leftOperand = leftOperand;
		this.feature = feature;
		this.rightOperand = rightOperand;
	}

	public LExpression getLeftOperand() {
		return leftOperand;
	}

	public String getFeature() {
		return feature;
	}

	public LExpression getRightOperand() {
		return rightOperand;
	}
}
