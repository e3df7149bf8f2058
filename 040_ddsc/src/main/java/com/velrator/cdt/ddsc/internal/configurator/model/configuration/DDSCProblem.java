/*
 * Presents one problem found in the configuration: its constraint supplies the id and display, and
 * its module supplies the container id and display. getResolutions walks the configuration's
 * module references to find the constraint definitions that can resolve the problem.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpProblemReference;

import java.util.ArrayList;
import java.util.List;

public class DDSCProblem
{
    /**
     * Kept so that getResolutions can search every module reference in the configuration.
     */
    private SwpConfiguration fConfig;

    private SwpProblemReference fProblemReference;

    public DDSCProblem(SwpConfiguration configuration, SwpProblemReference problemReference) {
        this.fConfig = configuration;
        this.fProblemReference = problemReference;
    }

    public String getId() {
        return fProblemReference.getConstraint().getId();
    }

    public DDSCResolution[] getResolutions() {
        List<DDSCResolution> resolutions = new ArrayList<>();

        // Only references whose id equals the problem's module id are used. If several references
        // share that id, their resolutions are each added, so the result can contain repeats.
        for (SwpModuleReference ref : fConfig.findAllModuleReferences()) {
            if (fProblemReference.getModule().getId().equals(ref.getId())) {
                // Constraints are looked up on the referenced module's factory. A constraint
                // matches by id, and each of its resolutions is bound to the referenced module,
                // which apply later uses as the starting point for property paths.
                for (SwpConstraint constraint : ref.getModule().getFactory().getConstraints()) {
                    if (fProblemReference.getConstraint().getId().equals(constraint.getId())) {
                        for (SwpResolution resolution : constraint.getResolutions()) {
                            resolutions.add(new DDSCResolution(ref.getModule(), resolution));
                        }
                    }
                }
            }
        }

        // Empty when no reference or constraint matches.
        return resolutions.toArray(new DDSCResolution[resolutions.size()]);
    }

    public String getDisplay() {
        return fProblemReference.getConstraint().getDisplay();
    }

    public String getContainerId() {
        return fProblemReference.getModule().getId();
    }

    public String getContainerDisplay() {
        return fProblemReference.getModule().getDisplay();
    }
}
