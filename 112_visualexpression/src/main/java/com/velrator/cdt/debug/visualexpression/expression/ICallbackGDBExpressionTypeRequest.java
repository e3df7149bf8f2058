/*
 * Callback for the outcome of an expression type request, passing the expression data and a
 * success flag.
 */
package com.velrator.cdt.debug.visualexpression.expression;

public interface ICallbackGDBExpressionTypeRequest {
	public void completedGDBExpressionType(ExpressionData myExpDataWidget, boolean isSuccess);
}
