/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIList. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIList extends MIValue {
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

	@Override
	public String toString() {
		return "[" + String.join(",", java.util.Arrays.stream(results.length > 0 ? results : values).map(String::valueOf).toArray(String[]::new)) + "]";
	}
}

