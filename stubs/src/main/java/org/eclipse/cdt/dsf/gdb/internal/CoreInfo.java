/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.internal): CoreInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal;

import org.eclipse.cdt.internal.core.ICoreInfo;

public class CoreInfo implements ICoreInfo {
	private final String fId;
	private final String fPhysicalId;

	public CoreInfo(String id, String physicalId) {
		fId = id;
		fPhysicalId = physicalId;
	}

	@Override
	public String getId() {
		return fId;
	}

	@Override
	public String getPhysicalId() {
		return fPhysicalId;
	}
}

