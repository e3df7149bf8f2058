/*
 * Maps the two breakpoint kinds to the codes 0 and 2 and back. The reverse lookup returns null for
 * any other code, such as 1.
 */
package com.velrator.cdt.debug.ui.breakpoint;

public enum BreakpointType {
	Software(0),
	Hardware(2);
	
	private final int type;
	private BreakpointType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public static BreakpointType getType(int type) {
		for(BreakpointType item : values()) {
			if(item.type == type) {
				return item;
			}
		}
		return null;
	}
}
