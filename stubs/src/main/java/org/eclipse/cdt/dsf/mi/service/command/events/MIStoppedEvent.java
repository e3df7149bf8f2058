/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.events): MIStoppedEvent, the MI "*stopped" record of a context. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.events;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class MIStoppedEvent {
	private final IExecutionDMContext fContext;

	public MIStoppedEvent(IExecutionDMContext context) {
		fContext = context;
	}

	public IExecutionDMContext getDMContext() {
		return fContext;
	}
}
