/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.debug.service): IMixedInstruction. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.service;

public interface IMixedInstruction {
	String getFileName();

	int getLineNumber();

	IInstruction[] getInstructions();
}

