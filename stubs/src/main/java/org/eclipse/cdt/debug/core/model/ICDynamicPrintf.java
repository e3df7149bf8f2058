/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model.ICDynamicPrintf): a dynamic printf: a line breakpoint that prints and goes on. */
package org.eclipse.cdt.debug.core.model;

public interface ICDynamicPrintf extends ICLineBreakpoint {
}
