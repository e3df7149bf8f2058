/*
 * Acts as a project connection client that writes buildinfo.ipcf into the project's root folder.
 * It does so only when connection-file generation is enabled and the project uses the IAR_RX
 * compiler. The IProject overload adapts to IDDSCProject and delegates; the build-information
 * provider comes from ServiceCaller, and generate uses it to build and save the IPCF.
 * Workbench-file generation is gated by a constant and handed to an IdeProjectFileGenerator that
 * the subclass supplies.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformation;
import com.velrator.cdt.ddsc.project.IDDSCProjectBuildInformationProvider;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.BuildIpcf;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.IdeProjectFileGenerator;
import com.velrator.cdt.ddsc.projectconnection.extensionpoint.IProjectConnectionClient;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.ServiceCaller;

/**
 * IAR project and workbench file project connection client,
 * should be inherited 
 */
public abstract class AbstractIarProjectConnectionFilesGenerator implements IProjectConnectionClient {
    /** IAR generated build information file name */
    private static final String IAR_BUILD_IPCF = "buildinfo.ipcf"; //$NON-NLS-1$

    /**
     * The adapter lookup may return null, in which case the overload below returns without doing
     * anything.
     */
    public void projectContentUpdated(IProject project, boolean isGenerateConnectionFilesEnabled)
    {
        IDDSCProject ddscProject = project.getAdapter(IDDSCProject.class);

        projectContentUpdated(ddscProject, isGenerateConnectionFilesEnabled);
    }

    public void projectContentUpdated(IDDSCProject project, boolean isGenerateConnectionFilesEnabled)
    {
        if (project == null) {
            return;
        }

        /**
         * if we don't need to generate connection files
         */
        if (!isGenerateConnectionFilesEnabled) {
            return;  //no need to generate connection files
        }

        // callOnce runs generate only when a provider service is available; otherwise nothing is
        // written.
        if ((project.getCompilerType() == CompilerType.IAR_RX)) {
            ServiceCaller.callOnce(AbstractIarProjectConnectionFilesGenerator.class,
                IDDSCProjectBuildInformationProvider.class, buildInformationProvider -> generate(project, buildInformationProvider));
        }
    }

    /**
     * Generates the build information file of the project
     * @param project project information
     * @param buildInformationProvider build information provider
     */
    private void generate(IDDSCProject project,
           IDDSCProjectBuildInformationProvider buildInformationProvider)
    {

    	File ipcfFile = new File(project.getLocation().toFile(), IAR_BUILD_IPCF);

        try {
            // build information store
            IDDSCProjectBuildInformation buildInformation = buildInformationProvider
                    .getIDDSCProjectBuildInformation(project);

            // The device context is passed as a supplier rather than a value, and the IPCF is
            // tagged with the EWRX family type.
            new BuildIpcf(ipcfFile, buildInformation)
                .withDeviceContextSupplier(project::getDeviceFamilyContext)
                .withIdeProjectFamilyType(IdeProjectFamilyType.EWRX)
                .saveIpcf();

            if (GENERATE_WORKBENCH_FILES)
                generateIdeFiles(project, buildInformation);

        } catch (CoreException e) {
            // Failures are logged and not rethrown, so callers get no signal and the IPCF may not
            // have been written.
            ILog.get().error("Error in IAR RX project connection file", e);
        }
    }

    /**
     * While this is false, generate never reaches generateIdeFiles.
     */
    private final static boolean GENERATE_WORKBENCH_FILES = false;

    /**
     * Exports workbench files
     * @throws CoreException
     */
    protected void generateIdeFiles(IDDSCProject project, IDDSCProjectBuildInformation buildInformation) throws CoreException
    {
        // The generator comes from the subclass and runs with a NullProgressMonitor, so no
        // progress is reported.
        IdeProjectFileGenerator ideProjectFileGenerator = getIdeProjectFileGenerator(project, buildInformation);

        ideProjectFileGenerator.generate(new NullProgressMonitor());
    }


    /**
     * Returns specific implementation to generate needed files
     */
    protected abstract IdeProjectFileGenerator getIdeProjectFileGenerator(IDDSCProject project,
            IDDSCProjectBuildInformation buildInformation);

}
