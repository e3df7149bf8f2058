/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBRunControl. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.MIRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBRunControl extends MIRunControl {
	public GDBRunControl(DsfSession session) {
		super(session);
	}
}

