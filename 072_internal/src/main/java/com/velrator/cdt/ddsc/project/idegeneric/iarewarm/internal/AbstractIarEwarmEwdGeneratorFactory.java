/*
 * Fills an EWD debugger-settings document, loaded from a template URL that each subclass supplies,
 * with C-SPY options taken from the project generation settings. The constructor gives the base
 * factory two things: a lambda that builds a SettingsApplier for each project, and a function that
 * names the output file. The base class drives loading and writing. SettingsApplier reads the
 * device-family IDE settings and facts about the target device. It writes every option through one
 * OptionSetter bound to the document root, so a later write to the same option replaces an earlier
 * one.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.IarConstants.DPM_MACRO_FILE_NAME;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.IarConstants.EWD_FILE_EXTENSION;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.IarConstants.PROJ_DIR;
import static com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.IarEwarmProjectGenUtils.getSecureProjectConfig;

import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings.DebugDevice;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Abstract Factory for generating IAR/EWARM-specific EWD files. Specific variants extend this class
 * to provide the appropriate EWD template.
 */
abstract class AbstractIarEwarmEwdGeneratorFactory extends AbstractIdeProjectJaxbFileGeneratorFactory<Project> {

	/**
	 * Located in this bundle when the class loads; the EWD factory binds against the same EWP
	 * schema resource that the EWP factory uses.
	 */
	private static final URL SCHEMA = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/iar_ewarm_ewp.xsd")); //$NON-NLS-1$

	private static final String OPT_RESET_CPU_START = "--drv_reset_to_cpu_start"; //$NON-NLS-1$

	/**
	 * Target device names that start with any of these prefixes are left out of the
	 * partition-macro step in apply, even when the device supports TrustZone.
	 */
	private static final Set<String> DPM_NON_PARTICIPANTS = Set.of(
			"R7FA4E2", //$NON-NLS-1$
			"R7FA6E2", //$NON-NLS-1$
			"R7FA4T1", //$NON-NLS-1$
			"R7FA6T3"); //$NON-NLS-1$

	protected AbstractIarEwarmEwdGeneratorFactory(URL templateUrl) {
		// The applier lambda creates a new SettingsApplier on every generation call, so the
		// factory keeps no per-project state.
		super(SCHEMA, templateUrl, Project.class,
				(project, settings) -> new SettingsApplier(project, settings).apply(),
				AbstractIarEwarmEwdGeneratorFactory::getRelativePath,
				false);
	}

	/**
	 * A project named blinky yields the relative path blinky.ewd.
	 */
	private static IPath getRelativePath(IIdeProjectGenSettings settings) {
		return new Path(settings.getName() + "." + EWD_FILE_EXTENSION); //$NON-NLS-1$
	}

	private static class SettingsApplier {
		private final IIdeProjectGenSettings fSettings;
		private final OptionSetter fOptSetter;

		public SettingsApplier(Project root, IIdeProjectGenSettings settings) {
			fSettings = settings;
			fOptSetter = new OptionSetter(root);
		}

		public void apply() throws CoreException {
			IDeviceFamilyIdeSettings deviceFamilyIdeSettings = fSettings.getDeviceFamilyIdeSettings();

			fOptSetter.set(SettingsName.C_SPY, OptionName.USE_FLASH_LOADER, deviceFamilyIdeSettings.isFlashLoaderEnabled());

			// Each macro file that is present also turns on the macro override; a null value
			// leaves the template's macro options as they were.
			String macFile = deviceFamilyIdeSettings.getDebugMacroFile();
			if(macFile != null) {
				fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_OVERRIDE, true);
				fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_FILE, new String[] {macFile});
			}

			String macFile2 = deviceFamilyIdeSettings.getDebugMacroFile2();
			if(macFile2 != null) {
				fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_OVERRIDE, true);
				fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_FILE_2, new String[] {macFile2});
			}

			DebugDevice debugDevice = deviceFamilyIdeSettings.getDefaultDebugDevice();
			String debugDeviceDriver = getDebugDriver(debugDevice);
			if(debugDeviceDriver != null) {
				fOptSetter.set(SettingsName.C_SPY, OptionName.OC_DYN_DRIVER_LIST, new String[] {debugDeviceDriver});
			}

			// The reset-to-CPU-start flag always comes first, followed by the device family's own
			// extra options in their given order, and the extra-options checkbox is always
			// enabled.
			List<String> extraDebugOptions = new ArrayList<String>();
			extraDebugOptions.add(OPT_RESET_CPU_START);
			extraDebugOptions.addAll(deviceFamilyIdeSettings.getExtraDebugOptions());
			fOptSetter.set(SettingsName.C_SPY, OptionName.C_EXTRA_OPTIONS_CHECK, true);
			fOptSetter.set(
					SettingsName.C_SPY,
					OptionName.C_EXTRA_OPTIONS,
					extraDebugOptions.toArray(new String[extraDebugOptions.size()]));

			// The method reference calls getTargetDevice() once, so a null target device throws
			// NullPointerException here; a target whose name begins with R7FA4T1, for example, is
			// not a participant.
			boolean dpmParticipant = DPM_NON_PARTICIPANTS.stream().
					anyMatch(fSettings.getTargetDevice()::startsWith) == false;
			// This step runs after the device-family macro step, so for a participating TrustZone
			// device the partition macro under $PROJ_DIR$ replaces any MAC_FILE set above, while
			// MAC_FILE_2 is kept.
			if (fSettings.getTargetDeviceSupportsTrustZone() && dpmParticipant) {
				fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_OVERRIDE, true);
				fOptSetter.set(SettingsName.C_SPY, OptionName.MAC_FILE, new String[] {
						new Path(PROJ_DIR).append(DPM_MACRO_FILE_NAME).toOSString()
				});
			}
			if (fSettings.isNonSecure()) {
				// add the secure project's executable as an extra debug image
				final IPath secureExe = getSecureProjectConfig(fSettings.getSecureBundleLoc()).getExeLocation();
				// The secure image is referenced only when it exists as a regular file, and its
				// path is made relative to this project; with this project at C:\ws\app_ns and the
				// image at C:\ws\app_s\Debug\app_s.out, Windows gets
				// $PROJ_DIR$\..\app_s\Debug\app_s.out, loaded at offset 0.
				if (secureExe != null && secureExe.toFile().isFile()) {
					final String secureExeRel = PROJ_DIR + File.separator + secureExe.makeRelativeTo(new Path(fSettings.getLocation().toString())).toOSString();
					fOptSetter.set(SettingsName.C_SPY, OptionName.OC_IMAGES_PATH_1, new String [] {secureExeRel});
					fOptSetter.set(SettingsName.C_SPY, OptionName.OC_IMAGES_OFFSET_1, new String [] {"0"}); //$NON-NLS-1$
					fOptSetter.set(SettingsName.C_SPY, OptionName.OC_IMAGES_USE_1, true);
				}
			}
		}
		/**
		 * Maps only the I-jet debug device to a driver id; a null device also falls through to the
		 * else branch, because equals is called on the constant.
		 */
		private String getDebugDriver(DebugDevice debugDevice) {
			if(DebugDevice.I_JET.equals(debugDevice)) {
				return "IJET_ID"; //$NON-NLS-1$
			} else {
				// other debuggers keep the template's default driver
				return null;
			}
		}
	}
}
