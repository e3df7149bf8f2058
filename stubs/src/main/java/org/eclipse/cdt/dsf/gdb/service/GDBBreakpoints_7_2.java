/* Stand-in for Eclipse CDT's DSF-GDB breakpoints service (org.eclipse.cdt.dsf.gdb.service.GDBBreakpoints_7_2):
 * the breakpoints service for GDB 7_2 and later. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBBreakpoints_7_2 extends GDBBreakpoints_7_0 {

	public GDBBreakpoints_7_2(DsfSession session) {
		super(session);
	}
}
