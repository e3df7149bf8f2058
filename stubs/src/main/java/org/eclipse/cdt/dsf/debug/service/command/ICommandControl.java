/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): ICommandControl. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface ICommandControl {
	<V extends ICommandResult> ICommandToken queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);

	void removeCommand(ICommandToken token);

	void addCommandListener(ICommandListener listener);

	void removeCommandListener(ICommandListener listener);

	void addEventListener(IEventListener listener);

	void removeEventListener(IEventListener listener);
}

