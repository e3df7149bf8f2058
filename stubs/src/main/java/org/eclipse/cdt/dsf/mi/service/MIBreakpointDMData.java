/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIBreakpointDMData. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointDMData;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakpoint;

/** What the back end reports of one breakpoint. */
public class MIBreakpointDMData implements IBreakpointDMData {
	private final MIBreakpoint fBreakpoint;

	public MIBreakpointDMData(MIBreakpoint breakpoint) {
		fBreakpoint = breakpoint;
	}

	public boolean isEnabled() {
		return fBreakpoint.isEnabled();
	}

	public String getNumber() {
		return fBreakpoint.getNumber();
	}

	@Override
	public String getBreakpointType() {
		return "breakpoint"; //$NON-NLS-1$
	}

	@Override
	public Map<String, Object> getProperties() {
		Map<String, Object> props = new HashMap<>();
		props.put("number", fBreakpoint.getNumber()); //$NON-NLS-1$
		props.put("address", fBreakpoint.getAddress()); //$NON-NLS-1$
		props.put("file", fBreakpoint.getFile()); //$NON-NLS-1$
		props.put("line", fBreakpoint.getLine()); //$NON-NLS-1$
		props.put("enabled", fBreakpoint.isEnabled()); //$NON-NLS-1$
		return props;
	}
}

