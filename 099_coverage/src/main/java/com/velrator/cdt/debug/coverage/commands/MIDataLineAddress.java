package com.velrator.cdt.debug.coverage.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * MI data line address command.
 *
 */
public class MIDataLineAddress extends MICommand<MIDataLineAddressInfo> {

    public MIDataLineAddress(IDMContext ctx, String fileName) {
        // Builds the GDB/MI command that lists the source lines of one file with their addresses;
        // the file name is its only parameter.
        super(ctx, "-symbol-list-lines");
        setParameters(new String[]{fileName});
    }

    @Override
    protected String parametersToString() {
        // Only the first parameter is used, so the command line carries exactly the file name,
        // quoted when needed; with none set, an empty argument is sent.
        String params[] = getParameters();
        if (params != null && params.length > 0) {
            String p = params[0];
            return p == null || !p.matches("(?s).*[\\s\"\\\\].*") ? p
                    : '"' + p.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        }
        return new String();
    }

    @Override
    public MIDataLineAddressInfo getResult(MIOutput output) {
        return new MIDataLineAddressInfo(output);
    }
}
