/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): ICommand. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommand<V extends ICommandResult> {
	IDMContext getContext();

	ICommand<? extends ICommandResult> coalesceWith(ICommand<? extends ICommandResult> command);
}

