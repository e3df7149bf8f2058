/* Stand-in for Eclipse CDT's memory transport (org.eclipse.cdt.debug.ui.memory.transport): gathers
 * writes to consecutive addresses and hands them to the memory block in chunks of the buffer length. */
package org.eclipse.cdt.debug.ui.memory.transport;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlockExtension;

public class BufferedMemoryWriter {

	private final IMemoryBlockExtension fBlock;
	private final int fBufferLength;
	private final ByteArrayOutputStream fBuffer = new ByteArrayOutputStream();
	private BigInteger fBufferStart;

	public BufferedMemoryWriter(IMemoryBlockExtension block, int bufferLength) {
		fBlock = block;
		fBufferLength = bufferLength;
	}

	public void write(BigInteger address, byte[] data) throws DebugException {
		// A write that does not follow the buffered bytes starts a new run.
		if (fBufferStart != null && !fBufferStart.add(BigInteger.valueOf(fBuffer.size())).equals(address)) {
			flush();
		}
		if (fBufferStart == null) {
			fBufferStart = address;
		}
		fBuffer.write(data, 0, data.length);
		if (fBuffer.size() >= fBufferLength) {
			flush();
		}
	}

	public void flush() throws DebugException {
		if (fBufferStart != null && fBuffer.size() > 0) {
			// setValue takes the offset from the block's base address.
			fBlock.setValue(fBufferStart.subtract(fBlock.getBigBaseAddress()), fBuffer.toByteArray());
		}
		fBuffer.reset();
		fBufferStart = null;
	}
}
