/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.internal.service.command.commands): MIMetaGetCPUInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.dsf.gdb.internal.service.command.output.MIMetaGetCPUInfoInfo;

/** A command answered locally, not sent to the back end: the CPU information of the target. */
public class MIMetaGetCPUInfo implements ICommand<MIMetaGetCPUInfoInfo> {
	private final ICommandControlDMContext fCtx;

	public MIMetaGetCPUInfo(ICommandControlDMContext ctx) {
		fCtx = ctx;
	}

	@Override
	public IDMContext getContext() {
		return fCtx;
	}

	@Override
	public ICommand<? extends ICommandResult> coalesceWith(ICommand<? extends ICommandResult> command) {
		return null;
	}

	@Override
	public String toString() {
		return "MIMetaGetCPUInfo"; //$NON-NLS-1$
	}
}

