/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBRegisters. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.MIRegisters;
import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class GDBRegisters extends MIRegisters {
	public GDBRegisters(DsfSession session) {
		super(session);
	}
}

