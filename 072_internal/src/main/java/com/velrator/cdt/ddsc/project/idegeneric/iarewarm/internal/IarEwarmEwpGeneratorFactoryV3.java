/*
 * Fills the version 3 layout of the IAR EWARM project (.ewp) template with build commands. The
 * superclass constructor receives the template URL and applySettings. applySettings walks every
 * configuration of the parsed Project tree and writes the pre-build and post-build command lines
 * into its build-action settings. getPostBuildCommand is public and static, so other code can
 * build the same command line.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Settings;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName;

import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

public class IarEwarmEwpGeneratorFactoryV3 extends AbstractIarEwarmEwpGeneratorFactory {

	private static final URL TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/ewp_template_v3.xml"));

	public IarEwarmEwpGeneratorFactoryV3() {
		super(TEMPLATE, IarEwarmEwpGeneratorFactoryV3::applySettings);
	}

	private static void applySettings(Project root, IIdeProjectGenSettings settings) {
		// Sets the pre-build and post-build commands of every configuration
		for (Project.Configuration configuration : root.getConfiguration()) {
			applyBuildActionSettings(configuration, settings.getDdscProject());
		}
	}

	private static void applyBuildActionSettings(Project.Configuration configuration, IDDSCProject project) {
		Settings buildActionSetting = getSettings(configuration, SettingsName.BUILDACTION);
		if (buildActionSetting != null) {
			// In this layout the build-action data holds the two command lines as plain fields; if
			// getSettings returns null, the configuration keeps what the template had.
			buildActionSetting.getData().setPrebuild(getPreBuildCommand());
			buildActionSetting.getData().setPostbuild(getPostBuildCommand(project));
		}
	}

	public static String getPostBuildCommand(IDDSCProject project) {
		// MessageFormat fills only the {0} to {3} slots, so the $PROJ_DIR$ and other $…$ tokens
		// pass through literally. For a non-secure project {3} is empty and "$TARGET_PATH$" is the
		// last argument; for a secure project {3} adds " "$PROJ_DIR$\UserNscApiFiles.txt"".
		// Standard error is redirected to .rasc_stderr.txt.
		return MessageFormat.format(
				"cmd /c \"\"$PROJ_DIR$\\{0}\" \"$PROJ_DIR$\\{1}\" -nosplash --launcher.suppressErrors --gensmartbundle --compiler IAR --devicefamily $RASC_DEVICE_FAMILY$ \"$PROJ_DIR$\\{2}\" \"$TARGET_PATH$\"{3} 2> \"$BUILD_FILES_DIR$\\.rasc_stderr.txt\"\"",
				"rasc_launcher.bat", "rasc_version.txt", CommonProjectUtils.getProjectConfigurationFileName(),
				project.isSecureProject() ? MessageFormat.format(" \"$PROJ_DIR$\\{0}\"", "UserNscApiFiles.txt") : ""); //$NON-NLS-1$
	}

}
