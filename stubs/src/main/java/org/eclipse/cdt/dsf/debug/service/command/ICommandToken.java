/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): ICommandToken. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommandToken {
	ICommand<? extends ICommandResult> getCommand();
}

