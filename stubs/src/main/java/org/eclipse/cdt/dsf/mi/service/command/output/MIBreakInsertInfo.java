/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output.MIBreakInsertInfo): the
 * answer to -break-insert. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIBreakInsertInfo extends MIInfo {
	public MIBreakInsertInfo(MIOutput record) {
		super(record);
	}
}
