/*
 * Pairs a buffer start with a buffer size, keeping both strings exactly as given.
 */
package com.velrator.cdt.debug.rtos.external.extension;

public class BufferInfo implements IBufferInfo {
	private final String start;
	private final String size;

	public BufferInfo(String start, String size) {
		this.start = start;
		this.size = size;
	}
	
	@Override
	public String getBufferStart() {
		return start;
	}

	@Override
	public String getBufferSize() {
		return size;
	}

}
