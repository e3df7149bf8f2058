/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IRegisters2. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

public interface IRegisters2 extends IRegisters {
}

