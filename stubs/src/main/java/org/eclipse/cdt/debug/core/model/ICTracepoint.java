/* Stand-in for Eclipse CDT's debug model (org.eclipse.cdt.debug.core.model.ICTracepoint): a tracepoint: a line breakpoint that collects data and goes on. */
package org.eclipse.cdt.debug.core.model;

public interface ICTracepoint extends ICLineBreakpoint {
}
