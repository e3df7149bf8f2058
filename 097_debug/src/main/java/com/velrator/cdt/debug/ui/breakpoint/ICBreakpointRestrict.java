package com.velrator.cdt.debug.ui.breakpoint;

import org.eclipse.cdt.dsf.debug.service.IDsfBreakpointExtension;

/**
 * This interface is used for all the data structures that has a field
 * <code>restricted</code>.
 *
 */
public interface ICBreakpointRestrict extends IDsfBreakpointExtension {

	/**
	 * @return whether this attribute has effect on the breakpoint (as set by
	 *         {@link #setRestricted(boolean)})
	 */
	public boolean isRestricted();

	/**
	 * Sets whether the breakpoint is a restricted breakpoint. The effect of this
	 * attribute is defined by the implementer of this interface.
	 *
	 * @param restrict the restrict attribute to set
	 */
	public void setRestricted(boolean restrict);

	// Default method implementation so that existing implementers
	// do not break when this method is added.

	/**
	 * Used for Restricted Breakpoints. Used for changing the restricted setting
	 * for the thread.
	 *
	 * @return <code>false</code> by default if not overridden by
	 *         individual implementers.
	 */
	public default boolean isRestrictedThread() {
		// Returns false unless an implementer overrides it, so implementers written before this
		// method was added still compile.
		return false;
	}
}
