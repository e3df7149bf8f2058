/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIDataReadMemoryInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataReadMemoryInfo extends MIInfo {
	public MIDataReadMemoryInfo(MIOutput output) {
		super(output);
	}
}

