/*
 * Scheduling rule that conflicts with and contains only itself, so jobs sharing one instance run
 * one at a time.
 */
package com.velrator.cdt.arm.debug.fault.model;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

public class FaultStatusJobMutexRule implements ISchedulingRule {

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
