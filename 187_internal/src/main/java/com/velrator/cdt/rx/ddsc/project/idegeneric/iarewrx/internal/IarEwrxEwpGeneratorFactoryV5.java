/*
 * Supplies an ewp project generator that loads the bundled v5 template and rewrites the
 * build-action command lines in every configuration of the parsed project. The constructor hands
 * the template URL and applySettings to the base factory. The base factory calls applySettings
 * with the template root and the generation settings. For each configuration,
 * applyBuildActionSettings replaces the preCompile command with the base class's pre-build command
 * and the postLink command with getPostBuildCommand. IarLauncherFileSwitcherClient reuses the same
 * post-build command when it updates existing projects.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.BuildActions;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Settings;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.SettingsName;

import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

@SuppressWarnings("restriction")
public class IarEwrxEwpGeneratorFactoryV5 extends AbstractIarEwrxEwpGeneratorFactory
{
    /**
     * Resolved from this class's own bundle when the class loads; FileLocator.find yields null if
     * the entry is absent, and that value goes to the base constructor unchanged.
     */
    private static final URL TEMPLATE = FileLocator.find(
        FrameworkUtil.getBundle(IarEwrxEwpGeneratorFactoryV5.class),
        new Path("resources/ewp_template_v5.xml"));

    public IarEwrxEwpGeneratorFactoryV5()
    {
        super(TEMPLATE, IarEwrxEwpGeneratorFactoryV5::applySettings);
    }

    public static void applySettings(Project root, IIdeProjectGenSettings settings)
    {
        for (Project.Configuration configuration : root.getConfiguration())
        {
            applyBuildActionSettings(configuration, settings.getDdscProject());
        }
    }

    private static void applyBuildActionSettings(Project.Configuration configuration, IDDSCProject project)
    {
        // A configuration without a BUILDACTION settings group is left as the template had it.
        Settings buildActionSettings = getSettings(configuration, SettingsName.BUILDACTION);
        if (buildActionSettings == null)
            return;
        // Flattens the BuildAction entries of every BuildActions container into one list, so each
        // action is visited once whichever container holds it.
        List<BuildActions.BuildAction> buildActions = buildActionSettings.getData().getBuildActions().stream()
            .flatMap(bas -> bas.getBuildAction().stream())
            .toList();
        for (BuildActions.BuildAction buildAction : buildActions)
        {
            // Matching on the build sequence is exact, and actions with any other sequence keep
            // their template command. Putting the constant first means an absent sequence gives
            // false instead of a NullPointerException.
            if ("preCompile".equals(buildAction.getBuildSequence()))
                buildAction.setCmdline(getPreBuildCommand());
            else if ("postLink".equals(buildAction.getBuildSequence()))
                buildAction.setCmdline(getPostBuildCommand(project));
        }
    }

    public static String getPostBuildCommand(IDDSCProject project)
    {
        // Fills {0} with the launcher batch file, {1} with the version file, {2} with the project
        // configuration file and {3} with an optional suffix. For a non-secure project {3} is
        // empty, so the line ends with the quoted $TARGET_PATH$ and the stderr redirect. For a
        // secure project {3} becomes a space followed by the quoted
        // $PROJ_DIR$\UserNscApiFiles.txt. The outer doubled quotes wrap the whole command passed
        // to cmd /c.
        return MessageFormat.format("cmd /c \"\"$PROJ_DIR$\\{0}\" \"$PROJ_DIR$\\{1}\" -nosplash --launcher.suppressErrors --gensmartbundle --compiler IAR --devicefamily $RASC_DEVICE_FAMILY$ \"$PROJ_DIR$\\{2}\" \"$TARGET_PATH$\"{3} 2> \"$BUILD_FILES_DIR$\\.rasc_stderr.txt\"\"",
            "rasc_launcher.bat",
            "rasc_version.txt",
            CommonProjectUtils.getProjectConfigurationFileName(),
            project.isSecureProject() ?
                MessageFormat.format(" \"$PROJ_DIR$\\{0}\"", "UserNscApiFiles.txt") :
                "");
    }

}
