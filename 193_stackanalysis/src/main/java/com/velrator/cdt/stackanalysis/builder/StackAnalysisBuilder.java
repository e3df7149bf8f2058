/*
 * Runs as an Eclipse project builder that turns the stack usage file produced for a CDT project's
 * active configuration into a CSV report beside it. build asks getStackFileNameFromProject for the
 * input path, imports it with a StackFileReader, and writes the report only when the import
 * reports success. The input path is built as the builder working directory plus the resolved
 * artifact name with a .sni extension.
 */
package com.velrator.cdt.stackanalysis.builder;

import com.velrator.cdt.stackanalysis.model.common.LocalMessages;
import com.velrator.cdt.stackanalysis.model.common.ShowMaxStackSizeInclude;
import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;
import com.velrator.cdt.stackanalysis.model.sni.StackFileReader;
import com.velrator.cdt.stackanalysis.ui.Activator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Build StackAnalysis report file
 *
 */
public class StackAnalysisBuilder extends IncrementalProjectBuilder
{
    /** The builder id */
    public final static String STACK_ANALYSIS_BUILDER_ID = "com.velrator.cdt.stackanalysis.builder";

    @Override
    protected IProject[] build(int kind, Map<String, String> args,
            IProgressMonitor monitor) throws CoreException {
        // A fresh reader is created on every build, so no parsed data carries over from an earlier
        // build.
        StackFileReader stackFileReader = new StackFileReader();
        stackFileReader.setShowRequiredStack(ShowMaxStackSizeInclude.NONE);
        String inputFilePath = getStackFileNameFromProject(getProject());
        // When path resolution failed, inputFilePath is empty and the report step is left to the
        // import result.
        if (stackFileReader.importStackFile(inputFilePath)) {
            // The dot searched for is the one before the sni extension, since every non-empty path
            // from getStackFileNameFromProject ends in .sni; for example, /ws/app/Debug/fw.sni
            // becomes /ws/app/Debug/fw, then gets the localized suffix and .csv.
            StringBuilder outputFilePath = new StringBuilder(inputFilePath.substring(0, inputFilePath.lastIndexOf('.')));
            outputFilePath.append(LocalMessages.Application_UnderscoreStackAnalysis).append(".csv");
            StackAnalysisUtilities.generateOutputFile(stackFileReader, outputFilePath.toString(), ShowMaxStackSizeInclude.NONE, false, new HashMap<>(), new HashMap<>());
        }
        // An empty array asks the platform for no resource deltas of other projects on the next
        // build.
        return new IProject[0];
    }

    /**
     * Returns an empty string when the project is null, has no CDT description, or its active
     * configuration is not managed-build; any exception is logged and also yields an empty string.
     */
    private String getStackFileNameFromProject(IProject project) {
        String stackFileName = "";
        if (null != project) {
            try {
                ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
                if (projDes != null) {
                    ICConfigurationDescription configurationDescription = projDes.getActiveConfiguration();
                    IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(configurationDescription);
                    if (configuration != null) {
                        String configDir = configurationDescription.getBuildSetting().getBuilderCWD().toOSString();
                        ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
                        String artifactName = configuration.getArtifactName();
                        // The artifact name may hold CDT build macros, which are expanded against
                        // the active configuration before use.
                        artifactName = varManager.resolveValue(artifactName, "", "", configurationDescription);
                        if (artifactName.isEmpty()) {
                            // Falls back to the project name when the resolved artifact name is
                            // empty.
                            artifactName = project.getName();
                        }
                        String stackFileNameFormat = String.format("%s%s%s.sni", configDir, File.separator, artifactName);
                        // Expands any Eclipse string variables left in the path; false means
                        // undefined variables do not raise an error.
                        stackFileName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(stackFileNameFormat, false);
                    }
                }
            } catch (Exception ex) {
                Activator.logError(ex.getMessage(), ex);
            }
        }
        return stackFileName;
    }
}
