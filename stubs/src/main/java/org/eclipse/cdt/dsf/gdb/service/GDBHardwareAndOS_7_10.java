/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBHardwareAndOS_7_10. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class GDBHardwareAndOS_7_10 extends GDBHardwareAndOS {
	public GDBHardwareAndOS_7_10(DsfSession session) {
		super(session);
	}

	/** Drops what is cached for the context; nothing is cached here. */
	public void flushCache(IDMContext context) {
	}
}

