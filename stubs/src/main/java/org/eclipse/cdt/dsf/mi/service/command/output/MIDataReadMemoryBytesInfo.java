/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIDataReadMemoryBytesInfo, the reply to -data-read-memory-bytes. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

import org.eclipse.debug.core.model.MemoryByte;

public class MIDataReadMemoryBytesInfo extends MIInfo {

	private final MemoryByte[] fBlock;

	/**
	 * Reads the "contents" hex strings of the reply's memory list into a block of count bytes;
	 * bytes the reply leaves out stay unreadable.
	 */
	public MIDataReadMemoryBytesInfo(MIOutput output, int count) {
		super(output);
		fBlock = new MemoryByte[count];
		for (int i = 0; i < count; i++) {
			fBlock[i] = new MemoryByte((byte) 0, (byte) 0);
		}
		MIResultRecord rr = output == null ? null : output.getMIResultRecord();
		if (rr == null || !isDone()) {
			return;
		}
		for (MIResult result : rr.getMIResults()) {
			if ("memory".equals(result.getVariable()) && result.getMIValue() instanceof MIList list) { //$NON-NLS-1$
				long base = -1;
				for (MIValue value : list.getMIValues()) {
					if (value instanceof MITuple tuple) {
						long begin = number(tuple.getField("begin")); //$NON-NLS-1$
						long offset = number(tuple.getField("offset")); //$NON-NLS-1$
						if (base < 0) {
							base = begin + offset;
						}
						String contents = tuple.getField("contents") instanceof MIConst c ? c.getString() : ""; //$NON-NLS-1$ //$NON-NLS-2$
						int start = (int) (begin + offset - base);
						for (int i = 0; start >= 0 && i + 2 <= contents.length() && start + i / 2 < count; i += 2) {
							fBlock[start + i / 2] = new MemoryByte((byte) Integer.parseInt(contents.substring(i, i + 2), 16));
						}
					}
				}
			}
		}
	}

	private static long number(MIValue value) {
		if (value instanceof MIConst c) {
			String s = c.getString().trim();
			return s.startsWith("0x") ? Long.parseUnsignedLong(s.substring(2), 16) : Long.parseLong(s); //$NON-NLS-1$
		}
		return 0;
	}

	/** The bytes read, in address order. */
	public MemoryByte[] getMIMemoryBlock() {
		return fBlock;
	}
}
