/*
 * Builds an "info whole_line" CLI command from a file and line or from a raw linespec, and wraps
 * the reply in CLIInfoWholeLineInfo, or returns null when there is no output.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIInfoWholeLine extends CLICommand<CLIInfoWholeLineInfo> {

	public CLIInfoWholeLine(IDMContext ctx, String file, String line) {
		// Unlike CLIInfoLine, the file is not quoted, e.g. "a.c" and "7" give "info whole_line
		// a.c:7".
		super(ctx, "info whole_line " + file + ":" + line);
	}

	public CLIInfoWholeLine(IDMContext ctx, String linespec) {
		super(ctx, "info whole_line " + linespec);
	}

	@Override
	public CLIInfoWholeLineInfo getResult(MIOutput output) {
		return (CLIInfoWholeLineInfo) getMIInfo(output);
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if (out != null) {
			info = new CLIInfoWholeLineInfo(out);
		}
		return info;
	}
}
