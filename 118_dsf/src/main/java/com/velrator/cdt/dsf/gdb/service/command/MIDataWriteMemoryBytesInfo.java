/*
 * Wraps a memory write reply without parsing it, so only what MIInfo offers, such as isDone, is
 * available.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIDataWriteMemoryBytesInfo extends MIInfo {

	public MIDataWriteMemoryBytesInfo(MIOutput output) {
		super(output);
	}
	
}
