package com.velrator.cdt.ddsc.launch;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.ddsc.coreutils.version.SemVersion;
import com.velrator.cdt.ddsc.ddsccommon.settings.IConfigurationSettingsProvider;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.DDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.ddsccore.internal.deviceinfosupport.IDDSCDeviceCapabilityDescriptor;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.packs.io.PackIOManagerFactory;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class provides a set of utils methods used to check validity of data
 * during launch process
 *
 * <p>
 * DDSCLaunchUtils
 * </p>
 * 
 */
public class DDSCLaunchUtils {

	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private DDSCLaunchUtils() {
		// this class is used only as utility, so no default constructor
		throw new IllegalStateException("DDSCLaunchUtils is a Utility class");
	}

	/**
	 * 
	 * @param ddscProject
	 *            the project whose target device is checked
	 * @return true if device support TrustZone
	 * @throws CoreException
	 *             when the project's FSP version is not installed
	 */
	public static boolean isTZDevice(IDDSCProject ddscProject) throws CoreException {

		ConfigurationSettings settings = new ConfigurationSettings();
		IConfigurationSettingsProvider settingsProvider = new ConfigurationSettingsProviderAdapter(settings);
		settings.load(ddscProject);

		// Both values come from the project's configuration settings, which load freshly on each
		// call.
		final String projectFSPVersion = settingsProvider.getSettingString("#FSPVersion#"); //$NON-NLS-1$
		final String projectDeviceName = settingsProvider.getSettingString("#TargetName#"); //$NON-NLS-1$

		IDeviceFamilyContext devFamilyContext = ddscProject.getDeviceFamilyContext();

		// check that FSP Version is installed for this Project
		if (!PackIOManagerFactory.getInstance().getPackManager(devFamilyContext).getFSPPackFilesVersions()
				.containsValue(projectFSPVersion)) {
			IStatus status = new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
					"No device description found in FSP version " + projectFSPVersion + " for project " //$NON-NLS-1$ //$NON-NLS-2$
							+ ddscProject.getName() +
							", check that FSP version " + projectFSPVersion + " is installed."); //$NON-NLS-1$ //$NON-NLS-2$
			BundleUtils.log(status);
			throw new CoreException(status);
		}

		// The descriptor is built for the project's device at the validated FSP version. Its
		// TrustZone flag is the result.
		IDDSCDeviceCapabilityDescriptor dcd = DDSCDeviceCapabilityDescriptor.createCapabilityDescriptor(
				devFamilyContext, SemVersion.getValidatedVersion(projectFSPVersion), projectDeviceName);

		return dcd.getTrustZoneSupport();
	}

}
