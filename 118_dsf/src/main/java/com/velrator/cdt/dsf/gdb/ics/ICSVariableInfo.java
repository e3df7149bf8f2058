/*
 * Mutable record of one parsed variable; its fields start as empty strings, and the copy
 * constructor lets ICSVariableInfoList hand out copies.
 */
package com.velrator.cdt.dsf.gdb.ics;

public class ICSVariableInfo {
	public String name;
	public String modifiers;
	public String type;

	public ICSVariableInfo() {
		name = ""; //$NON-NLS-1$
		modifiers = ""; //$NON-NLS-1$
		type = ""; //$NON-NLS-1$
	}

	public ICSVariableInfo(final ICSVariableInfo vi) {
		name = vi.name;
		modifiers = vi.modifiers;
		type = vi.type;
	}
}
