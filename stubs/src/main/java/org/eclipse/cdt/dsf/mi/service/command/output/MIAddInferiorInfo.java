/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output.MIAddInferiorInfo): the
 * answer to -add-inferior, which names the new thread group ("inferior" field). Only the members that are
 * called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIAddInferiorInfo extends MIInfo {

	private String fGroupId;

	public MIAddInferiorInfo(MIOutput record) {
		super(record);
		MIResultRecord rr = record == null ? null : record.getMIResultRecord();
		if (rr != null) {
			for (MIResult result : rr.getMIResults()) {
				if ("inferior".equals(result.getVariable()) && result.getMIValue() instanceof MIConst c) { //$NON-NLS-1$
					fGroupId = c.getCString().trim();
				}
			}
		}
	}

	public String getGroupId() {
		return fGroupId;
	}
}
