/*
 * Runs an incremental build of the selected resource's default managed-build configuration with an
 * update-all-dependency mode turned on. execute takes the project explorer selection, turns a
 * translation unit into its resource, looks up the build info and builds that one configuration.
 * The mode is a flag in VelratorBuildState: it is set before the build and cleared after it, so
 * the build can see it. The command is enabled only while a Velrator project is selected.
 */
package com.velrator.cdt.managedbuild.velrator.ui.commands;

import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;
import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ui.utilities.VelratorUIUtilities;

import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.NullProgressMonitor;

public class UpdateDependencyScanHandler implements IHandler {

    @Override
    public void addHandlerListener(IHandlerListener handlerListener) {
        // Do nothing

    }

    @Override
    public void dispose() {
        // Do nothing

    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        Object item = VelratorUIUtilities.getSelectedItemOnProjectExplorer();
        if (item instanceof ITranslationUnit) {
            // A selected source file is swapped for its underlying resource so the build-info
            // lookup below can take it.
            item = ((ITranslationUnit) item).getResource();
        }

        if (item instanceof IResource) {
            IManagedBuildInfo info = ManagedBuildManager.getBuildInfo((IResource)item);
            IConfiguration config = null;
            // If there is no managed build info, config stays null and nothing is built.
            if (null != info) {
                config = info.getDefaultConfiguration();
            }

            if (null != config) {
                // The flag must be on before the build starts; it is cleared at the end of this
                // block, after the build returns or its exception is logged.
                VelratorBuildState.setUpdateAllDepenencyModeOn();
                IConfiguration[] cfgs = new IConfiguration[1];
                cfgs[0] = config;

                try {
                    // Builds only the default configuration, incrementally, with a
                    // NullProgressMonitor so no progress is shown.
                    ManagedBuildManager.buildConfigurations(
                            cfgs,
                            null,
                            new NullProgressMonitor(),
                            true,
                            IncrementalProjectBuilder.INCREMENTAL_BUILD);
                } catch (Exception exception) {
                    // A build failure is logged with an empty message and is not rethrown.
                    RTcMBUIPluginUtils.logException("", exception);
                }

                VelratorBuildState.removeUpdateAllDependencyMode();
            }

        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        return VelratorUIUtilities.isVelratorProjectSelected();
    }

    @Override
    public boolean isHandled() {
        return true;
    }

    @Override
    public void removeHandlerListener(IHandlerListener handlerListener) {
        // Do nothing
    }
}
