/*
 * Generates an RX library project from a template manifest and then adjusts each configuration's
 * toolchain. After the base toolchain setup, shared PluginUtils helpers adjust includes, toolchain
 * options and macros for C or C++. The model's toolchain instance is then stored in the
 * configuration. Project info is logged once the project contents are generated.
 */
package com.velrator.cdt.managedbuild.gcc.rx.projectgenerator;

import com.velrator.cdt.managedbuild.core.projectgenerator.AbstractManagedBuildFMGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModelAdapterFactory;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class RXLibraryProjectGenerator extends AbstractManagedBuildFMGenerator<RXProjectGenerationModel> {

    /**
     * A manifest path with a bundle: prefix, for use as the constructor's manifestPath argument.
     */
    public static final String LIBRARY_PROJECT_MANIFEST = "bundle:templates/ExampleCLibraryProject/manifest.xml"; //$NON-NLS-1$

    public RXLibraryProjectGenerator(String manifestPath, @NonNull RXProjectGenerationModel pgModel, @NonNull IManagedBuildProjectGenerationModelAdapterFactory<RXProjectGenerationModel> adapterFactory) {
        super(manifestPath, pgModel, "com.velrator.cdt.managedbuild.gcc.rx.projectType.lib.update", adapterFactory); //$NON-NLS-1$
    }

    /**
     * Returns the OSGi bundle that loaded this class.
     */
    protected Bundle getSourceBundle() {
        return FrameworkUtil.getBundle(RXLibraryProjectGenerator.class);
    }

    @Override
    protected void setupToolchain(IConfiguration config) throws CoreException {

        super.setupToolchain(config);
        // A BuildException from any of the three calls is logged, and the calls after the failing
        // one are not made. The toolchain info below is still saved.
        try {
            PluginUtils.removeIncludes(config, fPgModel.isCppProject());
            PluginUtils.setOptionsForToolchain(config);
            PluginUtils.addMacro(config, fPgModel.isCppProject());
        } catch (BuildException e) {
            RxGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
        }
        /* save the toolchain info to the configuration */
        IToolchainInstance toolchainInstance = fPgModel.getToolchainInstance();
        // Assert.isNotNull throws AssertionFailedException when the model has no toolchain
        // instance, so one must be set before generation.
        Assert.isNotNull(toolchainInstance);
        ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);
    }

    @Override
    public void generateProjectContents(@NonNull IProject project, @NonNull Map<String, Object> model, @Nullable IProgressMonitor pMonitor) throws CoreException {
        // Logging runs only if the base generation returns without throwing.
        super.generateProjectContents(project, model, pMonitor);
        PluginUtils.logProjectInfo(project, false);
    }
}
