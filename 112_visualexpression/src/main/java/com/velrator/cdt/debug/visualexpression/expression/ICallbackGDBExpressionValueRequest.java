package com.velrator.cdt.debug.visualexpression.expression;

/**
 * Callback for a finished value read; the data object carries the latest values.
 */
public interface ICallbackGDBExpressionValueRequest {
	/* Invoked when a get expression value request is completed. */
	public void completedGDBExpressionValue(ExpressionData myExpDataWidget, boolean isSuccess);
}
