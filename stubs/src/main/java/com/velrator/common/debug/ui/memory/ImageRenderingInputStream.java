/* Stand-in for the maker's common debug UI (com.velrator.common.debug.ui.memory): an input stream
 * over the contents of a memory block, read from its start in chunks, that ends at the block's end
 * or at the first byte the target cannot read. */
package com.velrator.common.debug.ui.memory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.MemoryByte;

public class ImageRenderingInputStream extends InputStream {

	private static final int CHUNK_UNITS = 4096;

	private final IMemoryBlock block;
	private byte[] buffer = new byte[0];
	private int position;
	private BigInteger unitOffset = BigInteger.ZERO;
	private boolean end;

	public ImageRenderingInputStream(IMemoryBlock block) {
		this.block = block;
	}

	@Override
	public int read() throws IOException {
		if (position >= buffer.length && !fill()) {
			return -1;
		}
		return buffer[position++] & 0xFF;
	}

	private boolean fill() throws IOException {
		if (end) {
			return false;
		}
		try {
			if (block instanceof IMemoryBlockExtension) {
				IMemoryBlockExtension ext = (IMemoryBlockExtension) block;
				long units = CHUNK_UNITS;
				BigInteger length = ext.getBigLength();
				// A negative length means the block has no fixed end.
				if (length.signum() >= 0) {
					units = length.subtract(unitOffset).min(BigInteger.valueOf(CHUNK_UNITS)).longValue();
				}
				MemoryByte[] bytes = units > 0 ? ext.getBytesFromOffset(unitOffset, units) : new MemoryByte[0];
				int readable = 0;
				while (readable < bytes.length && bytes[readable].isReadable()) {
					readable++;
				}
				buffer = new byte[readable];
				for (int i = 0; i < readable; i++) {
					buffer[i] = bytes[i].getValue();
				}
				unitOffset = unitOffset.add(BigInteger.valueOf(units));
				end = readable < bytes.length || bytes.length == 0;
			} else {
				buffer = block.getBytes();
				end = true;
			}
		} catch (DebugException e) {
			throw new IOException(e.getMessage(), e);
		}
		position = 0;
		return buffer.length > 0;
	}
}
