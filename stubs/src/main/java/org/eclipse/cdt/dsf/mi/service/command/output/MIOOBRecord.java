/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIOOBRecord. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIOOBRecord {
}

