/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIResult. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIResult {
	private String variable = "";
	private MIValue value;

	public String getVariable() {
		return variable;
	}

	public void setVariable(String var) {
		variable = var;
	}

	public MIValue getMIValue() {
		return value;
	}

	public void setMIValue(MIValue val) {
		value = val;
	}

	@Override
	public String toString() {
		return variable + "=" + value;
	}
}

