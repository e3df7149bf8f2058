/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): SessionType. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

public enum SessionType {
	LOCAL, REMOTE, CORE
}

