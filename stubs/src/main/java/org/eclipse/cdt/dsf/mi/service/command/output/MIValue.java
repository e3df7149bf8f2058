/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIValue. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIValue {
	public abstract String toString();
}

