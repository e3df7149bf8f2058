/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.service): IGDBHardwareAndOS2. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

public interface IGDBHardwareAndOS2 extends IGDBHardwareAndOS {
	boolean isAvailable();
}

