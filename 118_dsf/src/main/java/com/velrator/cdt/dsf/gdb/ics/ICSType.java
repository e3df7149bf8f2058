/*
 * Sends GDB's "ptype <name>" CLI command and wraps its output in an ICSTypeInfo. That object
 * carries the name and the size from an earlier sizeof, which the parser uses to tell a 16-bit int
 * from a 32-bit one.
 */
package com.velrator.cdt.dsf.gdb.ics;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class ICSType extends CLICommand<ICSTypeInfo> {
	private String name;
	private int size;
	
	public ICSType(IDMContext ctx, String name, int size) {
		super(ctx, "ptype "+name); //$NON-NLS-1$
		this.name = name;
		this.size = size;
	}
	
    @Override
    public ICSTypeInfo getResult(MIOutput output) {
    	return (ICSTypeInfo) getMIInfo(output);
    }
	
    /**
     * 
     * @param out parent of MIInfo to parse
     * @return null if out is null
     */
	public MIInfo getMIInfo(MIOutput out) {
		MIInfo info = null;
    	// Null output gives a null result, which getResult passes through unchanged.
    	if (out != null)
    		info = new ICSTypeInfo(out, name, size);		
		return info;
	}

}
