/*
 * Builds the project file (.ewp) from a template in two common steps: it adds a build-information
 * file entry, then maps the enabled C compiler optimization option onto ICCRX settings.
 * Construction works like the EWD factory: the base class gets the shared schema, a template URL
 * and a callback that creates a SettingsApplier per Project. Subclasses may pass their own
 * BiConsumer, which apply runs after the common steps. Two static helpers serve subclasses:
 * getSettings finds a named settings block within a configuration, and getPreBuildCommand returns
 * a command string built from IAR argument variables.
 */
package com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolOption2;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.AbstractIdeProjectJaxbFileGeneratorFactory;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.File;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.ObjectFactory;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.OptionName;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Project;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.Settings;
import com.velrator.cdt.rx.ddsc.project.idegeneric.iarewrx.internal.jaxb.ewp.SettingsName;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.FrameworkUtil;

abstract class AbstractIarEwrxEwpGeneratorFactory extends AbstractIdeProjectJaxbFileGeneratorFactory<Project>
{
    private static final URL SCHEMA = FileLocator.find(FrameworkUtil.getBundle(AbstractIarEwrxEwpGeneratorFactory.class),
            new Path("resources/iar_ewrx_ewp.xsd"));

    /**
     * subSettingsApplier may be null, in which case only the common steps run.
     */
    protected AbstractIarEwrxEwpGeneratorFactory(URL templateUrl, BiConsumer<Project, IIdeProjectGenSettings> subSettingsApplier)
    {
        super(SCHEMA, templateUrl, Project.class,
                (project, settings) -> {
                    new SettingsApplier(project, settings, subSettingsApplier).apply();
                }, AbstractIarEwrxEwpGeneratorFactory::getRelativePath, false);
    }

    /**
     * A project named blinky yields the relative path blinky.ewp.
     */
    private static IPath getRelativePath(IIdeProjectGenSettings settings) {
        return new Path(settings.getName() + '.' + IarConstants.EWP_FILE_EXTENSION);
    }

    /**
     * Returns the first settings block whose name matches, or null when the configuration has none
     * of that name.
     */
    protected static Settings getSettings(Project.Configuration configuration, SettingsName settingsName)
    {
        return configuration.getSettings().stream()
                .filter(setting -> setting.getName().equals(settingsName))
                .findFirst()
                .orElse(null);
    }

    /**
     * MessageFormat fills placeholders {0} to {6} with IAR argument variables and file names. The
     * command runs rasc_launcher.bat from the project directory with rasc_version.txt, the device
     * family and the configuration file. It sends stderr to .rasc_stderr.txt in the build files
     * directory and, only when the launcher succeeds (&&), writes the marker file
     * $TARGET_BNAME$.rasc there.
     */
    public static String getPreBuildCommand()
    {
        return MessageFormat.format(
                "cmd /c \"\"{0}\\{1}\" \"{0}\\{2}\" -nosplash --launcher.suppressErrors --generate --compiler IAR --devicefamily {3} \"{0}\\{4}\" 2> \"{5}\\.rasc_stderr.txt\" && echo. > \"{5}\\{6}.rasc\"\"",
                "$PROJ_DIR$", "rasc_launcher.bat", "rasc_version.txt", "$RASC_DEVICE_FAMILY$",
                CommonProjectUtils.getProjectConfigurationFileName(), "$BUILD_FILES_DIR$", "$TARGET_BNAME$"
        );
    }

    private static class SettingsApplier {

        /**
         * Same file name that the connection files generator writes into the project root, so the
         * .ewp entry refers to that file.
         */
        private static final String BUILDINFO_FILENAME = "buildinfo.ipcf";

        /* Optimization level for each compiler optimization option */
        private static final Map<String, Integer> CCOPT_LEVELS = Map.of(
                "-On", 0,
                "-Ol", 1,
                "-Om", 2,
                "-Oh", 3,
                "-Ohz", 3,
                "-Ohs", 3
        );

        /*
         * CCOPTIIMIZATIONGOAL 0: balanced (default), 1: code size, 2: execution speed */
        private static final Map<String, Integer> CCOPT_STRATEGIES = Map.of(
                "-On", 0,
                "-Ol", 0,
                "-Om", 0,
                "-Oh", 0,
                "-Ohz", 1,
                "-Ohs", 2
        );

        private final Project fRoot;
        private final IIdeProjectGenSettings fSettings;
        private final ObjectFactory fFactory;
        private final OptionSetter fOptSetter;
        private final BiConsumer<Project, IIdeProjectGenSettings> fSubSettingsApplier;



        public SettingsApplier(Project root, IIdeProjectGenSettings settings,
                BiConsumer<Project, IIdeProjectGenSettings> subSettingsApplier) {
            fRoot = root;
            fSettings = settings;
            fOptSetter = new OptionSetter(root);
            fFactory = new ObjectFactory();
            fSubSettingsApplier = subSettingsApplier;
        }

        public void apply() throws CoreException {
            addIpcf();
            setOptimization();

            // Runs last, so a subclass applier can overwrite any option set by the common steps.
            if (fSubSettingsApplier != null)
                fSubSettingsApplier.accept(fRoot, fSettings);
        }

        private void addIpcf()
        {
            File ipcfFile = fFactory.createFile();
            // The entry name is $PROJ_DIR$ plus the file name, joined with the platform separator;
            // on Windows this gives $PROJ_DIR$\buildinfo.ipcf.
            ipcfFile.setName(new Path(IarConstants.PROJ_DIR).append(BUILDINFO_FILENAME).toOSString());
            fRoot.getFile().add(ipcfFile);
        }

        private void setOptimization() throws CoreException
        {
					// Only tool settings whose comma-separated tool type list holds exactly
					// cppCompiler are read, and the entries are not trimmed. Every enabled option
					// is looked up in both maps, so an unlisted command yields nulls and sets
					// nothing. When several listed options are enabled, the last one wins; for
					// example, -Ohz gives level 3 and strategy 1.
					for (DdscToolSettings2 settings : fSettings.getDdscProjectBuildInformation().getToolSettings()) {
						String[] toolTypes = settings.getToolType().split(","); //$NON-NLS-1$
                    if (Arrays.stream(toolTypes).anyMatch("cppCompiler"::equals)) { //$NON-NLS-1$
							for (DdscToolOption2 option : settings.getOptions2()) {
									if (option.getEnablement()) {
                                String command = option.getCommand();
                                Integer level = CCOPT_LEVELS.get(command);
                                Integer strategy = CCOPT_STRATEGIES.get(command);
                                setOptimization(level, strategy);
                            }
                        }
                    }
                }
            }

        /**
         * Each value goes to the option and to its _SLAVE counterpart; a null argument leaves both
         * of its options untouched.
         */
        private void setOptimization(Integer level, Integer strategy) throws CoreException {
            if (level != null) {
                fOptSetter.set(SettingsName.ICCRX, OptionName.CC_OPT_LEVEL, level);
                fOptSetter.set(SettingsName.ICCRX, OptionName.CC_OPT_LEVEL_SLAVE, level);
            }

            if (strategy != null) {
                fOptSetter.set(SettingsName.ICCRX, OptionName.CC_OPT_STRATEGY, strategy);
                fOptSetter.set(SettingsName.ICCRX, OptionName.CC_OPT_STRATEGY_SLAVE, strategy);
            }

        }

    }
}
