/* Stand-in for Eclipse CDT's DSF-GDB memory service (org.eclipse.cdt.dsf.gdb.service.GDBMemory_7_0): the memory
 * service for GDB 7_0 and later. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBMemory_7_0 extends GDBMemory {

	public GDBMemory_7_0(DsfSession session) {
		super(session);
	}
}
