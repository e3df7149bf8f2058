/*
 * Builds the extra GDB server arguments for a launch configuration from its DDSC project. The
 * project is resolved from the configuration's project attribute and adapted to IDDSCProject.
 * Memory regions from MemRegionReader are emitted as -uMemRegion= arguments when the device
 * supports TrustZone or the project's rzone file exists. TrustZone devices then get a -uTz=
 * argument selecting secure or non-secure development. Before returning, the TrustZone build type
 * is reported through logUsage, and failures there are only logged.
 */
package com.velrator.cdt.ddsc.launch;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.contentgen.builder.DDSCInterlockBundleGenerator;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.launch.dsf.addgdbserverargs.extension.IGdbServerArgsExtension;
import com.velrator.hardwaredebug.utils.DebugOptionUtils;
import com.velrator.logging.reporter.IVelratorDataReporter;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * This class provides additional GDB server arguments (memory regions and
 * TrustZone development mode) for the launch configuration.
 *
 * <p>
 * DDSCGdbServerArgsExtension
 * </p>
 * 
 */
@SuppressWarnings("restriction")
public class DDSCGdbServerArgsExtension implements IGdbServerArgsExtension {

	private static final String MEM_REGION_GDBSERVER_CMD = "-uMemRegion="; //$NON-NLS-1$

	private static final String TZ_GDBSERVER_CMD = "-uTz="; //$NON-NLS-1$
	/**
	 * SSD is used for every TrustZone project that is not non-secure, flat projects included, as
	 * the branch below shows.
	 */
	private static final String TZ_SECURE_SOFTWARE_DEVELOPMENT = "SSD"; //$NON-NLS-1$
	private static final String TZ_NON_SECURE_SOFTWARE_DEVELOPMENT = "NSECSD"; //$NON-NLS-1$

	// Keys for the usage logging
	private static final String MAINKEY_PROJ = "Proj";
	private static final String SUBKEY_TZ = "TrustZone";
	private static final String CHILDKEY_DEBUGTYPE = "DebugType";

	@Override
	public String getGdbServerArgs(ILaunchConfiguration config) throws CoreException {

		IProject project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(config.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "")); //$NON-NLS-1$ //$NON-NLS-2$

		if (project == null) {
			throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
					"Project retrieved from " + config.getName() + " using attribute " + //$NON-NLS-1$ //$NON-NLS-2$
							"org.eclipse.cdt.launch.PROJECT_ATTR" + " is null")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		IDDSCProject ddscProject = Adapters.adapt(project, IDDSCProject.class);
		if (ddscProject == null) {
			throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
					"Unable to adapt " + project.getName() + "to a IDDSCProject")); //$NON-NLS-1$
		}

		StringBuilder gdbServerArguments = new StringBuilder();

		ConfigurationSettings settings = new ConfigurationSettings();
		settings.load(ddscProject);

		// Stays null without a device family context, which leaves only the TrustZone check to
		// decide whether regions are added.
		File rzoneFile = null;
		IDeviceFamilyContext familyContext = ddscProject.getDeviceFamilyContext();
		if (familyContext != null) {
			rzoneFile = DDSCInterlockBundleGenerator.getRzonePath(settings, familyContext).toFile();
		}

		// isTZDevice is evaluated first and can throw, so a missing FSP version aborts argument
		// building even when an rzone file exists.
		if ((DDSCLaunchUtils.isTZDevice(ddscProject)) || (rzoneFile != null && rzoneFile.exists())) {

			MemRegionReader memRegionReader = new MemRegionReader();
			List<MemRegionCommand> memRegionCommands = memRegionReader.getMemRegionCommands(config, project,
					ddscProject);

			for (MemRegionCommand memRegionCommand : memRegionCommands) {

				// An exempted region, one with no security attribute such as the whole-resource
				// regions of the rzone path, is marked e instead of a security value, so a FLASH
				// resource gives base:size:FLASH:e.
				gdbServerArguments.append(DebugOptionUtils.buildArg(MEM_REGION_GDBSERVER_CMD, memRegionCommand.getBase() + ":" //$NON-NLS-1$
						+ memRegionCommand.getSize() + ":" + memRegionCommand.getParent() //$NON-NLS-1$
						+ ":" + (memRegionCommand.isExemptedRegion() ? "e" : memRegionCommand.getSecurity().getValue()))); //$NON-NLS-1$ //$NON-NLS-2$

			}

		}

		// isTZDevice runs again here and in logTZUsage, each time loading the project settings
		// anew.
		if (DDSCLaunchUtils.isTZDevice(ddscProject)) {

			if (ddscProject.isNonSecureProject()) {

				gdbServerArguments.append(
						DebugOptionUtils.buildArg(TZ_GDBSERVER_CMD, TZ_NON_SECURE_SOFTWARE_DEVELOPMENT));
				
			} else {

				gdbServerArguments.append(DebugOptionUtils.buildArg(TZ_GDBSERVER_CMD, TZ_SECURE_SOFTWARE_DEVELOPMENT));

			}
		}		
		// Usage is reported for every project, with non-TrustZone projects reported as no_tz.
		logTZUsage(ddscProject);		
		
		return gdbServerArguments.toString();
	}
	
	/**
	 * Maps the project to one of four build types and reports it; a CoreException from isTZDevice
	 * or logUsage is logged and swallowed so argument building still returns its result.
	 */
	private void logTZUsage(IDDSCProject ddscProject)
	{
		try {

			String buildType = "no_tz";

			/*
			 *	"no_tz", "tz_secure" , "tz_nonsecure" or "tz_flat" 
			 */
			if (DDSCLaunchUtils.isTZDevice(ddscProject)) {

				// Secure is checked before non-secure, and a TrustZone project that is neither
				// counts as flat.
				if (ddscProject.isSecureProject())
					buildType = "tz_secure";
				else if (ddscProject.isNonSecureProject())
					buildType = "tz_nonsecure";
				else
					buildType = "tz_flat";
			}

			ddscProject.logUsage(BundleUtils.PLUGIN_ID, IVelratorDataReporter.AgreementType.Information.name(), MAINKEY_PROJ, SUBKEY_TZ,
					CHILDKEY_DEBUGTYPE, buildType);

		} catch (CoreException e) {
			BundleUtils.logException("Error logging TZ usage", e);
		}
	}

	

}
