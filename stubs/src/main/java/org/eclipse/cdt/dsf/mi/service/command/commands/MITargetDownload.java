/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MITargetDownload. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetDownloadInfo;

public class MITargetDownload extends MICommand<MITargetDownloadInfo> {
	public MITargetDownload(ICommandControlDMContext ctx) {
		super(ctx, "-target-download");
	}

	public MITargetDownload(ICommandControlDMContext ctx, String file) {
		super(ctx, "-target-download", new String[] { file });
	}

	@Override
	public MITargetDownloadInfo getResult(MIOutput output) {
		return new MITargetDownloadInfo(output);
	}
}
