/*
 * Sends GDB "info line" through the console interpreter, for either a quoted file and line or a
 * raw linespec, and parses the reply into CLIInfoLineInfo.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIInterpreterExecConsole;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIInfoLine extends MIInterpreterExecConsole<CLIInfoLineInfo> {

	public CLIInfoLine(IDMContext ctx, String file, String line) {
		// Builds a linespec of the form "file":line, e.g. "main.c":42; the quotes keep spaces in
		// the file name.
		super(ctx, "info line \"" + file + "\":" + line);
	}
	
	public CLIInfoLine(IDMContext ctx, String linespec ) {
		// The linespec goes in unquoted and unchanged, e.g. "*0x8b6b" gives "info line *0x8b6b".
		super(ctx, "info line " + linespec );
	}
	
	@Override
	public CLIInfoLineInfo getResult(MIOutput output) {
		return (CLIInfoLineInfo) getMIInfo(output);
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		// Null output yields null, which getResult passes on through its cast.
		if ( out != null ) {
			info = new CLIInfoLineInfo(out);
		}
		return info;
	}
}
