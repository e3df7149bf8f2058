/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIAsyncRecord. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIAsyncRecord extends MIOOBRecord {
	private String asyncClass = "";
	private MIResult[] results = new MIResult[0];

	public String getAsyncClass() {
		return asyncClass;
	}

	public void setAsyncClass(String type) {
		asyncClass = type;
	}

	public MIResult[] getMIResults() {
		return results;
	}

	public void setMIResults(MIResult[] res) {
		results = res;
	}
}

