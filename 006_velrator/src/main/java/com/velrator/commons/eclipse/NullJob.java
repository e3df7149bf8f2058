package com.velrator.commons.eclipse;

import com.velrator.commons.util.CommonUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

/**
 * A job that is always {@link Job#NONE} and throws upon its run
 * 
 */
public class NullJob extends Job {
    public NullJob() {
        super("NullJob");
        // A job that has never been scheduled is in state NONE.
        CommonUtil.assertTrue(getState() == Job.NONE);
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) {
        // run must never be reached, and scheduling this job fails an assertion.
        throw CommonUtil.assertFail();
    }
}
