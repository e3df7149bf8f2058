/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.events): IMIDMEvent, a data model event that carries the MI event it was made from. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.events;

public interface IMIDMEvent {
	Object getMIEvent();
}
