/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIVarCreateInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

/** The reply of -var-create: name, numchild, value, type. */
public class MIVarCreateInfo extends MIInfo {
	private String name = "";
	private String value = "";
	private String type = "";

	public MIVarCreateInfo(MIOutput record) {
		super(record);
		if (isDone()) {
			for (MIResult r : record.getMIResultRecord().getMIResults()) {
				String v = r.getMIValue() instanceof MIConst ? ((MIConst) r.getMIValue()).getString() : "";
				switch (r.getVariable()) {
				case "name": name = v; break;
				case "value": value = v; break;
				case "type": type = v; break;
				default:
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}

