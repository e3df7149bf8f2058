/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service.command): IEventListener. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service.command;

public interface IEventListener {
	void eventReceived(Object output);
}

