/*
 * Builds a GDB "add-symbol-file" CLI command from a symbol file and an offset, and wraps the reply
 * in a plain MIInfo, or returns null when no output arrived.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLIAddSymbols extends CLICommand<MIInfo> {
    

    public CLIAddSymbols(IDMContext ctx, String symbolFile, String offset) {
        // The two arguments are joined with single spaces and no quoting, e.g. "app.elf" and
        // "0x8000" give "add-symbol-file app.elf 0x8000".
        super(ctx, "add-symbol-file " + symbolFile + " " + offset );
    }

    @Override
    public MIInfo getResult(MIOutput output) {
        return getMIInfo(output);
    }

    public MIInfo getMIInfo(MIOutput out) {
        MIInfo info = null;
        if ( out != null ) {
            info = new MIInfo(out);
        }
        return info;
    }
}
