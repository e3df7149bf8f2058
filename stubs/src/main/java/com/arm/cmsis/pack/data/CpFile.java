/* Stand-in for the CMSIS pack data model (com.arm.cmsis.pack.data): a file of a component (file element). */
package com.arm.cmsis.pack.data;

public class CpFile extends CpItem implements ICpFile {

	public CpFile(ICpItem parent, String tag) {
		super(parent, tag);
	}
}
