/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MITuple. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MITuple extends MIValue {
	private MIResult[] results = new MIResult[0];
	private MIValue[] values = new MIValue[0];

	public MIResult[] getMIResults() {
		return results;
	}

	public void setMIResults(MIResult[] res) {
		results = res;
	}

	public MIValue[] getMIValues() {
		return values;
	}

	public void setMIValues(MIValue[] vals) {
		values = vals;
	}

	/** The value of the result whose variable has the given name, or null. */
	public MIValue getField(String name) {
		for (MIResult r : results) {
			if (name.equals(r.getVariable())) {
				return r.getMIValue();
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "{" + String.join(",", java.util.Arrays.stream(results).map(String::valueOf).toArray(String[]::new)) + "}";
	}
}

