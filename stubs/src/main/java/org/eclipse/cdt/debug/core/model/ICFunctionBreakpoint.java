/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model.ICFunctionBreakpoint): a breakpoint set on a function. */
package org.eclipse.cdt.debug.core.model;

public interface ICFunctionBreakpoint extends ICLineBreakpoint {
}
