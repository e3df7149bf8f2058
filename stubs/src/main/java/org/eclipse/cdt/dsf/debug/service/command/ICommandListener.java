/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): ICommandListener. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommandListener {
	void commandQueued(ICommandToken token);

	void commandSent(ICommandToken token);

	void commandRemoved(ICommandToken token);

	void commandDone(ICommandToken token, ICommandResult result);
}

