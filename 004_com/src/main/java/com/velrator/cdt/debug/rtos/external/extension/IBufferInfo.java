/*
 * Read-only view of a buffer's start and size, both as strings.
 */
package com.velrator.cdt.debug.rtos.external.extension;

public interface IBufferInfo {
	public String getBufferStart();
	
	public String getBufferSize();
}
