/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIFileSymbolFile. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

public class MIFileSymbolFile extends MICommand<MIInfo> {
	/** "-file-symbol-file" with no file: GDB drops the symbols it has. */
	public MIFileSymbolFile(ICommandControlDMContext ctx) {
		super(ctx, "-file-symbol-file"); //$NON-NLS-1$
	}

	public MIFileSymbolFile(ICommandControlDMContext ctx, String file) {
		super(ctx, "-file-symbol-file", new String[] { file });
	}
}

