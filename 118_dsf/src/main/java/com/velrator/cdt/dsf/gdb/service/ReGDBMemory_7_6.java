package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.gdb.service.GDBMemory_7_6;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The memory service of a Velrator GDB session, on the GDB memory service of its version.
 */
public class ReGDBMemory_7_6 extends GDBMemory_7_6 {

	public ReGDBMemory_7_6(DsfSession session) {
		super(session);
	}
}
