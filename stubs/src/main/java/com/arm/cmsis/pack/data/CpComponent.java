/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): a software component of a pack (component element). */
package com.arm.cmsis.pack.data;

public class CpComponent extends CpItem implements ICpComponent {

	public CpComponent(ICpItem parent, String tag) {
		super(parent, tag);
	}

	@Override
	public String getConditionId() {
		return getAttribute("condition"); //$NON-NLS-1$
	}
}
