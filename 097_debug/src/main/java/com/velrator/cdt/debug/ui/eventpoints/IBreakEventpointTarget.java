package com.velrator.cdt.debug.ui.eventpoints;

/**
 * Eventpoint target carrying breakpoint specific data.
 */
public interface IBreakEventpointTarget extends IEventpointTarget
{
}
