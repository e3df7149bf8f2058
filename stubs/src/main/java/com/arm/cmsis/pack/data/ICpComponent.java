/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): a software component of a pack (component element). */
package com.arm.cmsis.pack.data;

public interface ICpComponent extends ICpItem {

	/** The id of the condition the component depends on (its "condition" attribute); null if none. */
	String getConditionId();
}
