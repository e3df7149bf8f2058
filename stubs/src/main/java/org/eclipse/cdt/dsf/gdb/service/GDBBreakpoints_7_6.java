/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): GDBBreakpoints_7_6. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBBreakpoints_7_6 extends GDBBreakpoints_7_4 {
	public GDBBreakpoints_7_6(DsfSession session) {
		super(session);
	}
}

