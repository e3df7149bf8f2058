/* Stand-in for the maker's common memory rendering component (com.velrator.common.debug.ui.memory.IAsyncMemoryRendering):
 * a memory rendering that updates itself in the background. Only the members that are called. */
package com.velrator.common.debug.ui.memory;

public interface IAsyncMemoryRendering {
	/** Whether an update of the rendering is still to be done. */
	boolean hasPendingUpdates();
}
