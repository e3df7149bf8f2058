/* Stand-in for Eclipse CDT's DSF-GDB processes service (org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_11): the
 * processes service for GDB 7_11 and later; no GDB runs behind it. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBProcesses_7_11 extends GDBProcesses_7_10 {

	public GDBProcesses_7_11(DsfSession session) {
		super(session);
	}
}
