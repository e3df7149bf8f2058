/*
 * Marks eventpoint targets used for tracing; it adds nothing to the base contract.
 */
package com.velrator.cdt.debug.ui.eventpoints;

public interface ITraceEventpointTarget extends IEventpointTarget
{
}
