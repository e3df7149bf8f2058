/*
 * Issues remove-symbol-file for the given file and wraps the reply in a plain MIInfo, with no
 * parsing of its own.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIRemoveFileSymbols extends CLICommand<MIInfo> {

	public CLIRemoveFileSymbols(IDMContext ctx, String symbolFile) {
		super(ctx, "remove-symbol-file " + symbolFile);
	}

	public MIInfo getResult(MIOutput output) {
		return getMIInfo(output);
	}
	
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		// A null output makes getResult return null.
		if ( out != null ) {
			info = new MIInfo(out);
		}
		return info;
	}

}
