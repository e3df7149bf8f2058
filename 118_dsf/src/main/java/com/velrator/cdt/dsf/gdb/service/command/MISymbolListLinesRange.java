package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/*
 * Sends -symbol-list-lines-range for the given file.
 * The file is passed on as given, without a check.
 */

public class MISymbolListLinesRange extends MICommand<MISymbolListLinesRangeInfo> {
    /**
     * The file is sent as the only parameter; the reply is parsed by MISymbolListLinesRangeInfo.
     */
    public MISymbolListLinesRange(IDMContext ctx, String file) {
        super(ctx, "-symbol-list-lines-range", new String[] {file}); //$NON-NLS-1$
    }

    @Override
    public MISymbolListLinesRangeInfo getResult(MIOutput output) {
        return new MISymbolListLinesRangeInfo(output);
    }
}
