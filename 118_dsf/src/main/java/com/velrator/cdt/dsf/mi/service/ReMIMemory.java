package com.velrator.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.mi.service.MIMemory;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * The memory service of a Velrator session on a GDB older than 7.0, on the MI memory service.
 */
public class ReMIMemory extends MIMemory {

	public ReMIMemory(DsfSession session) {
		super(session);
	}
}
