package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.gdb.service.GDBMemory;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The memory service of a Velrator GDB session, on the GDB memory service of its version.
 */
public class ReGDBMemory extends GDBMemory {

	public ReGDBMemory(DsfSession session) {
		super(session);
	}
}
