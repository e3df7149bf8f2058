/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIResultRecord. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIResultRecord {
	public static final String DONE = "done";
	public static final String RUNNING = "running";
	public static final String CONNECTED = "connected";
	public static final String ERROR = "error";
	public static final String EXIT = "exit";

	private String resultClass = "";
	private MIResult[] results = new MIResult[0];

	public String getResultClass() {
		return resultClass;
	}

	public void setResultClass(String type) {
		resultClass = type;
	}

	public MIResult[] getMIResults() {
		return results;
	}

	public void setMIResults(MIResult[] res) {
		results = res;
	}

	/** The results as one tuple. */
	public MITuple getFields() {
		MITuple t = new MITuple();
		t.setMIResults(results);
		return t;
	}

	/** The record as GDB writes it: ^ and the result class, then each result after a comma. */
	@Override
	public String toString() {
		StringBuilder record = new StringBuilder("^").append(resultClass); //$NON-NLS-1$
		for (MIResult result : results) {
			record.append(',').append(result);
		}
		return record.toString();
	}
}
