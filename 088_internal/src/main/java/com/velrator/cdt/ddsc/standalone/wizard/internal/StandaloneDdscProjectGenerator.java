/*
 * Adapts the standalone project generation to the IGenerator interface. The constructor copies the
 * given settings map into its own ConfigurationSettings and keeps the target project; each
 * generate call then builds a StandaloneProjectGenerator from these and runs it with the supplied
 * progress monitor.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.projectgen.standalone.StandaloneProjectGenerator;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.tools.templates.core.IGenerator;

public class StandaloneDdscProjectGenerator implements IGenerator {

    private final ConfigurationSettings settings = new ConfigurationSettings();
    private final IDDSCProject ddscProject;

    public StandaloneDdscProjectGenerator(@NonNull final IDDSCProject project, @NonNull final Map<String, Object> settings) {
        // Values are set on a ConfigurationSettings owned by this instance, so generation reads
        // them from that object rather than from the caller's map.
        this.settings.setPropertyValues(settings);
        ddscProject = project;
    }


    @Override
    public void generate(IProgressMonitor monitor) throws CoreException {
        // A new StandaloneProjectGenerator is created on every call, so repeated calls share no
        // generator state apart from the settings object and project.
        StandaloneProjectGenerator standaloneProjectGenerator = new StandaloneProjectGenerator(settings, ddscProject);
        standaloneProjectGenerator.generateStandaloneProject(monitor);
    }
}
