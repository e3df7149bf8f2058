/*
 * Solution generation model for standalone use, built on AbstractDdscSgModel for a given family
 * id. Generation is delegated to StandaloneDdscGenericSolutionGenerator, which receives this
 * model. No debuggers are offered, and the toolchain map is filtered by the selected IDE project
 * type.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.projectgen.helper.ISolutionGeneration;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneDdscGenericSolutionGenerator;
import com.velrator.cdt.ddsc.projectwizard.model.AbstractDdscSgModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class StandaloneDdscSgModel extends AbstractDdscSgModel {

    public StandaloneDdscSgModel(String familyId) {
        super(familyId, false);
    }

    @Override
    public IStatus generate(IProgressMonitor monitor) {
        return StandaloneDdscGenericSolutionGenerator.generate(this, monitor);
    }

    @Override
    public List<String> getAvailableDebuggerIds() {
        // An empty list, so no debugger id or name (below) is ever offered.
        return Collections.emptyList();
    }

    @Override
    public List<String> getAvailableDebuggerNames() {
        return Collections.emptyList();
    }

    @Override
    public ISolutionGeneration debuggerName(String debuggerName) {
        // The name is ignored; returning this keeps fluent call chains working.
        return this;
    }

    @Override
    protected Map<String, String> getAvailableToolchainIdToNameMapInTheSystem() {
        // Read once so the same id is used for every toolchain tested.
        String ideProjectTypeId = ideProjectTypeId();
        // Keeps only toolchains available on standalone whose id or name equals the IDE project
        // type id; a toolchain that matches on neither field is left out.
        return fProjectGenerationUtils.getAvailableToolchainIdToNameMap(
                t -> t.isAvailableOnStandalone() &&
                        (t.getId().equals(ideProjectTypeId) ||
                         t.getName().equals(ideProjectTypeId)));
    }

}
