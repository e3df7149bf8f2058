/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): an expression of a condition
 * (accept, require or deny element). */
package com.arm.cmsis.pack.data;

public interface ICpExpression extends ICpItem {

	/** 'a' for accept, 'r' for require, 'd' for deny; 0 for any other tag. */
	char getExpressionType();
}
