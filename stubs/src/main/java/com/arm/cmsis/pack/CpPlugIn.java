/* Stand-in for the CMSIS pack plug-in (com.arm.cmsis.pack.CpPlugIn): hands out the pack manager.
 * Only the members that are called. */
package com.arm.cmsis.pack;

public class CpPlugIn {

	private static final ICpPackManager PACK_MANAGER = new CpPackManager();

	private CpPlugIn() {
	}

	public static ICpPackManager getPackManager() {
		return PACK_MANAGER;
	}
}
