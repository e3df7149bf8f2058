/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model): ICAddressBreakpoint. Only the members that are called. */
package org.eclipse.cdt.debug.core.model;

public interface ICAddressBreakpoint extends ICLineBreakpoint {
}

