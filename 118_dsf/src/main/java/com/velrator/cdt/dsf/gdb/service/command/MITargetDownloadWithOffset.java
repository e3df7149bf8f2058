/*
 * A download command that can add an offset parameter after the file name.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.commands.MITargetDownload;

public class MITargetDownloadWithOffset extends MITargetDownload {

    protected String offset = null;

    public MITargetDownloadWithOffset(ICommandControlService.ICommandControlDMContext ctx) {
	super(ctx);
    }

    public MITargetDownloadWithOffset(ICommandControlService.ICommandControlDMContext ctx, String file, String offset) {
	super(ctx, file);
	// A null or empty offset keeps the parameters set by super(ctx, file); otherwise they are
	// replaced by file followed by offset.
	if (offset != null && !offset.isEmpty()) {
	    setParameters(new String[] { file, offset });
	}
    }

}
