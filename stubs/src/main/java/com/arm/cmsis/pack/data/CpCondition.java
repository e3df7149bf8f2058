/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): a named condition of a pack (condition element). */
package com.arm.cmsis.pack.data;

public class CpCondition extends CpItem implements ICpCondition {

	public CpCondition(ICpItem parent, String tag) {
		super(parent, tag);
	}
}
