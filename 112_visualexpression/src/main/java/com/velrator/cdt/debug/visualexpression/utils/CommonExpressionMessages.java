/*
 * Re-exports five localized error texts from the Messages bundle class under shorter names, for
 * code reporting expression failures.
 */
package com.velrator.cdt.debug.visualexpression.utils;

public class CommonExpressionMessages {

	/**
	 * Not compile-time constants: reading Messages here first runs its bundle loading, and the
	 * loaded text is then copied once.
	 */
	public static final String EXPRESSION_UNOBTAINABLE                   = Messages.CommonExpressionMessages_ExpressionUnobtainable;
	/**
	 * Takes its text from the incompatible-expression-value key, not one named for format.
	 */
	public static final String EXPRESSION_INVALID_FORMAT                 = Messages.CommonExpressionMessages_IncompatableExpressionValue;
	public static final String EXPRESSION_GDB_INVALID_PROCESS_CONTEXT    = Messages.CommonExpressionMessages_InvalidProcessContext;
	public static final String EXPRESSION_GDB_INFO_REQUEST_FAILED        = Messages.CommonExpressionMessages_InfoRequestFailed;
	public static final String EXPRESSION_MULTIRANGE_ELEMENT_INVALID_RANGES = Messages.CommonExpressionMessages_InvalidElementRanges;
	
}
