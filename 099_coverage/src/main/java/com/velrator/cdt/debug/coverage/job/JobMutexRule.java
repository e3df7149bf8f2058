/*
 * Scheduling rule that conflicts with and contains only the very same instance. Jobs sharing one
 * JobMutexRule therefore run one at a time.
 */
package com.velrator.cdt.debug.coverage.job;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class JobMutexRule implements ISchedulingRule {

    @Override
    public boolean isConflicting(ISchedulingRule rule) {
        if (rule == this) {
            return true;
        }

        return false;
    }

    @Override
    public boolean contains(ISchedulingRule rule) {
        if (rule == this) {
            return true;
        }

        return false;
    }
}
