/*
 * Lists a single source line with GDB 'list "file":n,n' and passes the requested line number to
 * the result object, which takes the line's text from the reply.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIInfoSourceLine extends CLICommand<CLIInfoSourceLineInfo> {

	private String lineNumber;

	public CLIInfoSourceLine(IDMContext ctx, String fileName, String lineNumber) {
		super(ctx, "list \"" + fileName + "\":" + lineNumber + "," + lineNumber);
		// Kept so that getMIInfo can pass it to the CLIInfoSourceLineInfo it builds.
		this.lineNumber=lineNumber;
	}

	@Override
	public CLIInfoSourceLineInfo getResult(MIOutput output) {
		return (CLIInfoSourceLineInfo) getMIInfo(output);
	}

	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
		if ( out != null ) {
			info = new CLIInfoSourceLineInfo(out,lineNumber);
		}
		return info;
	}
	
}
