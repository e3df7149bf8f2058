/*
 * Build runner for the CCRX toolchain that adjusts the shared Velrator runner. Upload data is
 * allowed only when the toolchain version comparison against v3.02 returns 1. A common project
 * file can be exported: when the configuration's outRcpc option is set, an exporter is looked up
 * in the extension registry by toolchain type and writes <project>.rcpc into the project folder.
 * Toolchain validation adds a DSP assembler check on top of the base result, and a fixed id is
 * supplied for the license check.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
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

public class VelratorCCRXExternalBuildRunner extends VelratorTcExternalBuildRunner {

	/**
	 * Extension point whose contributions map a toolchainId attribute to an exporter class given
	 * in the exporter attribute.
	 */
	private static final String EXPORTER_EXTENSION_ID = "com.velrator.cdt.importexport.commonproject.csExporter"; //$NON-NLS-1$
	private static final String TOOLCHAINID_ATT = "toolchainId"; //$NON-NLS-1$
	private static final String EXPORTER_ATT = "exporter"; //$NON-NLS-1$

	@Override
	protected boolean isSupportUploadData(IConfiguration configuration) {
		// Only a comparison result of exactly 1 counts as supported; any other result turns upload
		// off.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.02") == 1) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean exportCommonProjectFile(IProject project, IConfiguration config, IProgressMonitor monitor) {
		// Without a project or configuration there is nothing to export, and the monitor is not
		// touched.
		if (project == null || config == null) {
			return false;
		}

		// SubMonitor.convert also accepts a null monitor; done() is called on both exit paths
		// below.
		SubMonitor subMonitor = SubMonitor.convert(monitor);

		if (isExportCommonProjectFile(config)) {
			String toolchainname = ToolchainInfoStore.getToolchainType(config);
			ICubeSuiteProjectExporter exporter = getExporter(toolchainname);
			if (exporter != null) {
				// For example, a project named demo located at /ws/demo gives /ws/demo/demo.rcpc.
				String filePath = project.getLocation().append(project.getName())
						.addFileExtension("rcpc").toOSString();
				// The result is the exporter's own success flag; when no exporter is found, the
				// method falls through to false.
				boolean fileExported = exporter.generateFile(project, filePath);
				subMonitor.done();
				return fileExported;
			}
		}
		subMonitor.done();
		return false;
	}

	private boolean isExportCommonProjectFile(IConfiguration config) {
		// Any exception while reading the option is logged and treated as "do not export",
		// including one caused by a missing option.
		IOption opt = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.outRcpc");
		try {
			return Boolean.TRUE.equals(opt.getBooleanValue());
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
		return false;
	}


	private ICubeSuiteProjectExporter getExporter(String toolchainId) {
		try {
			// Contributions are scanned in registry order, and the first one whose toolchainId
			// equals the given id is instantiated. No match, or any failure including a null id,
			// logs the problem and yields null.
			IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(EXPORTER_EXTENSION_ID);
			for (IConfigurationElement iConfigurationElement : config) {
				if (toolchainId.equals(iConfigurationElement.getAttribute(TOOLCHAINID_ATT))) {
					return (ICubeSuiteProjectExporter) iConfigurationElement.createExecutableExtension(EXPORTER_ATT);
				}
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
		return null;
	}

	@Override
	protected IStatus validateToolchain(IConfiguration configuration) {
		IStatus status = super.validateToolchain(configuration);
		// The result is compared by identity with the OK_STATUS singleton, so the DSP check runs
		// only when the base check returned that exact object.
		if (status == Status.OK_STATUS) {
			try {
				ITool dspTool = VelratorToolUtilities.getToolBySuperClassId(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.base.dsp");
				// The error is raised only when the OS supports the DSP assembler, the DSP tool
				// exists and is enabled, but the "velrator.dspasm" assembler toolchain is not
				// enabled.
				if (CCRXUtilities.isOSSupportDSPAssembler() && dspTool != null && dspTool.isEnabled() && !isAsmToolchainEnabled("velrator.dspasm")) {
					// The error carries this plugin's id and the localized missing-DSP-tool text.
					return new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.velrator.ccrx", Messages.VelratorCCRXExternalBuildRunner_Message_MissingDspTool);
				}
			} catch (Exception e) {
				// If the check throws, it is logged and the base status is returned unchanged.
				CCRXMBPluginUtils.logException("Error validating assembler tool", e);
			}
		}
		return status;
	}

	@Override
	protected @Nullable String getLicenseCheckToolchainId() {
		// The fixed toolchain id that this runner hands to the base runner's license check.
		return "Velrator_RXC";
	}

}
