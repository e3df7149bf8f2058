/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): ICommandResult. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommandResult {
	<V extends ICommandResult> V getSubsetResult(ICommand<V> command);
}

