/* Stand-in for Eclipse CDT's debug core (org.eclipse.cdt.debug.core.model.provisional.IMemorySpaceAwareMemoryBlockRetrieval):
 * a memory block retrieval that knows memory spaces; the type adapter factories register under. Only the members
 * that are called. */
package org.eclipse.cdt.debug.core.model.provisional;

import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;

public interface IMemorySpaceAwareMemoryBlockRetrieval extends IMemoryBlockRetrievalExtension {
}
