/*
 * Same as the 7.4 variant but built on the GDB 7.6 breakpoints service; eventReceived ignores
 * every output.
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.gdb.service.GDBBreakpoints_7_6;
import org.eclipse.cdt.dsf.service.DsfSession;

public class ReGDBBreakpoints_7_6 extends GDBBreakpoints_7_6
{
	public ReGDBBreakpoints_7_6(DsfSession session) {
		super(session);
	}
	@Override
	public void eventReceived(Object output) {
		// empty method to block event.
	}
}
