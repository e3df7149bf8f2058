/*
 * Notified when a breakpoint problem marker is added or removed, with its error details.
 */
package com.velrator.cdt.dsf.gdb.service;

public interface IBreakpointProblemMarkerListener
{
    void breakpointProblemMarkerAdded(BreakpointErrorInfo e);

    void breakpointProblemMarkerRemoved(BreakpointErrorInfo e);
}
