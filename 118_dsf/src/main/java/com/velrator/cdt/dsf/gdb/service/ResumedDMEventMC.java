package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.datamodel.AbstractDMEvent;
import org.eclipse.cdt.dsf.debug.service.IRunControl;

/**
 * Resume event for one execution context, exposed through the IResumedDMEventMC type.
 */
public class ResumedDMEventMC extends AbstractDMEvent<IRunControl.IExecutionDMContext> implements IResumedDMEventMC {

    /**
     * Constructor for the resume event. 
     * 
     * @param ctx
     *            The execution context of the event. See
     *            {@link AbstractDMEvent#getDMContext()}.
     */
    public ResumedDMEventMC(IRunControl.IExecutionDMContext ctx) {
        super(ctx);
    }
}
