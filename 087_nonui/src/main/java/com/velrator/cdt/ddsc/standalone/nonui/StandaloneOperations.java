/*
 * Runs the project-level command line operations: project content generation, smart bundle
 * generation, solution smart bundle generation and listing memory regions. Each public method
 * first checks that the project's configuration file exists. Failures are turned into an error
 * IStatus rather than thrown, and the elapsed time is logged under the command's name. Where a
 * ConsoleProgressMonitor is created, it is finished in a finally block so console progress output
 * ends even when generation fails. Both smart bundle paths run checkFspVersion before generating
 * anything.
 */
package com.velrator.cdt.ddsc.standalone.nonui;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IToolchainSettingsContributor;
import com.velrator.cdt.ddsc.contentgen.projectsettings.ToolchainSettingsContributorFactory;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCInterlockBundleGenerator;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCProjectBuilder;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DdscSolutionBundleGenerator;
import com.velrator.cdt.ddsc.internal.contentgen.utils.SecureBundleUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.utils.PlatformUtils;
import com.velrator.cdt.ddsc.internal.trustzone.api.FreeMarkerLinkerRegions;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//
// Class: StandaloneOperations
//
// Operations of the non UI part of the command line application.
//
@SuppressWarnings("restriction")
public class StandaloneOperations {

	private static final Logger logger = LoggerFactory.getLogger(StandaloneOperations.class);

	/**
	 * Folder under the project location that receives the solution bundle file.
	 */
	private static final String BUNDLE_BUILD_OUTPUT_FOLDER = "build"; //$NON-NLS-1$

	/**
	 * All methods are static, so instances are never needed.
	 */
	private StandaloneOperations() {
	}

