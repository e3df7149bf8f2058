/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIFileSymbolFile. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIFileSymbolFile extends MICommand<MIInfo> {
	public MIFileSymbolFile(ICommandControlDMContext ctx, String file) {
		super(ctx, "-file-symbol-file", new String[] { file });
	}
}

