/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIDataEvaluateExpressionInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

/** The reply of -data-evaluate-expression: value="...". */
public class MIDataEvaluateExpressionInfo extends MIInfo {
	private String fValue = "";

	public MIDataEvaluateExpressionInfo(MIOutput rr) {
		super(rr);
		if (isDone()) {
			for (MIResult r : rr.getMIResultRecord().getMIResults()) {
				if ("value".equals(r.getVariable()) && r.getMIValue() instanceof MIConst) {
					fValue = ((MIConst) r.getMIValue()).getString();
				}
			}
		}
	}

	public String getValue() {
		return fValue;
	}
}

