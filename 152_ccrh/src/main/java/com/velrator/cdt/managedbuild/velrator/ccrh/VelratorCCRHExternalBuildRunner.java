/*
 * Adapts the shared external build runner for CC-RH configurations. It gates upload-data support
 * on the toolchain version and reports Velrator_CCRH as the toolchain id for the license check.
 * After a build it can write a common project file, but only when the common tool's outRcpc
 * boolean option is true. In that case an exporter is looked up in the Eclipse extension registry
 * and asked to write the file.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh;

import com.velrator.cdt.importexport.commonproject.cubesuiteexporter.ICubeSuiteProjectExporter;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorTcExternalBuildRunner;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;

/**
 * This class is used to modify build flow for CC-RH build. It will be called to execute in case if active
 * configuration is CC-RH build configuration.
 */
public class VelratorCCRHExternalBuildRunner extends VelratorTcExternalBuildRunner {
	private static final String EXPORTER_ATT = "exporter"; //$NON-NLS-1$
	private static final String EXPORTER_EXTENSION_ID = "com.velrator.cdt.importexport.commonproject.csExporter";//$NON-NLS-1$
	private static final String TOOLCHAINID_ATT = "toolchainId";//$NON-NLS-1$
	private static final String VELRATOR_CCRH = "Velrator_CCRH";//$NON-NLS-1$

	@Override
	protected boolean isSupportUploadData(IConfiguration configuration) {
		// Only a comparison result of exactly 1 counts as supported; every other result returns
		// false.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.02") == 1) {//$NON-NLS-1$
			return true;
		}
		return false;
	}

	@Override
	protected boolean exportCommonProjectFile(IProject project, IConfiguration config, IProgressMonitor monitor) {
		// A null project or configuration returns false before the monitor is converted, so done
		// is not called in that case.
		if ((project == null) || (config == null)) {
			return false;
		}
		SubMonitor subMonitor = SubMonitor.convert(monitor);
		// check the IOption of CC-RH
		if (isExportCommonProjectFile(config)) {
			ICubeSuiteProjectExporter exporter = getExporter();
			if (exporter != null) {
				// The file is placed inside the project's own folder and named after the project,
				// e.g. project demo gives demo.rcpc in the demo folder.
				String filePath = project.getLocation().append(project.getName()).addFileExtension("rcpc") //$NON-NLS-1$
						.toOSString();
				// The exporter's own success flag becomes the method's result.
				boolean fileExported = exporter.generateFile(project, filePath);
				subMonitor.done();
				return fileExported;
			}
		}
		// Reached when the option is off or no exporter is registered; nothing is written and
		// false is returned.
		subMonitor.done();
		return false;

	}

	/**
	 * Gives true only when the common tool holds the outRcpc option and its boolean value reads
	 * without error; a missing option or a logged BuildException gives false.
	 */
	private boolean isExportCommonProjectFile(IConfiguration config) {
		IOption opt = CCRHUtilities.getOptionByToolIdAndOptionId(config,
				"com.velrator.cdt.managedbuild.velrator.ccrh.base.common", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.outRcpc"); //$NON-NLS-1$
		if (opt != null) {
			try {
				return opt.getBooleanValue();
			} catch (BuildException e) {
				CCRHMBPluginUtils.logException("Error getting value of " + opt + " option", e); //$NON-NLS-1$
			}
		}
		return false;
	}

	/**
	 * Scans the registry on every call without caching, and returns null when no element matches
	 * or when creating the instance fails.
	 */
	private ICubeSuiteProjectExporter getExporter() {

		try {
			IConfigurationElement[] config = Platform.getExtensionRegistry()
					.getConfigurationElementsFor(EXPORTER_EXTENSION_ID);
			for (IConfigurationElement e : config) {
				// Several exporters may register under the same extension point; only the first
				// one whose toolchainId is Velrator_CCRH is used.
				if (VELRATOR_CCRH.equals(e.getAttribute(TOOLCHAINID_ATT))) {
					// The class named in the element's exporter attribute is instantiated through
					// the registry and used as the exporter.
					return (ICubeSuiteProjectExporter) e.createExecutableExtension(EXPORTER_ATT);
				}
			}
		} catch (InvalidRegistryObjectException | CoreException e) {
			CCRHMBPluginUtils.logException("Error getting exporter", e);//$NON-NLS-1$ // $NON-NLS-1$
		}
		return null;
	}

	@Nullable
	@Override
	protected String getLicenseCheckToolchainId() {
		// The same Velrator_CCRH id that selects the exporter is reported for the license check.
		return VELRATOR_CCRH;
	}

}
