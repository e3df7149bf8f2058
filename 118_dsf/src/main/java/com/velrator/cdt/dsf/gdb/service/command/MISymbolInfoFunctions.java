/*
 * Sends -symbol-info-functions with no parameters and wraps the reply in a
 * MISymbolInfoFunctionsInfo, which turns it into FunctionObject entries.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MISymbolInfoFunctions extends MICommand<MISymbolInfoFunctionsInfo>
{

    public MISymbolInfoFunctions(IDMContext ctx)
    {
        super(ctx, "-symbol-info-functions");
    }
    
    /**
     * The returned info parses the whole reply in its constructor.
     */
    @Override
    public MISymbolInfoFunctionsInfo getResult(MIOutput output)
    {
        return new MISymbolInfoFunctionsInfo(output);
    }
    
    
}
