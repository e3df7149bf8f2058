/* Stand-in for Eclipse CDT's DSF-GDB memory service (org.eclipse.cdt.dsf.gdb.service.GDBMemory_7_6): the memory
 * service for GDB 7_6 and later. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBMemory_7_6 extends GDBMemory_7_0 {

	public GDBMemory_7_6(DsfSession session) {
		super(session);
	}
}
