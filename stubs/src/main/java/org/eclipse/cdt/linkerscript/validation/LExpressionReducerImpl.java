/* Stand-in for Eclipse CDT's linker script language (org.eclipse.cdt.linkerscript.validation.LExpressionReducerImpl): folds constant expressions (numbers, unary, binary and ternary operators, ABSOLUTE) to a value, as ld computes them on 64 bits. Symbols, DEFINED and other functions have no value here. */
package org.eclipse.cdt.linkerscript.validation;

import java.util.Optional;

import org.eclipse.cdt.linkerscript.linkerScript.LBinaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LExpression;
import org.eclipse.cdt.linkerscript.linkerScript.LNumberLiteral;
import org.eclipse.cdt.linkerscript.linkerScript.LTernaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.LUnaryOperation;
import org.eclipse.cdt.linkerscript.linkerScript.impl.AbsoluteCallImpl;

public class LExpressionReducerImpl implements ILExpressionReducer {

	@Override
	public Optional<Long> reduceToLong(LExpression expression) {
		if (expression instanceof LNumberLiteral) {
			return Optional.ofNullable(((LNumberLiteral) expression).getValue());
		}
		if (expression instanceof AbsoluteCallImpl) {
			return reduceToLong(((AbsoluteCallImpl) expression).getExp());
		}
		if (expression instanceof LUnaryOperation) {
			LUnaryOperation op = (LUnaryOperation) expression;
			return reduceToLong(op.getOperand()).map(v -> unary(op.getFeature(), v));
		}
		if (expression instanceof LTernaryOperation) {
			LTernaryOperation op = (LTernaryOperation) expression;
			Optional<Long> condition = reduceToLong(op.getCondition());
			if (condition.isEmpty()) {
				return Optional.empty();
			}
			return reduceToLong(condition.get() != 0 ? op.getIfPart() : op.getThenPart());
		}
		if (expression instanceof LBinaryOperation) {
			LBinaryOperation op = (LBinaryOperation) expression;
			Optional<Long> left = reduceToLong(op.getLeftOperand());
			Optional<Long> right = reduceToLong(op.getRightOperand());
			if (left.isEmpty() || right.isEmpty()) {
				return Optional.empty();
			}
			return binary(op.getFeature(), left.get(), right.get());
		}
		return Optional.empty();
	}

	private static long unary(String operator, long value) {
		switch (operator) {
		case "-": //-NLS-1$
			return -value;
		case "~": //-NLS-1$
			return ~value;
		case "!": //-NLS-1$
			return value == 0 ? 1 : 0;
		default:
			return value;
		}
	}

	private static Optional<Long> binary(String operator, long a, long b) {
		switch (operator) {
		case "+": return Optional.of(a + b); //-NLS-1$
		case "-": return Optional.of(a - b); //-NLS-1$
		case "*": return Optional.of(a * b); //-NLS-1$
		case "/": return b == 0 ? Optional.empty() : Optional.of(a / b); //-NLS-1$
		case "%": return b == 0 ? Optional.empty() : Optional.of(a % b); //-NLS-1$
		case "<<": return Optional.of(a << b); //-NLS-1$
		case ">>": return Optional.of(a >>> b); //-NLS-1$
		case "&": return Optional.of(a & b); //-NLS-1$
		case "|": return Optional.of(a | b); //-NLS-1$
		case "^": return Optional.of(a ^ b); //-NLS-1$
		case "&&": return Optional.of(a != 0 && b != 0 ? 1L : 0L); //-NLS-1$
		case "||": return Optional.of(a != 0 || b != 0 ? 1L : 0L); //-NLS-1$
		case "==": return Optional.of(a == b ? 1L : 0L); //-NLS-1$
		case "!=": return Optional.of(a != b ? 1L : 0L); //-NLS-1$
		case "<": return Optional.of(a < b ? 1L : 0L); //-NLS-1$
		case ">": return Optional.of(a > b ? 1L : 0L); //-NLS-1$
		case "<=": return Optional.of(a <= b ? 1L : 0L); //-NLS-1$
		case ">=": return Optional.of(a >= b ? 1L : 0L); //-NLS-1$
		default: return Optional.empty();
		}
	}
}
