/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service.command): GDBControlDMContext. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.service.IGDBHardwareAndOS.IHardwareTargetDMContext;

/** The context of one GDB connection: the root of a session's contexts. */
public class GDBControlDMContext extends AbstractDMContext implements ICommandControlDMContext, IHardwareTargetDMContext, IBreakpointsTargetDMContext {
	private final String fCommandControlId;

	public GDBControlDMContext(String sessionId, String commandControlId) {
		super(sessionId, new IDMContext[0]);
		fCommandControlId = commandControlId;
	}

	@Override
	public String getCommandControlId() {
		return fCommandControlId;
	}

	@Override
	public boolean equals(Object obj) {
		return baseEquals(obj) && fCommandControlId.equals(((GDBControlDMContext) obj).fCommandControlId);
	}

	@Override
	public int hashCode() {
		return baseHashCode() + fCommandControlId.hashCode();
	}

	@Override
	public String toString() {
		return baseToString() + ".control(" + fCommandControlId + ")";
	}
}

