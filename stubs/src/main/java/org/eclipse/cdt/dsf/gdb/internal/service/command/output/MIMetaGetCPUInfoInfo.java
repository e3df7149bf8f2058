/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.internal.service.command.output): MIMetaGetCPUInfoInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.service.command.output;

import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;
import org.eclipse.cdt.internal.core.ICoreInfo;

public class MIMetaGetCPUInfoInfo implements ICommandResult {
	private final ICoreInfo[] fCoresInfo;

	public MIMetaGetCPUInfoInfo(ICoreInfo[] info) {
		fCoresInfo = info;
	}

	public ICoreInfo[] getInfo() {
		return fCoresInfo;
	}

	@Override
	public <V extends ICommandResult> V getSubsetResult(ICommand<V> command) {
		return null;
	}
}

