/*
 * Supplies the CCRL-specific hooks of the external build runner. Upload-data support depends on
 * the toolchain version check. Exporting the common project file is gated by a boolean project
 * option and delegates to an exporter contributed through the extension registry, chosen by
 * matching the configuration's toolchain type. Toolchain validation builds on the base result by
 * also requiring the "velrator.dspasm" assembler toolchain whenever a DSP or FAA tool is enabled
 * on an OS that supports the DSP assembler.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorTcExternalBuildRunner;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;

public class VelratorCCRLExternalBuildRunner extends VelratorTcExternalBuildRunner
{

    /**
     * Attribute of an exporter contribution that names the class to instantiate.
     */
    private static final String EXPORTER_ATT = "exporter";
    /**
     * Attribute of an exporter contribution compared against the configuration's toolchain type.
     */
    private static final String TOOLCHAINID_ATT = "toolchainId";
    /**
     * Extension point whose contributions are scanned for exporters.
     */
    private static final String EXPORTER_EXTENSION_ID = "com.velrator.cdt.importexport.commonproject.csExporter";

    /* (non-Javadoc)
     * @see com.velrator.cdt.managedbuild.velrator.core.VelratorTcExternalBuildRunner#isSupportUploadData(org.eclipse.cdt.managedbuilder.core.IConfiguration)
     */
    @Override
    protected boolean isSupportUploadData(IConfiguration configuration)
    {
        // Only a result of exactly 1 counts as supported; any other value returns false.
        Integer valueInt = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.09");
        if (valueInt == 1)
        {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.velrator.cdt.managedbuild.velrator.core.VelratorTcExternalBuildRunner#exportCommonProjectFile(org.eclipse.core.resources.IProject, org.eclipse.cdt.managedbuilder.core.IConfiguration, org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected boolean exportCommonProjectFile(IProject project, IConfiguration config, IProgressMonitor monitor)
    {
        // A null project or configuration returns false without touching the progress monitor.
        if (project != null && config != null)
        {
            // SubMonitor.convert accepts a null monitor, so done() below can be called on every
            // path.
            SubMonitor subMonitor = SubMonitor.convert(monitor);

            if (isExportCommonProjectFile(config))
            {
                // The toolchain type is the key that selects the exporter contribution.
                String toolchainname = ToolchainInfoStore.getToolchainType(config);
                ICubeSuiteProjectExporter exporter = getExporter(toolchainname);
                if (exporter != null)
                {
                    // The file takes the project's name inside the project's location, so a
                    // project named Foo at /ws/Foo is written to /ws/Foo/Foo.rcpc.
                    String filePath = project.getLocation().append(project.getName()).addFileExtension("rcpc").toOSString();
                    boolean fileExported = exporter.generateFile(project, filePath);
                    subMonitor.done();
                    return fileExported;
                }
            }

            // Reached when the export option is off or no exporter matches the toolchain.
            subMonitor.done();
            return false;
        }
        return false;
    }

    /**
     * Reads the outRcpc boolean option; any exception while looking it up or reading it is logged
     * and treated as false.
     */
    private boolean isExportCommonProjectFile(IConfiguration config)
    {
        IOption opt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.outRcpc");
        try
        {
            return Boolean.TRUE.equals(opt.getBooleanValue());
        }
        catch (Exception e)
        {
            RCommonImporterPlugin.logException(e);
            return false;
        }
    }

    /**
     * Returns a new exporter instance from the first contribution whose toolchainId equals the
     * given id, or null when none matches or creation fails.
     */
    private ICubeSuiteProjectExporter getExporter(String toolchainId)
    {
        try
        {
            IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(EXPORTER_EXTENSION_ID);
            for (IConfigurationElement iConfigurationElement : config)
            {
                if (toolchainId.equals(iConfigurationElement.getAttribute(TOOLCHAINID_ATT)))
                {
                    return (ICubeSuiteProjectExporter) iConfigurationElement.createExecutableExtension(EXPORTER_ATT);
                }
            }
        }
        catch (Exception e)
        {
            RCommonImporterPlugin.logException(e);
        }
        return null;
    }

    @Override
    protected IStatus validateToolchain(IConfiguration configuration)
    {
        // The extra checks run only when the base result is the shared OK_STATUS instance
        // (identity comparison); any other status is returned unchanged.
        IStatus status = super.validateToolchain(configuration);
        if (status == Status.OK_STATUS)
        {
            try
            {
                ITool dspTool = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.dsp");
                ITool faaTool = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.faa");

                // Either tool counts only if it exists in the configuration and is enabled.
                boolean isDspOrFaaToolEnabled = (dspTool != null && dspTool.isEnabled()) || (faaTool != null && faaTool.isEnabled());
                // The error is raised only when all three conditions hold: the OS supports the DSP
                // assembler, a DSP or FAA tool is enabled, and the "velrator.dspasm" assembler
                // toolchain is not enabled.
                if (CCRLUtilities.isOSSupportDSPAssembler() && isDspOrFaaToolEnabled && !isAsmToolchainEnabled("velrator.dspasm"))
                {
                    return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.velrator.ccrl", Messages.VelratorCCRLExternalBuildRunner_Message_MissingDspTool);
                }
            }
            catch (Exception e)
            {
                // A failure during this check is logged and the base OK status is returned.
                CCRLMBPluginUtils.logException("Error validating assembler tool", e);
            }
        }
        return status;
    }

    @Override
    protected @Nullable
    String getLicenseCheckToolchainId()
    {
        // Toolchain id passed to the license check.
        return "Velrator_CCRL";
    }

}
