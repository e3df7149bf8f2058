/*
 * Picks the make targets an external build passes to the builder for each build kind, using the
 * builder's own target settings.
 */
package com.velrator.cdt.managedbuild.core;

import org.eclipse.cdt.managedbuilder.core.ExternalBuildRunner;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.utils.CommandLineUtil;
import org.eclipse.core.resources.IncrementalProjectBuilder;

public class ExternalBuildRunnerFix extends ExternalBuildRunner {
    @Override
    protected String[] getTargets(int kind, IBuilder builder) {
        String targets = ""; //$NON-NLS-1$

        // A full build reuses the incremental target; any other kind keeps the empty string.
        switch (kind) {
            case IncrementalProjectBuilder.AUTO_BUILD:
                targets = builder.getAutoBuildTarget();
                break;
            case IncrementalProjectBuilder.CLEAN_BUILD:
                targets = builder.getCleanBuildTarget();
                break;
            case IncrementalProjectBuilder.FULL_BUILD:
            case IncrementalProjectBuilder.INCREMENTAL_BUILD:
                targets = builder.getIncrementalBuildTarget();
                break;
        }

        // The target setting is split into separate arguments, so "clean all" yields two targets.
        return CommandLineUtil.argumentsToArray(targets);
    }
}
