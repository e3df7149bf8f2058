/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIOutput. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIOutput {
	private final MIResultRecord rr;
	private final MIOOBRecord[] oobs;

	public MIOutput(MIResultRecord rr, MIOOBRecord[] oobs) {
		this.rr = rr;
		this.oobs = oobs == null ? new MIOOBRecord[0] : oobs;
	}

	public MIResultRecord getMIResultRecord() {
		return rr;
	}

	public MIOOBRecord[] getMIOOBRecords() {
		return oobs;
	}
}

