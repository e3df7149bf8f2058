/*
 * Fills the version 4 layout of the EWARM project template. Here build commands live in a list of
 * build actions, each tagged with a build sequence, instead of two fixed fields. applySettings is
 * public because the version 5 factory reuses it. It visits every configuration and rewrites the
 * command line of its preCompile and postLink actions.
 */
package com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.BuildActions;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Project;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.Settings;
import com.velrator.cdt.ddsc.project.idegeneric.iarewarm.internal.jaxb.ewp.SettingsName;

import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

public class IarEwarmEwpGeneratorFactoryV4 extends AbstractIarEwarmEwpGeneratorFactory {
	private static final URL TEMPLATE = FileLocator.find(BundleUtils.getBundle(),
			new Path("resources/ewp_template_v4.xml"));

	public IarEwarmEwpGeneratorFactoryV4() {
		super(TEMPLATE, IarEwarmEwpGeneratorFactoryV4::applySettings);
	}

	public static void applySettings(Project root, IIdeProjectGenSettings settings) {
		// Sets the pre-compile and post-link build actions of every configuration
		for (Project.Configuration configuration : root.getConfiguration()) {
			applyBuildActionSettings(configuration, settings.getDdscProject());
		}
	}

	private static void applyBuildActionSettings(Project.Configuration configuration, IDDSCProject project) {
		Settings buildActionSettings = getSettings(configuration, SettingsName.BUILDACTION);
		if (buildActionSettings != null) {
			// Every BuildActions group is flattened into one list. toList gives an unmodifiable
			// list, but its elements are the same JAXB objects, so setCmdline below edits the
			// project tree in place.
			List<BuildActions.BuildAction> buildActions = buildActionSettings.getData().getBuildActions().stream()
					.flatMap(bas -> bas.getBuildAction().stream()).toList();
			for (BuildActions.BuildAction buildAction : buildActions) {
				// Sequences are compared exactly and case-sensitively. Actions with any other
				// sequence, or a null one, are left unchanged. If several actions share a
				// sequence, each gets the same command.
				if ("preCompile".equals(buildAction.getBuildSequence())) {
					buildAction.setCmdline(getPreBuildCommand());
				} else if ("postLink".equals(buildAction.getBuildSequence())) {
					buildAction.setCmdline(getPostBuildCommand(project));
				}
			}
		}
	}

	public static String getPostBuildCommand(IDDSCProject project) {
		return MessageFormat.format(
				"cmd /c \"\"$PROJ_DIR$\\{0}\" \"$PROJ_DIR$\\{1}\" -nosplash --launcher.suppressErrors --gensmartbundle --compiler IAR --devicefamily $RASC_DEVICE_FAMILY$ \"$PROJ_DIR$\\{2}\" \"$TARGET_PATH$\"{3} 2> \"$BUILD_FILES_DIR$\\.rasc_stderr.txt\"\"",
				"rasc_launcher.bat", "rasc_version.txt", CommonProjectUtils.getProjectConfigurationFileName(),
				project.isSecureProject() ? MessageFormat.format(" \"$PROJ_DIR$\\{0}\"", "UserNscApiFiles.txt") : ""); //$NON-NLS-1$
	}

}
