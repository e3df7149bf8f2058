/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIBreakpoint. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

/** One breakpoint of a -break-* reply: number, address, file, line. */
public class MIBreakpoint {
	private String number = "";
	private String address = "";
	private String file = "";
	private int line = -1;
	private boolean enabled = true;

	public MIBreakpoint(MITuple tuple) {
		for (MIResult r : tuple.getMIResults()) {
			String v = r.getMIValue() instanceof MIConst ? ((MIConst) r.getMIValue()).getString() : "";
			switch (r.getVariable()) {
			case "number": number = v; break;
			case "addr": address = v; break;
			case "fullname": file = v; break;
			case "line": line = Integer.parseInt(v.trim()); break;
			case "enabled": enabled = "y".equals(v); break;
			default:
			}
		}
	}

	public String getNumber() {
		return number;
	}

	public String getAddress() {
		return address;
	}

	public String getFile() {
		return file;
	}

	public int getLine() {
		return line;
	}

	public boolean isEnabled() {
		return enabled;
	}
}