	//
	// Method: generateProjectContent
	//
	// Parameters:
	// IDDSCProject ddscProject - Project context
	// Map<String,String> options - Map of command options and values.
	// PrintStreamWrapper printStream - Console output stream
	//
	// Return: IStatus - Status of the operation.
	//
	// Description:Generates the project content.
	//
	public static IStatus generateProjectContent(IDDSCProject ddscProject, Map<String, String> options,
			PrintStreamWrapper printStream) {
		long time = PlatformUtils.currentTimeMillis();
		IStatus status = Status.OK_STATUS;

		// A missing configuration file skips all generation and produces an error that names the
		// expected file.
		if (ddscProject.getConfigurationFile().isFile()) {
			ConsoleProgressMonitor monitor = new ConsoleProgressMonitor(
					Messages.StandaloneOperations_Monitor_GeneratingProjectContent, printStream);
			try {
				ConfigurationSettings settings = new ConfigurationSettings();
				// Settings must be loaded before the toolchain contributor applies them, and both
				// steps come before content generation.
				settings.load(ddscProject);

				IToolchainSettingsContributor toolchainSettingsContributor = ToolchainSettingsContributorFactory
						.getInstance().getToolchainSettingsContributor(ddscProject.getDeviceFamilyContext());
				toolchainSettingsContributor.applyToolchainSettings(ddscProject, settings);

				DDSCProjectBuilder builder = new DDSCProjectBuilder();

				// The "buildconfiguration" option picks the secure bundle path; when the option is
				// absent, null is passed to getSecureBundlePath.
				builder.generateContent(ddscProject, ddscProject.getLocation(),
						ddscProject.getSecureBundlePath(options.get("buildconfiguration")), monitor); //$NON-NLS-1$

				// When the project location contains a CMakeLists.txt file, changed components
				// give no info status and the result stays OK.
				boolean isCMakeProject = ddscProject.getLocation().append("CMakeLists.txt").toFile().isFile(); //$NON-NLS-1$
				if (builder.isComponentsChanged()) {
					if (!isCMakeProject) {
						status = Status.info(Messages.StandaloneOperations_Info_ComponentsChanged);
					}
				}
			} catch (CoreException e) {
				logger.error("Error generating project content", e); //$NON-NLS-1$
				status = Status
						.error(MessageFormat.format(Messages.StandaloneOperations_Error_ContentGenFailed, e.getMessage()));
			} finally {
				monitor.done();
			}
		} else {
			status = Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_ConfigFileNotFound,
					ddscProject.getConfigurationFile()));
		}

		// Logged on both the success and the error path, because it runs after the if/else.
		PlatformUtils.logElapsedTime(time, "generateProjectContentCmd"); //$NON-NLS-1$
		return status;
	}

	//
	// Method: generateSmartBundle
	//
	// Parameters:
	// IDDSCProject ddscProject - Project context
	// Map<String,String> options - Map of command options and values.
	// PrintStreamWrapper printStream - Console output stream
	//
	// Return: IStatus - Status of the operation.
	//
	// Description:Generates the smart bundle from the given executable file.
	//
	public static IStatus generateSmartBundle(IDDSCProject ddscProject, Map<String, String> options,
			PrintStreamWrapper printStream) {
		long time = PlatformUtils.currentTimeMillis();
		IStatus status = Status.OK_STATUS;

		if (ddscProject.getConfigurationFile().isFile()) {
			String exePath = options.get("executablefile"); //$NON-NLS-1$
			// The "executablefile" option must name an existing regular file; a missing option or
			// a directory leads to the ExecutableFileNotFound error.
			if (exePath != null && new File(exePath).isFile()) {
				// An unknown FSP version or a settings load failure stops the operation before the
				// progress monitor is created.
				status = checkFspVersion(ddscProject);
				if (status.isOK()) {
					ConsoleProgressMonitor monitor = new ConsoleProgressMonitor(
							Messages.StandaloneOperations_Monitor_GeneratingSmartBundle, printStream);
					try {
						DDSCInterlockBundleGenerator gen = new DDSCInterlockBundleGenerator(true);
						// Passes an empty extra-argument array and the project's user NSC API
						// paths, fetched with a null argument, together with the executable path.
						gen.generateContent(ddscProject, options.get("buildconfiguration"), new String[] {}, //$NON-NLS-1$
								new Path(exePath),
								ddscProject.getUserNscApiPaths(null), monitor);
					} catch (CoreException e) {
						logger.error("Error generating smart bundle", e); //$NON-NLS-1$
						status = Status.error(
								MessageFormat.format(Messages.StandaloneOperations_Error_SmartBundleGenFailed, e.getMessage()));
					} finally {
						monitor.done();
					}
				}
			} else {
				status = Status.error(MessageFormat
						.format(Messages.StandaloneOperations_Error_ExecutableFileNotFound, options.get("executablefile"))); //$NON-NLS-1$
			}
		} else {
			status = Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_ConfigFileNotFound,
					ddscProject.getConfigurationFile()));
		}
		PlatformUtils.logElapsedTime(time, "generateSmartBundleCmd"); //$NON-NLS-1$
		return status;
	}

	/**
	 * Returns OK unless the project's "#FSPVersion#" setting is a String that does not appear
	 * among the values of the family pack manager's FSP pack file versions. A missing or
	 * non-String value is accepted. A CoreException while loading the settings becomes a
	 * ProjectSettingsLoadFailed error.
	 */
	private static IStatus checkFspVersion(IDDSCProject ddscProject) {
		IStatus status = Status.OK_STATUS;
		long time = PlatformUtils.currentTimeMillis();
		try {
			ConfigurationSettings configSettings = new ConfigurationSettings();
			configSettings.load(ddscProject);

			Object propertyValue;
			if ((propertyValue = configSettings.getPropertyValue("#FSPVersion#")) instanceof String) { //$NON-NLS-1$
				String fspVersion = (String) propertyValue;
				// The lookup compares against the map's values, not its keys.
				if (!(PackIOManagerFactory.getInstance().getPackManager(ddscProject.getDeviceFamilyContext()).getFSPPackFilesVersions()
						.containsValue(fspVersion))) {
					status = Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_FspVersionNotFound,
							fspVersion));
				}
			}
		} catch (CoreException e) {
			logger.error("Error getting FSP version", e); //$NON-NLS-1$
			status = Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_ProjectSettingsLoadFailed, e.getMessage()));
		}
		PlatformUtils.logElapsedTime(time, "checkFspVersion"); //$NON-NLS-1$
		return status;
	}

	//
	// Method: generatePartition
	//
	// Parameters:
	// IDDSCProject ddscProject - Project context
	//
	// Return: IStatus - Status of the operation.
	//
	// Description:Lists the memory regions of the project with their sizes.
	//
	public static IStatus generatePartition(IDDSCProject ddscProject) {
		long time = PlatformUtils.currentTimeMillis();

		if (ddscProject.getConfigurationFile().isFile()) {
			// Copying into a HashMap means the listed regions come out in no fixed order.
			Map<String, FreeMarkerLinkerRegions.RegionData> regions = new HashMap<String, FreeMarkerLinkerRegions.RegionData>();
			try {
				Map<String, FreeMarkerLinkerRegions.RegionData> memRegions = SecureBundleUtils.getMemRegions(ddscProject);
				regions.putAll(memRegions);
			} catch (CoreException e) {
				logger.error("Error getting memory regions", e); //$NON-NLS-1$
				// This early return leaves out the elapsed-time log that the success path writes.
				return Status.error(
						MessageFormat.format(Messages.StandaloneOperations_Error_PartitionGenFailed, e.getMessage()));
			}
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, FreeMarkerLinkerRegions.RegionData> region : regions.entrySet()) {
				try {
					// Long.decode accepts decimal, 0x/# hex and leading-zero octal, so a region
					// "R" with size "0x8000" prints as "Region:R(32768)".
					sb.append("Region:%s(%d)".formatted(region.getKey(), Long.decode(region.getValue().getSize()))); //$NON-NLS-1$
					sb.append(System.lineSeparator());
				} catch (NumberFormatException e) {
					// A size that cannot be decoded is logged and the region is left out, while
					// the other regions are still listed.
					logger.error("Unable to extract memory region size for '{}' from '{}'", region.getKey(), region.getValue().getSize(), e); //$NON-NLS-1$
				}
			}

			PlatformUtils.logElapsedTime(time, "generatePartitionCmd"); //$NON-NLS-1$
			// The listing is returned as the message of an INFO status, even when it is empty.
			return Status.info(sb.toString());
		}
		return Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_ConfigFileNotFound,
				ddscProject.getConfigurationFile()));
	}

	//
	// Method: generateSolutionSmartBundle
	//
	// Parameters:
	// IDDSCProject ddscProject - Project context
	// PrintStreamWrapper printStream - Console output stream
	//
	// Return: IStatus - Status of the operation.
	//
	// Description:Generates the smart bundle of a solution project.
	//
	public static IStatus generateSolutionSmartBundle(IDDSCProject ddscProject, PrintStreamWrapper printStream) {
		long time = PlatformUtils.currentTimeMillis();
		IStatus status = Status.OK_STATUS;

		if (ddscProject.getConfigurationFile().isFile()) {
			// Only solution projects are accepted; otherwise the error message names the
			// configuration file.
			if (ddscProject.isSolutionProject()) {
				status = checkFspVersion(ddscProject);
				if (status.isOK()) {
					ConsoleProgressMonitor monitor = new ConsoleProgressMonitor(
							Messages.StandaloneOperations_Monitor_GeneratingSmartBundle, printStream);
					try {
						IPath solutionPath = ddscProject.getLocation()
								.append(CommonProjectUtils.getSolutionConfigurationFileName());
						// For a project named "demo", the bundle is written to
						// <location>/build/demo.sbd.
						IPath solutionBundlePath = ddscProject.getLocation().append(BUNDLE_BUILD_OUTPUT_FOLDER)
								.append(ddscProject.getName()).addFileExtension("sbd"); //$NON-NLS-1$
						DdscSolutionBundleGenerator generator = new DdscSolutionBundleGenerator();
						// Reads the solution configuration file from the project location and
						// writes the bundle to the path built above.
						generator.generateBundle(ddscProject.getDeviceFamilyContext(), solutionPath, solutionBundlePath);
					} catch (CoreException e) {
						logger.error("Error generating solution smart bundle", e); //$NON-NLS-1$
						status = Status.error(
								MessageFormat.format(Messages.StandaloneOperations_Error_SmartBundleGenFailed, e.getMessage()));
					} finally {
						monitor.done();
					}
				}
			} else {
				status = Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_NotSolutionProject,
						ddscProject.getConfigurationFile()));
			}
		} else {
			status = Status.error(MessageFormat.format(Messages.StandaloneOperations_Error_ConfigFileNotFound,
					ddscProject.getConfigurationFile()));
		}
		PlatformUtils.logElapsedTime(time, "generateSolutionSmartBundleCmd"); //$NON-NLS-1$
		return status;
	}
}
