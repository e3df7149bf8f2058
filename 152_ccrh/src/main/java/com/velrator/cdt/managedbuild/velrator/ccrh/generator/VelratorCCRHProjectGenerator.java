/*
 * Generates a CCRH executable managed-build project by extending the generic FreeMarker-based
 * generator with CCRH-specific steps. The constructor passes the fixed project type id to the base
 * class, which drives generation and calls the overrides here. The toolchain hook sets the
 * dependency mode, and the model hook adds the source folder name for templates.
 * generateProjectContents runs extra project setup once the base contents exist.
 * computeProgramName builds the path of the linked program from a configuration's output directory
 * and artifact name.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.settings.model.ICOutputEntry;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class VelratorCCRHProjectGenerator
        extends AbstractManagedBuildFMGenerator<VelratorCCRHProjectGenerationModel> {

    /**
     * Project type id handed to the base constructor, so every project made by this generator gets
     * this managed-build type.
     */
    public static final String EXECUTABLE_PROJECT_TYPE_ID = "com.velrator.cdt.managedbuild.velrator.ccrh.projectType"; //$NON-NLS-1$

    /**
     * Location of the configuration manifest template, given with a bundle: prefix rather than a
     * file system path.
     */
    public static final String EXECUTABLE_PROJECT_MANIFEST = "bundle:templates/configuration/manifestExecutedRH.xml"; //$NON-NLS-1$

    /**
     * FreeMarker model key under which templates find the source folder name.
     */
    private static final String ATTRIB_SOURCE_BASE = "ccrh.source"; //$NON-NLS-1$

    private static final String SOURCE_BASE_DEFAULT = "src"; //$NON-NLS-1$

    /**
     * @param manifestPath the path to the manifestComponent file
     * @param pgModel project generation model object
     * @param adapterFactory project generation model adapter factory instance
     */
    public VelratorCCRHProjectGenerator(String manifestPath, @NonNull VelratorCCRHProjectGenerationModel pgModel,
            @NonNull IManagedBuildProjectGenerationModelAdapterFactory<VelratorCCRHProjectGenerationModel> adapterFactory) {
        super(manifestPath, pgModel, EXECUTABLE_PROJECT_TYPE_ID, adapterFactory);
    }

    /**
     * Returns the OSGi bundle that loaded this class, found through FrameworkUtil.
     */
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(VelratorCCRHProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(@NonNull IConfiguration config) throws CoreException {
        super.setupToolchain(config);
        // Applied after the base toolchain setup, so the dependency mode is set on the
        // configuration the base class has already prepared.
        VelratorToolUtilities.configDependencyMode("ScanBuildDep", config); //$NON-NLS-1$
    }

    protected @NonNull String computeProgramName(IConfiguration config) {
        // Only the first output directory is used; with none, the path starts empty and ends up
        // holding just the artifact name.
        ICOutputEntry[] outPaths = config.getBuildData().getOutputDirectories();
        IPath programPath = outPaths.length > 0 ? outPaths[0].getFullPath() : Path.EMPTY;
        String artifactName = config.getArtifactName();
        ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
        try {
            // Expands build variables in the artifact name for this configuration; if expansion
            // fails, the error is logged and the unexpanded name is kept.
            artifactName = varManager.resolveValue(artifactName, "", "", //$NON-NLS-1$ //$NON-NLS-2$
                    ManagedBuildManager.getDescriptionForConfiguration(config));
        } catch (CdtVariableException e) {
            CCRHMBPluginUtils.logException("Error resolving program name", e); //$NON-NLS-1$
        }
        // Example: output directory /demo/Debug and artifact name app give /demo/Debug/app here,
        // then /demo/Debug/app.x after the next line.
        programPath = programPath.addTrailingSeparator().append(artifactName);
        programPath = programPath.addFileExtension("x"); //$NON-NLS-1$

        String path = programPath.toPortableString();
        // Keeps the NonNull return contract even if no portable string is produced.
        return path != null ? path : ""; //$NON-NLS-1$
    }

    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
            @Nullable IProgressMonitor pMonitor) throws CoreException {
        // Base contents are generated first, since the steps below work on the created project.
        super.generateProjectContents(project, model, pMonitor);
        VelratorToolUtilities.logProjectInfo(project, CCRHUtilities.getProjectLogData(project, null), false);
        // MISRA Support
        VelratorMisraUtilities.registerCustomBuilder(project);
        // register extended language mappings for C sources and headers
        Map<String, String> extLangsMap = new HashMap<>();
        // C sources and C headers both map to the same extended C language id.
        extLangsMap.put("org.eclipse.cdt.core.cSource", "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$ //$NON-NLS-2$
        extLangsMap.put("org.eclipse.cdt.core.cHeader", "com.velrator.cdt.managedbuild.velrator.core.extendc"); //$NON-NLS-1$ //$NON-NLS-2$
        VelratorToolUtilities.addExtendedLanguageMappingToProject(project, extLangsMap);
    }

    @Override
    protected void populateFreemarkerModel(@NonNull Map<String, Object> model) {
        super.populateFreemarkerModel(model);
        // Stored after the super call, so this value replaces any entry the base class put under
        // the same key.
        model.put(ATTRIB_SOURCE_BASE, SOURCE_BASE_DEFAULT);
    }

}
