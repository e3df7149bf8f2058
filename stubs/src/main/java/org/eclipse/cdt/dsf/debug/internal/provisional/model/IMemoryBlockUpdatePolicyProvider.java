/* Stand-in for Eclipse CDT DSF's memory block update policy (org.eclipse.cdt.dsf.debug.internal.provisional.model.IMemoryBlockUpdatePolicyProvider):
 * a memory block whose cached contents can be dropped. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.provisional.model;

public interface IMemoryBlockUpdatePolicyProvider {
	/** Drops the cached contents, so the next read goes to the target. */
	void clearCache();
}
