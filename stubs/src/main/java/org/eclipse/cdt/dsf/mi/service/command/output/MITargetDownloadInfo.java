/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output.MITargetDownloadInfo): the
 * answer to -target-download. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MITargetDownloadInfo extends MIInfo {
	public MITargetDownloadInfo(MIOutput record) {
		super(record);
	}
}
