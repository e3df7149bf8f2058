/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIDataReadMemoryBytes, "-data-read-memory-bytes [-o offset] address count". Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryBytesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIDataReadMemoryBytes extends MICommand<MIDataReadMemoryBytesInfo> {

	private final int fSize;

	public MIDataReadMemoryBytes(IDMContext ctx, String address, long offset, int num_bytes) {
		super(ctx, "-data-read-memory-bytes", //$NON-NLS-1$
				offset == 0 ? new String[0] : new String[] { "-o", Long.toString(offset) }, //$NON-NLS-1$
				new String[] { address, Integer.toString(num_bytes) });
		fSize = num_bytes;
	}

	@Override
	public MIDataReadMemoryBytesInfo getResult(MIOutput output) {
		return new MIDataReadMemoryBytesInfo(output, fSize);
	}
}
