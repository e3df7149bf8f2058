/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): the top element (package) of a pack description. */
package com.arm.cmsis.pack.data;

public class CpPack extends CpItem implements ICpPack {

	public CpPack() {
		super(null, "package"); //$NON-NLS-1$
	}
}
