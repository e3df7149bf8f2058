/*
 * Generates a CCRX library project by extending the shared AbstractManagedBuildFMGenerator. After
 * the parent sets up the toolchain, it sets the dependency mode, creates the main
 * project-generator node and disables all help books. After the parent generates the contents, it
 * logs project info, registers the MISRA builder and maps CDT's C and C++ content types to
 * extended languages. Each override calls the parent first, so these steps act on the
 * configuration and project the parent has already set up.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.helpbook.CHelpBookManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class CCRXLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<CCRXProjectGenerationModel> {

    /**
     * Manifest path for library projects, addressed inside the bundle.
     */
    public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/configuration/manifestLibraryRX.xml";

    public CCRXLibraryProjectGenerator(String manifestPath, @NonNull CCRXProjectGenerationModel pgModel,
            @NonNull IManagedBuildProjectGenerationModelAdapterFactory<CCRXProjectGenerationModel> adapterFactory) {
        // The project type id is fixed, so only the manifest, model and adapter factory vary
        // between instances.
        super(manifestPath, pgModel, "com.velrator.cdt.managedbuild.velrator.ccrx.projectType", adapterFactory);
    }

    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(CCRXLibraryProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(@NonNull IConfiguration config) throws CoreException {
        super.setupToolchain(config);

        // The configuration's owner project is used for both the node and the help books, so the
        // configuration must belong to a project.
        VelratorToolUtilities.configDependencyMode("ScanBuildDep", config);
        VelratorBuildUtilities.createMainPGNode(config.getOwner().getProject(), "com.velrator.cdt.managedbuild.velrator.ccrx");

        CHelpBookManager helpBook = new CHelpBookManager(config.getOwner().getProject());
        helpBook.setDisabledAllHelpBooks();
    }

    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model,
            @Nullable IProgressMonitor pMonitor) throws CoreException {
        // Parent generation runs first, so the logging, builder registration and language mapping
        // below apply to a project that already has its contents.
        super.generateProjectContents(project, model, pMonitor);

        // Record information for the project in a log msg.
        VelratorToolUtilities.logProjectInfo(project, CCRXUtilities.getProjectLogData(project, null), false);

        // Register the MISRA Builder
        VelratorMisraUtilities.registerCustomBuilder(project);

        // Add the extended Language mapping
        Map<String, String> extLangsMap = new HashMap<>();
        // C source and header content types map to extendc; C++ source and header map to
        // extendcpp.
        extLangsMap.put("org.eclipse.cdt.core.cSource", "com.velrator.cdt.managedbuild.velrator.core.extendc");
        extLangsMap.put("org.eclipse.cdt.core.cxxSource", "com.velrator.cdt.managedbuild.velrator.core.extendcpp");
        extLangsMap.put("org.eclipse.cdt.core.cHeader", "com.velrator.cdt.managedbuild.velrator.core.extendc");
        extLangsMap.put("org.eclipse.cdt.core.cxxHeader", "com.velrator.cdt.managedbuild.velrator.core.extendcpp");
        VelratorToolUtilities.addExtendedLanguageMappingToProject(project, extLangsMap);
    }

}
