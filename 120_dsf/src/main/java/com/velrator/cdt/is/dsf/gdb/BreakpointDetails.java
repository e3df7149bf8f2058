package com.velrator.cdt.is.dsf.gdb;

import com.velrator.common.is.service.IBreakpointDetails;
import com.velrator.common.is.service.IServer.BreakpointType;

/**
 * One breakpoint as the integration server reports it: its index in the breakpoint manager's CDT
 * list, whether it is enabled, its type, whether it is temporary, and where it is set.
 */
public class BreakpointDetails implements IBreakpointDetails {

	private int index;
	private boolean enabled;
	private BreakpointType type;
	private boolean temporary;
	private String location;

	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public BreakpointType getType() {
		return type;
	}

	public void setType(BreakpointType type) {
		this.type = type;
	}

	@Override
	public boolean isTemporary() {
		return temporary;
	}

	public void setTemporary(boolean temporary) {
		this.temporary = temporary;
	}

	@Override
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
